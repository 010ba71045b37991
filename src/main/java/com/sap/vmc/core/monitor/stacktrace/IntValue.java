package com.sap.vmc.core.monitor.stacktrace;

/**
 * Represents an integer value.
 * 
 * @see ExtendedStackTrace
 */
@Deprecated
public interface IntValue extends Value {
	/**
	 * Gets value of this IntValue.
	 * 
	 * @return Value of this IntValue.
	 */
	int getValue();
}
