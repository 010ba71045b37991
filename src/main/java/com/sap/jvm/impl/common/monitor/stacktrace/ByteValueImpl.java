/*
 * An immutable byte value from a stack trace, compared and hashed by the number it holds.
 */
package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.ByteValue;

@Deprecated
public final class ByteValueImpl implements ByteValue {
    
    private final byte value;
    
    public ByteValueImpl(final byte value) {
        this.value = value;
    }
    
    @Override
    public String toString() {
        // Byte concatenation prints the signed decimal, so the bit pattern 0xFF gives "-1".
        return "" + value;
    }
    
    public byte getValue() {
        return value;
    }
    
    @Override
    public int hashCode() {
        // The hash is the byte widened to int, so -1 hashes to -1.
        return Byte.hashCode(value);
    }
    
    @Override
    public boolean equals(final Object o) {
        // Matches any ByteValue carrying the same byte.
        return (o instanceof ByteValue) &&
               (this.getValue() == ((ByteValue)o).getValue());
    }
}
