package com.sap.jvm.monitor.stacktrace;

/**
 * Instances of this class represent values that are of the type float in the Java
 * programming language.
 *
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface FloatValue extends Value {
	/**
	 * Gets the value
	 * @return the float representing the value
	 */
	float getValue();
}
