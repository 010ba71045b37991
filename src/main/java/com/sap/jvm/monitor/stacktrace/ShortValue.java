package com.sap.jvm.monitor.stacktrace;

/**
 * Instances of this class represent values that are of the type short in the Java
 * programming language.
 *
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface ShortValue extends Value {
	/**
	 * Gets the value
	 * @return the short representing the value
	 */
	short getValue();
}
