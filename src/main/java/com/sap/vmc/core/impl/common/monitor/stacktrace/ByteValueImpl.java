/*
 * Immutable byte value from a stack trace for the vmc monitoring API, with equality and hashing
 * based only on the byte it holds.
 */
package com.sap.vmc.core.impl.common.monitor.stacktrace;

import com.sap.vmc.core.monitor.stacktrace.ByteValue;

/**
 * This class implements ByteValue.
 */
@Deprecated
public final class ByteValueImpl implements ByteValue {
    
    private final byte value;
    
    public ByteValueImpl(final byte value) {
        this.value = value;
    }
    
    @Override
    public String toString() {
        // Gives the signed decimal, so the bit pattern 0x80 prints as "-128".
        return "" + value;
    }
    
    public byte getValue() {
        return value;
    }
    
    @Override
    public int hashCode() {
        // The hash is the byte widened to int.
        return Byte.hashCode(value);
    }
    
    @Override
    public boolean equals(final Object o) {
        // Compares with any ByteValue of this package, not only with this class.
        return (o instanceof ByteValue) &&
               (this.getValue() == ((ByteValue)o).getValue());
    }
}
