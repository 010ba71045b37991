package com.sap.vmc.core.monitor.stacktrace;

/**
 * Represents a char value.
 * 
 * @see ExtendedStackTrace
 */
@Deprecated
public interface CharValue extends Value {
	/**
	 * Gets value of this CharValue.
	 * 
	 * @return Value of this CharValue.
	 */
	char getValue();
}
