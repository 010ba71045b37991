/*
 * Immutable wrapper around a double that compares by value with any DoubleValue and hashes by
 * folding the high 32 bits of the value's bit pattern into the low 32.
 */
package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.DoubleValue;

@Deprecated
public final class DoubleValueImpl implements DoubleValue {
    
    private final double value;
    
    public DoubleValueImpl(double value) {
        this.value = value;
    }
    
    @Override
	public String toString() {
        // Concatenating with an empty string gives the Double.toString form, so 1.5 prints as
        // "1.5".
        return "" + value;
    }
    
    public double getValue() {
        return value;
    }
    
    @Override
	public int hashCode() {
        long l = Double.doubleToLongBits(value);
        return (int)(l ^ (l>>32));
    }
    
    @Override
	public boolean equals(Object o) {
        return (o instanceof DoubleValue) &&
               (this.getValue() == ((DoubleValue)o).getValue());
    }
}
