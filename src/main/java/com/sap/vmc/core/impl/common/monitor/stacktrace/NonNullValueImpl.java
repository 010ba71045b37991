package com.sap.vmc.core.impl.common.monitor.stacktrace;

import com.sap.vmc.core.monitor.stacktrace.NonNullValue;

/**
 * This class implements NonNullValue. It represents a non-null reference
 * whose address is unknown.
 */
@Deprecated
public final class NonNullValueImpl implements NonNullValue {
    
    private final static NonNullValueImpl nonNullValue = new NonNullValueImpl();
    
    /**
     * Returns the shared instance of NonNullValueImpl.
     * 
     * @return the instance of NonNullValueImpl.
     */
    public static NonNullValueImpl getNonNullValue() {
        return NonNullValueImpl.nonNullValue;
    }
    
    /**
     * Returns a string representation of the value, the constant
     * <code>"&lt;unknown object&gt;@&lt;unknown address&gt;"</code>.
     * 
     * @return a string representation of the value
     */
    public String toString() {
        return "<unknown object>@<unknown address>";
    }
    
    private NonNullValueImpl() {
    }
    
}
