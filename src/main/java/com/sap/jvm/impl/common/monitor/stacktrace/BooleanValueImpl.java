/*
 * An immutable boolean value from a stack trace, with equality and hashing based on the flag
 * alone.
 */
package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.BooleanValue;

@Deprecated
public final class BooleanValueImpl implements BooleanValue {
    
    private final boolean value;
    
    public BooleanValueImpl(final boolean value) {
        this.value = value;
    }
    
    @Override
    public String toString() {
        return "" + value;
    }
    
    public boolean getValue() {
        return value;
    }
    
    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so equal flags hash alike.
        return Boolean.hashCode(value);
    }
    
    @Override
    public boolean equals(final Object o) {
        // Any BooleanValue with the same flag is equal, not only this class, since the check goes
        // through getValue.
        return (o instanceof BooleanValue) &&
               (this.getValue() == ((BooleanValue)o).getValue());
    }
}
