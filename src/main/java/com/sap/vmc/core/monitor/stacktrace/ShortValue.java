package com.sap.vmc.core.monitor.stacktrace;

/**
 * Represents a short value.
 * 
 * @see ExtendedStackTrace
 */
@Deprecated
public interface ShortValue extends Value {
	/**
	 * Gets value of this ShortValue.
	 * 
	 * @return Value of this ShortValue.
	 */
	short getValue();
}
