package com.sap.vmc.core.monitor.stacktrace;

/**
 * Representation of a reference.
 * 
 * @see ExtendedStackTrace
 */
@Deprecated
public interface Reference extends Value {
	/**
	 * Gets type of the reference.
	 * 
	 * @return Type of the reference.
	 * 
	 * @see ExtendedStackTrace
	 */
	Type getType();

	/**
	 * Gets address of the reference.
	 * 
	 * @return Address of the reference.
	 */
	long getAddress();
	
	/**
	 * Specifies whether the reference is read-only.
	 * 
	 * @return true if the reference is read-only.
	 */
	boolean isReadOnly();
}
