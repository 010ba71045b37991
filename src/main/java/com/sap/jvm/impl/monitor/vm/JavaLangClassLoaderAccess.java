package com.sap.jvm.impl.monitor.vm;

/**
 * Helper interface specificially  for ClassLoaderAccess.
 * must be set from java.lang during initialization.
 */
public interface JavaLangClassLoaderAccess {

	/**
	 * Callback method called from the native side to set information about the classloader.   
	 * @param loader to be customized
	 * @param binHash byte array with the hash code for that classloader
	 * @return true if information was set
	 */
	boolean setClassLoaderInfo(ClassLoader loader, byte[] binHash, byte[][] hierarch, ClassLoader [] klasses, byte[][] features);

	/**
	 * callback method to prevent a classloader (in the native implementation) from being processes (to be used only in case of an error)
	 */
	void setClassLoaderDisabled(ClassLoader loader);

}
