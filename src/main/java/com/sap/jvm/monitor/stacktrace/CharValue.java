package com.sap.jvm.monitor.stacktrace;

/**
 * Instances of this class represent values that are of the type char in the Java
 * programming language.
 *
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface CharValue extends Value {
	/**
	 * Gets the value
	 * @return the char representing the value
	 */
	char getValue();
}
