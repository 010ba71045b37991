package com.sap.vmc.core.monitor.stacktrace;

/**
 * Represents a double value.
 * 
 * @see ExtendedStackTrace
 */
@Deprecated
public interface DoubleValue extends Value {
	/**
	 * Gets value of this DoubleValue.
	 * 
	 * @return Value of this DoubleValue.
	 */
	double getValue();
}
