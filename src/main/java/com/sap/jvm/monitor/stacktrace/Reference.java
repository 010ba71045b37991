package com.sap.jvm.monitor.stacktrace;

/**
 * Values of this class represent the type of references to object and array instances.
 * <br><br>
 *
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface Reference extends Value {
	/**
     * Gets the type of the instance this reference points to.
     * If this information should be included or not can be configured.
     * @return the type of the instance this reference points to
     */
	Type getType();
	/**
	 * Gets the real address of the instance this reference
	 * refers (pointers) to
	 * @return the address where the instance is allocated
	 */
	long getAddress();
	/**
	 * Gets whether the instance is read only.
	 * Note that this includes all instances that live in certain memory areas
	 * like e.g. instances in ROMized classes.
	 * 
	 * @return true if the instance is read only, false otherwise
	 */
	boolean isReadOnly();
}
