/*
 * Immutable float value from a stack trace for the vmc monitoring API, with equality and hashing
 * based only on the number it holds.
 */
package com.sap.vmc.core.impl.common.monitor.stacktrace;

import com.sap.vmc.core.monitor.stacktrace.FloatValue;

/**
 * This class implements FloatValue.
 */
@Deprecated
public final class FloatValueImpl implements FloatValue {
    
    private final float value;
    
    public FloatValueImpl(final float value) {
        this.value = value;
    }
    
    @Override
    public String toString() {
        // Uses Float's string form, so 1.0f gives "1.0" and 1e10f gives "1.0E10".
        return "" + value;
    }
    
    public float getValue() {
        return value;
    }
    
    @Override
    public int hashCode() {
        // Float.hashCode returns the IEEE bit pattern, so 1.0f hashes to 0x3F800000, which is
        // 1065353216.
        return Float.hashCode(value);
    }
    
    @Override
    public boolean equals(final Object o) {
        // Compares with any FloatValue through getValue using primitive equality.
        return (o instanceof FloatValue) &&
               (this.getValue() == ((FloatValue)o).getValue());
    }
}
