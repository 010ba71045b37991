package com.sap.vmc.core.impl.common.monitor.stacktrace;

import com.sap.vmc.core.monitor.stacktrace.DoubleValue;

/**
 * This class implements DoubleValue.
 */
@Deprecated
public final class DoubleValueImpl implements DoubleValue {
    
    private final double value;
    
    /**
     * Constructs a DoubleValueImpl with the specified double.
     * 
     * @param value
     *            the double for the DoubleValue
     */
    public DoubleValueImpl(final double value) {
        this.value = value;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.stacktrace.DoubleValue#toString()
     */
    public String toString() {
        return "" + this.value;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.stacktrace.DoubleValue#getValue()
     */
    public double getValue() {
        return this.value;
    }
    
    /**
     * Returns a hash code for this <code>ValueImpl</code>.
     * 
     * @return a hash code value for this <code>ValueImpl</code>.
     * 
     * @see #equals
     * @see #getValue
     */
    public int hashCode() {
        final long longVal = Double.doubleToLongBits(this.value);
        return (int) (longVal ^ (longVal >> 32));
    }
    
    /**
     * Compares two DoubleValues for equality.
     * 
     * @param obj the object to be compared this DoubleValueImpl with.
     * @return <code>true</code> if obj is a DoubleValue and represents
     *         the same value as this DoubleValueImpl, <code>false</code>
     *         otherwise.
     * 
     * @see #getValue
     * @see #hashCode
     */
    public boolean equals(final Object obj) {
        return obj instanceof DoubleValue
                && getValue() == ((DoubleValue) obj).getValue();
    }
    
}
