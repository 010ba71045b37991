/*
 * Returns text produced by native code for an address, an object, or for a reference kind chosen
 * by the method name, each keyed by an internal class name. Every public method passes two gates
 * before calling its private native twin: no security manager at class initialization, and
 * VmNatives permission. The String result is then returned unchanged.
 */
package com.sap.jvm.impl.testing;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;

public class RegisterRegionTestNatives {

	/**
	 * Captured once at class initialization; a security manager installed later is not noticed.
	 */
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
	 * The address goes to native code as a raw long; nothing here checks its range or validity.
	 */
	public static String getTextForAddress(String internalClassName, long address) {
		checkPermission();
		return getTextForAddress0(internalClassName, address);
	}

	private static native String getTextForAddress0(String internalClassName, long address);

	/**
	 * Unlike the address form, this passes an object reference and leaves any conversion to the
	 * native side.
	 */
	public static String getTextForObject(String internalClassName, Object o) {
		checkPermission();
		return getTextForObject0(internalClassName, o);
	}

	private static native String getTextForObject0(String internalClassName, Object o);

	/**
	 * The four reference-named methods take only the class name; no object is passed from Java.
	 */
	public static String getTextForLocalRef(String internalClassName) {
		checkPermission();
		return getTextForLocalRef0(internalClassName);
	}

	private static native String getTextForLocalRef0(String internalClassName);

	public static String getTextForGlobalRef(String internalClassName) {
		checkPermission();
		return getTextForGlobalRef0(internalClassName);
	}

	private static native String getTextForGlobalRef0(String internalClassName);

	public static String getTextForWeakGlobalRef(String internalClassName) {
		checkPermission();
		return getTextForWeakGlobalRef0(internalClassName);
	}

	private static native String getTextForWeakGlobalRef0(String internalClassName);

	public static String getTextForStackRef(String internalClassName) {
		checkPermission();
		return getTextForStackRef0(internalClassName);
	}

	private static native String getTextForStackRef0(String internalClassName);

}
