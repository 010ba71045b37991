package com.sap.jvm.monitor.stacktrace;

/**
 * Values of this class represent values that are of the type
 * long in the Java programming language.
 *
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface LongValue extends Value {
	/**
	 * Gets the value
	 * @return the long representing the value
	 */
	long getValue();
}
