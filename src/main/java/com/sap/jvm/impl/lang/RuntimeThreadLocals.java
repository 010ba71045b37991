/*
 * Both allocation methods here always return null; freeing is native, and class initialization
 * calls registerNatives once.
 */
package com.sap.jvm.impl.lang;

public final class RuntimeThreadLocals {
	public static char[] tlcaTryAlloc(Object key, int size) {
		return null;
	}

	public static char[] tlcaTryAllocUnchecked(Object key, int size) {
		return null;
	}

	public static native void tlcaFree(char[] backingCharArray, int capacity);

	private static native void registerNatives();
	static {
		registerNatives();
	}
}
