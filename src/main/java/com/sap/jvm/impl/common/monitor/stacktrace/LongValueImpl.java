/*
 * An immutable long value from a stack trace, compared and hashed by the number it holds.
 */
package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.LongValue;

@Deprecated
public final class LongValueImpl implements LongValue {
    
    private final long value;
    
    public LongValueImpl(final long value) {
        this.value = value;
    }
    
    @Override
    public String toString() {
        return "" + value;
    }
    
    public long getValue() {
        return value;
    }
    
    @Override
    public int hashCode() {
        // Long.hashCode XORs the upper and lower 32 bits, so -1L hashes to 0, and 1L shifted left
        // by 32 hashes to 1, the same as 1L.
        return Long.hashCode(value);
    }
    
    @Override
    public boolean equals(final Object o) {
        // Matches any LongValue carrying the same number.
        return (o instanceof LongValue) &&
               (this.getValue() == ((LongValue)o).getValue());
    }
}
