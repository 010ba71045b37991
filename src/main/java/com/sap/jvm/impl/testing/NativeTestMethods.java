package com.sap.jvm.impl.testing;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;

/**
 * NativeTestMethods is a collection of native methods that test the support
 * for basic native methods.
 */
public class NativeTestMethods {

	public static final String NAME = NativeTestMethods.class.getName();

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
	 * @param i recursion depth
	 */
	public static void nativeRecursive(int i) {
		checkPermission();
		nativeRecursive0(i);
	}

	private static native void nativeRecursive0(int i);

	/**
	 * @param i     recursion depth
	 * @param sleep seconds to wait
	 */
	public static void nativeRecursiveAndWait(int i, int sleep) {
		checkPermission();
		nativeRecursiveAndWait0(i, sleep);
	}

	private static native void nativeRecursiveAndWait0(int i, int sleep);

	/**
	 * Invoke the Runnable from native code
	 * 
	 * @param myRunnable myRunnable
	 */
	public static void runFromNative(Runnable myRunnable) {
		checkPermission();
		runFromNative0(myRunnable);
	}

	private static native void runFromNative0(Runnable myRunnable);

	/**
	 * Just returns an argument
	 * 
	 * @param arg an argument
	 * @return the argument
	 */
	public static boolean staticReturningBoolean(boolean arg) {
		checkPermission();
		return staticReturningBoolean0(arg);
	}

	private static native boolean staticReturningBoolean0(boolean arg);

	/**
	 * Just returns an argument
	 * 
	 * @param arg an argument
	 * @return the argument
	 */
	public static byte staticReturningByte(byte arg) {
		checkPermission();
		return staticReturningByte0(arg);
	}

	private static native byte staticReturningByte0(byte arg);

	/**
	 * Just returns an argument
	 * 
	 * @param arg an argument
	 * @return the argument
	 */
	public static short staticReturningShort(short arg) {
		checkPermission();
		return staticReturningShort0(arg);
	}

	private static native short staticReturningShort0(short arg);

	/**
	 * Just returns an argument
	 * 
	 * @param arg an argument
	 * @return the argument
	 */
	public static char staticReturningChar(char arg) {
		checkPermission();
		return staticReturningChar0(arg);
	}

	private static native char staticReturningChar0(char arg);

	/**
	 * Just returns an argument
	 * 
	 * @param arg an argument
	 * @return the argument
	 */
	public static int staticReturningInt(int arg) {
		checkPermission();
		return staticReturningInt0(arg);
	}

	private static native int staticReturningInt0(int arg);

	/**
	 * Just returns an argument
	 * 
	 * @param arg an argument
	 * @return the argument
	 */
	public static long staticReturningLong(long arg) {
		checkPermission();
		return staticReturningLong0(arg);
	}

	private static native long staticReturningLong0(long arg);

	/**
	 * Just returns an argument
	 * 
	 * @param arg an argument
	 * @return the argument
	 */
	public static float staticReturningFloat(float arg) {
		checkPermission();
		return staticReturningFloat0(arg);
	}

	private static native float staticReturningFloat0(float arg);

	/**
	 * Just returns an argument
	 * 
	 * @param arg an argument
	 * @return the argument
	 */
	public static double staticReturningDouble(double arg) {
		checkPermission();
		return staticReturningDouble0(arg);
	}

	private static native double staticReturningDouble0(double arg);

	/**
	 * Just returns an argument
	 *
	 * @param arg an argument
	 * @return the argument
	 */
	public static Object staticReturningObject(Object arg) {
		checkPermission();
		return staticReturningObject0(arg);
	}

	private static native Object staticReturningObject0(Object arg);

	/**
	 * Just returns an argument
	 * 
	 * @param arg an argument
	 * @return the argument
	 */
	public boolean returningBoolean(boolean arg) {
		checkPermission();
		return returningBoolean0(arg);
	}

	private native boolean returningBoolean0(boolean arg);

	/**
	 * Just returns an argument
	 * 
	 * @param arg an argument
	 * @return the argument
	 */
	public byte returningByte(byte arg) {
		checkPermission();
		return returningByte0(arg);
	}

	private native byte returningByte0(byte arg);

	/**
	 * Just returns an argument
	 * 
	 * @param arg an argument
	 * @return the argument
	 */
	public short returningShort(short arg) {
		checkPermission();
		return returningShort0(arg);
	}

	private native short returningShort0(short arg);

	/**
	 * Just returns an argument
	 * 
	 * @param arg an argument
	 * @return the argument
	 */
	public char returningChar(char arg) {
		checkPermission();
		return returningChar0(arg);
	}

	private native char returningChar0(char arg);

	/**
	 * Just returns an argument
	 * 
	 * @param arg an argument
	 * @return the argument
	 */
	public int returningInt(int arg) {
		checkPermission();
		return returningInt0(arg);
	}

	private native int returningInt0(int arg);

	/**
	 * Just returns an argument
	 * 
	 * @param arg an argument
	 * @return the argument
	 */
	public long returningLong(long arg) {
		checkPermission();
		return returningLong0(arg);
	}

	private native long returningLong0(long arg);

	/**
	 * Just returns an argument
	 * 
	 * @param arg an argument
	 * @return the argument
	 */
	public float returningFloat(float arg) {
		checkPermission();
		return returningFloat0(arg);
	}

	private native float returningFloat0(float arg);

	/**
	 * Just returns an argument
	 * 
	 * @param arg an argument
	 * @return the argument
	 */
	public double returningDouble(double arg) {
		checkPermission();
		return returningDouble0(arg);
	}

	private native double returningDouble0(double arg);

	/**
	 * Just returns an argument
	 * 
	 * @param arg an argument
	 * @return the argument
	 */
	public Object returningObject(Object arg) {
		checkPermission();
		return returningObject0(arg);
	}

	private native Object returningObject0(Object arg);

}
