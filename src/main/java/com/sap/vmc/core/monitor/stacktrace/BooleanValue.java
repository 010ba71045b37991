package com.sap.vmc.core.monitor.stacktrace;

/**
 * Represents a boolean value.
 * 
 * @see ExtendedStackTrace
 */
@Deprecated
public interface BooleanValue extends Value {
	/**
	 * Gets value of this BooleanValue.
	 * 
	 * @return Value of this BooleanValue.
	 */
	boolean getValue();
}
