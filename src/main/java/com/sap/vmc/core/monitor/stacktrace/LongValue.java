package com.sap.vmc.core.monitor.stacktrace;

/**
 * Represents a long value.
 * 
 * @see ExtendedStackTrace
 */
@Deprecated
public interface LongValue extends Value {
	/**
	 * Gets value of this LongValue.
	 * 
	 * @return Value of this LongValue.
	 */
	long getValue();
}
