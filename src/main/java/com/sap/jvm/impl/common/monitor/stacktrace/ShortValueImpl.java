/*
 * An immutable short value from a stack trace, compared and hashed by the number it holds.
 */
package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.ShortValue;

@Deprecated
public final class ShortValueImpl implements ShortValue {
    
    private final short value;
    
    public ShortValueImpl(final short value) {
        this.value = value;
    }
    
    @Override
    public String toString() {
        // Prints the signed decimal, so the bit pattern 0xFFFF gives "-1".
        return "" + value;
    }
    
    public short getValue() {
        return value;
    }
    
    @Override
    public int hashCode() {
        // The hash is the short widened to int, so -1 hashes to -1.
        return Short.hashCode(value);
    }
    
    @Override
    public boolean equals(final Object o) {
        // Any ShortValue with the same number is equal.
        return (o instanceof ShortValue) &&
               (this.getValue() == ((ShortValue)o).getValue());
    }
}
