/*
 * An immutable int value from a stack trace, compared and hashed by the number it holds.
 */
package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.IntValue;

@Deprecated
public final class IntValueImpl implements IntValue {
    
    private final int value;
    
    public IntValueImpl(final int value) {
        this.value = value;
    }
    
    @Override
    public String toString() {
        return "" + value;
    }
    
    public int getValue() {
        return value;
    }
    
    @Override
    public int hashCode() {
        // Integer.hashCode returns the value unchanged, so 42 hashes to 42.
        return Integer.hashCode(value);
    }
    
    @Override
    public boolean equals(final Object o) {
        // Any IntValue with the same number is equal, whatever class implements it.
        return (o instanceof IntValue) &&
               (this.getValue() == ((IntValue)o).getValue());
    }
}
