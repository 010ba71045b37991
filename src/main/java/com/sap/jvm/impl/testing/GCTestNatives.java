package com.sap.jvm.impl.testing;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;

/**
 * Java native methods to test GC behaviour with critical sections and similar
 */
public class GCTestNatives {

	private final static boolean smInstalled = System.getSecurityManager() != null;

	private final static void checkPermission() throws SecurityException {
		if (smInstalled) {
			throw new SecurityException("Attempt to access native test method while security manager is installed");
		}
		if (!VmNatives.allowNativeTestMethodAccess()) {
			throw new SecurityException("Attempt to access native test method");
		}
	}

	/**
	 * Tests GC critical sections
	 * 
	 * @param data      The array to operate on
	 * @param sleepSecs Seconds to sleep
	 */
	public static void nativePrimitiveArrayCritical(int[] data, int sleepSecs) {
		checkPermission();
		nativePrimitiveArrayCritical0(data, sleepSecs);
	}

	private static native void nativePrimitiveArrayCritical0(int[] data, int sleepSecs);

}
