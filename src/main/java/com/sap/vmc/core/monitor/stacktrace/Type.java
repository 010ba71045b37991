package com.sap.vmc.core.monitor.stacktrace;

/**
 * Static type information.
 * 
 * @see ExtendedStackTrace
 */
@Deprecated
public interface Type {
	/**
	 * Gets type address. 
	 * 
	 * @return Address of this type. 
	 */
	long getAddress();

	/**
	 * Gets type name.
	 *  
	 * @return Type name.
	 */
	String getName();

	/**
	 * Gets reference to class loader of this type.
	 * @return Reference to class loader of this type.
	 */
	ObjectReference getClassLoader();

	/**
	 * Specifies if this is a shared class or not.
	 * @return true If this is a shared class.
	 */
	boolean isShared();
}
