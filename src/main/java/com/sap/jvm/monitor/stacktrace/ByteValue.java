package com.sap.jvm.monitor.stacktrace;

/**
 * Instances of this class represent values that are of the type byte in the Java
 * programming language.
 *
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface ByteValue extends Value {
	/**
	 * Gets the value
	 * @return the byte representing the value
	 */
	byte getValue();
}
