package com.sap.jvm.monitor.stacktrace;

/**
 * Instances of this class represent values that are of the type double in the Java
 * programming language.
 *
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface DoubleValue extends Value {
	/**
	 * Gets the value
	 * @return the double representing the value
	 */
	double getValue();
}
