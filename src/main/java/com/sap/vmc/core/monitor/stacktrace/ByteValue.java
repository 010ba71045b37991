package com.sap.vmc.core.monitor.stacktrace;

/**
 * Represents a byte value.
 * 
 * @see ExtendedStackTrace
 */
@Deprecated
public interface ByteValue extends Value {
	/**
	 * Gets value of this ByteValue.
	 * 
	 * @return Value of this ByteValue.
	 */
	byte getValue();
}
