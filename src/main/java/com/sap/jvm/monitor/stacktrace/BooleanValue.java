package com.sap.jvm.monitor.stacktrace;

/**
 * Values of this class represent values that are of the type
 * boolean in the Java programming language.
 *
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface BooleanValue extends Value {
	/**
	 * Gets the boolean value this value represents
	 * @return the value
	 */
	boolean getValue();
}
