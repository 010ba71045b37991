package com.sap.jvm.monitor.stacktrace;

/**
 * Values of this class represent values that are of the type
 * int in the Java programming language.
 *
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface IntValue extends Value {
	/**
	 * Gets the value
	 * @return the int representing the value
	 */
	int getValue();
}
