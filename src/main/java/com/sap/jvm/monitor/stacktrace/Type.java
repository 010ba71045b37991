package com.sap.jvm.monitor.stacktrace;

/**
 * Values of this class represent the type of either
 * object instances or of array instances.
 * <br><br>
 *<br><br>
 * 
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface Type {
	/**
     * Gets the memory address under which the loaded class
     * resides at the time of the creation of this object. May be
     * 0x0 in case of an anonymous class 
     * @return the address of the loaded class
     */
	public long getAddress();
	/**
     * Gets the name of the type as used by the VM, e.g.
     * [[Ljava.lang.String;
     * @return the name of the type as used by the VM
     */
	public String getName();
	/**
     * Gets the value representing the class loader under
     * which the loaded type has been loaded in the state
     * it had at the time of the creation of this object, or
     * null, if no value can be obtained
     * @return the value used for class loading
     */
	public ObjectReference getClassLoader();
	/**
	 * Gets a value indicating whether the type is shareable between isolates
	 * @return true if the type is shareable between isolates, false otherwise
	 */
	public boolean isShared();
}
