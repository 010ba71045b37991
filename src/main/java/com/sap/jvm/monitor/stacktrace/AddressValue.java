package com.sap.jvm.monitor.stacktrace;

/**
 * Values of this class represent values the interpretation of which is completely
 * up to an analysis tool. This value never represents any kind object-like values,
 * as objects are represented by {@link ObjectReference} values, nor any other
 * kind of Java-specific values.
 * <br><br>
 * Instances of this value represent addresses of memory containing some piece of data.
 * The two examples for this are certain values of value types in the Java
 * programming language and objects that are allocated outside of Java.
 * This is needed for using a value without loosing the ability to refer to its address.
 *
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface AddressValue extends Value {
	/**
     * Gets the address
     * @return the address where the data can be found
     */
	public long getAddress();
}
