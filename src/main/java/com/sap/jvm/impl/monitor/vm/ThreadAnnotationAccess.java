package com.sap.jvm.impl.monitor.vm;

/**
 * Helper singleton class to set THE thread annotation access helper class.
 *
 */
public class ThreadAnnotationAccess {
	/** Reference to access helper implemnented in the rt.jar and specific for Threads. */
	private static JavaLangThreadAccess javaLangThreadAccess;

	/** Public write method for the kernel to set the access helper class instance. 
	 * Must be the one implemented in rt.jar.
	 */
	public static void setJavaLangThreadAccess(JavaLangThreadAccess jltAccess) {
		javaLangThreadAccess = jltAccess;
	}
	
	/** Public get method to access the external thread annotations accessor.
	 * @return Access helper object implemented in rt.jar.
	 */
	public static JavaLangThreadAccess getJavaLangThreadAccess() {
		return javaLangThreadAccess;
	}
}
