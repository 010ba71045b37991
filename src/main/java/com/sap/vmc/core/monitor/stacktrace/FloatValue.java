package com.sap.vmc.core.monitor.stacktrace;

/**
 * Represents a float value.
 * 
 * @see ExtendedStackTrace
 */
@Deprecated
public interface FloatValue extends Value {
	/**
	 * Gets value of this FloatValue.
	 * 
	 * @return Value of this FloatValue.
	 */
	float getValue();
}
