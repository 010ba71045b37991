package com.sap.jvm.impl.testing;

import com.sap.jvm.impl.WithSAPJVMAddons;
import com.sap.jvm.impl.monitor.vm.natives.VmNatives;

/**
 * Java native methods to test and debug compiler native stubs
 */
public final class DebuggingNatives extends WithSAPJVMAddons {

	/**
	 * Evaluated once, when the class is initialized. A security manager installed later does not
	 * change it, so checkPermission keeps answering from the snapshot taken at that moment.
	 */
	private final static boolean smInstalled = System.getSecurityManager() != null;

	/**
	 * Throws the unchecked SecurityException instead of returning a flag, so a wrapper's native
	 * call is skipped whenever this throws, and callers need no throws clause. The
	 * security-manager test runs first, so with one installed the VmNatives query is never made.
	 */
	private final static void checkPermission() throws SecurityException {
		if (smInstalled) {
			throw new SecurityException("Attempt to access native test method while security manager is installed");
		}
		// Queried on every call and not stored here, so whatever VmNatives reports at the time of
		// each call decides it.
		if (!VmNatives.allowNativeTestMethodAccess()) {
			throw new SecurityException("Attempt to access native test method");
		}
	}

	/**
	 * Checks first, then forwards o unchanged. There is no Java-side null or type check, so
	 * whatever o is reaches the native code as it is. Every other wrapper in this class follows
	 * the same two steps.
	 */
	public static void nativeAccessZ(Object o) {
		checkPermission();
		nativeAccessZ0(o);
	}

	/**
	 * Private, so within this class the only path to it is the checked public wrapper above. The
	 * same holds for every 0-suffixed native declared here.
	 */
	private static native void nativeAccessZ0(Object o);

	public static void nativeAccessB(Object o) {
		checkPermission();
		nativeAccessB0(o);
	}

	private static native void nativeAccessB0(Object o);

	public static void nativeAccessC(Object o) {
		checkPermission();
		nativeAccessC0(o);
	}

	private static native void nativeAccessC0(Object o);

	public static void nativeAccessS(Object o) {
		checkPermission();
		nativeAccessS0(o);
	}

	private static native void nativeAccessS0(Object o);

	public static void nativeAccessI(Object o) {
		checkPermission();
		nativeAccessI0(o);
	}

	private static native void nativeAccessI0(Object o);

	public static void nativeAccessL(Object o) {
		checkPermission();
		nativeAccessL0(o);
	}

	private static native void nativeAccessL0(Object o);

	public static void nativeAccessF(Object o) {
		checkPermission();
		nativeAccessF0(o);
	}

	private static native void nativeAccessF0(Object o);

	public static void nativeAccessD(Object o) {
		checkPermission();
		nativeAccessD0(o);
	}

	private static native void nativeAccessD0(Object o);

	public static void nativeAccessO(Object o) {
		checkPermission();
		nativeAccessO0(o);
	}

	private static native void nativeAccessO0(Object o);

	/**
	 * Array variants take the same plain Object parameter as the scalar ones. Passing a value of
	 * the wrong shape is therefore not rejected at compile time or by any Java code here.
	 */
	public static void nativeAccessZA(Object o) {
		checkPermission();
		nativeAccessZA0(o);
	}

	private static native void nativeAccessZA0(Object o);

	public static void nativeAccessBA(Object o) {
		checkPermission();
		nativeAccessBA0(o);
	}

	private static native void nativeAccessBA0(Object o);

	public static void nativeAccessCA(Object o) {
		checkPermission();
		nativeAccessCA0(o);
	}

	private static native void nativeAccessCA0(Object o);

	public static void nativeAccessSA(Object o) {
		checkPermission();
		nativeAccessSA0(o);
	}

	private static native void nativeAccessSA0(Object o);

	public static void nativeAccessIA(Object o) {
		checkPermission();
		nativeAccessIA0(o);
	}

	private static native void nativeAccessIA0(Object o);

	public static void nativeAccessLA(Object o) {
		checkPermission();
		nativeAccessLA0(o);
	}

	private static native void nativeAccessLA0(Object o);

	public static void nativeAccessFA(Object o) {
		checkPermission();
		nativeAccessFA0(o);
	}

	private static native void nativeAccessFA0(Object o);

	public static void nativeAccessDA(Object o) {
		checkPermission();
		nativeAccessDA0(o);
	}

	private static native void nativeAccessDA0(Object o);

	/**
	 * Same as the other access wrappers; for O and OA nothing on the Java side constrains the
	 * element or field type involved.
	 */
	public static void nativeAccessOA(Object o) {
		checkPermission();
		nativeAccessOA0(o);
	}

	private static native void nativeAccessOA0(Object o);

	///
	/// Weak native access tests
	///

	public static void nativeAccessWZ(Object o) {
		// The weak access group repeats the access wrappers letter for letter, with W placed
		// before the type letter, and keeps the same check-then-forward order.
		checkPermission();
		nativeAccessWZ0(o);
	}

	private static native void nativeAccessWZ0(Object o);

	public static void nativeAccessWB(Object o) {
		checkPermission();
		nativeAccessWB0(o);
	}

	private static native void nativeAccessWB0(Object o);

	public static void nativeAccessWC(Object o) {
		checkPermission();
		nativeAccessWC0(o);
	}

	private static native void nativeAccessWC0(Object o);

	public static void nativeAccessWS(Object o) {
		checkPermission();
		nativeAccessWS0(o);
	}

	private static native void nativeAccessWS0(Object o);

	public static void nativeAccessWI(Object o) {
		checkPermission();
		nativeAccessWI0(o);
	}

	private static native void nativeAccessWI0(Object o);

	public static void nativeAccessWL(Object o) {
		checkPermission();
		nativeAccessWL0(o);
	}

	private static native void nativeAccessWL0(Object o);

	public static void nativeAccessWF(Object o) {
		checkPermission();
		nativeAccessWF0(o);
	}

	private static native void nativeAccessWF0(Object o);

	public static void nativeAccessWD(Object o) {
		checkPermission();
		nativeAccessWD0(o);
	}

	private static native void nativeAccessWD0(Object o);

	/**
	 * Like its non-weak counterpart, this passes only the object, so any value the native side
	 * works with comes from o itself.
	 */
	public static void nativeAccessWO(Object o) {
		checkPermission();
		nativeAccessWO0(o);
	}

	private static native void nativeAccessWO0(Object o);

	public static void nativeAccessWZA(Object o) {
		checkPermission();
		nativeAccessWZA0(o);
	}

	private static native void nativeAccessWZA0(Object o);

	public static void nativeAccessWBA(Object o) {
		checkPermission();
		nativeAccessWBA0(o);
	}

	private static native void nativeAccessWBA0(Object o);

	public static void nativeAccessWCA(Object o) {
		checkPermission();
		nativeAccessWCA0(o);
	}

	private static native void nativeAccessWCA0(Object o);

	public static void nativeAccessWSA(Object o) {
		checkPermission();
		nativeAccessWSA0(o);
	}

	private static native void nativeAccessWSA0(Object o);

	public static void nativeAccessWIA(Object o) {
		checkPermission();
		nativeAccessWIA0(o);
	}

	private static native void nativeAccessWIA0(Object o);

	public static void nativeAccessWLA(Object o) {
		checkPermission();
		nativeAccessWLA0(o);
	}

	private static native void nativeAccessWLA0(Object o);

	public static void nativeAccessWFA(Object o) {
		checkPermission();
		nativeAccessWFA0(o);
	}

	private static native void nativeAccessWFA0(Object o);

	public static void nativeAccessWDA(Object o) {
		checkPermission();
		nativeAccessWDA0(o);
	}

	private static native void nativeAccessWDA0(Object o);

	public static void nativeAccessWOA(Object o) {
		checkPermission();
		nativeAccessWOA0(o);
	}

	private static native void nativeAccessWOA0(Object o);

	///
	/// Native modify tests
	///

	public static void nativeModifyB(Object o, byte newV) {
		// Modify wrappers add a second argument typed by the letter, for example a byte for B and
		// a long for L. Both o and newV are passed through unchanged once the check succeeds.
		checkPermission();
		nativeModifyB0(o, newV);
	}

	private static native void nativeModifyB0(Object o, byte newV);

	public static void nativeModifyC(Object o, char newV) {
		checkPermission();
		nativeModifyC0(o, newV);
	}

	private static native void nativeModifyC0(Object o, char newV);

	public static void nativeModifyD(Object o, double newV) {
		checkPermission();
		nativeModifyD0(o, newV);
	}

	private static native void nativeModifyD0(Object o, double newV);

	public static void nativeModifyF(Object o, float newV) {
		checkPermission();
		nativeModifyF0(o, newV);
	}

	private static native void nativeModifyF0(Object o, float newV);

	public static void nativeModifyI(Object o, int newV) {
		checkPermission();
		nativeModifyI0(o, newV);
	}

	private static native void nativeModifyI0(Object o, int newV);

	/**
	 * Here L carries a long, which confirms the letter scheme: L is long, not an object reference,
	 * and O is used for Object.
	 */
	public static void nativeModifyL(Object o, long newV) {
		checkPermission();
		nativeModifyL0(o, newV);
	}

	private static native void nativeModifyL0(Object o, long newV);

	public static void nativeModifyS(Object o, short newV) {
		checkPermission();
		nativeModifyS0(o, newV);
	}

	private static native void nativeModifyS0(Object o, short newV);

	public static void nativeModifyZ(Object o, boolean newV) {
		checkPermission();
		nativeModifyZ0(o, newV);
	}

	private static native void nativeModifyZ0(Object o, boolean newV);

	/**
	 * For O the new value is any Object; null is not rejected by this wrapper.
	 */
	public static void nativeModifyO(Object o, Object newV) {
		checkPermission();
		nativeModifyO0(o, newV);
	}

	private static native void nativeModifyO0(Object o, Object newV);

	/**
	 * Array new values are passed as the array reference itself. No copy is made here before the
	 * native call, so the native side receives the caller's array.
	 */
	public static void nativeModifyBA(Object o, byte[] newV) {
		checkPermission();
		nativeModifyBA0(o, newV);
	}

	private static native void nativeModifyBA0(Object o, byte[] newV);

	public static void nativeModifyCA(Object o, char[] newV) {
		checkPermission();
		nativeModifyCA0(o, newV);
	}

	private static native void nativeModifyCA0(Object o, char[] newV);

	public static void nativeModifyDA(Object o, double[] newV) {
		checkPermission();
		nativeModifyDA0(o, newV);
	}

	private static native void nativeModifyDA0(Object o, double[] newV);

	public static void nativeModifyFA(Object o, float[] newV) {
		checkPermission();
		nativeModifyFA0(o, newV);
	}

	private static native void nativeModifyFA0(Object o, float[] newV);

	public static void nativeModifyIA(Object o, int[] newV) {
		checkPermission();
		nativeModifyIA0(o, newV);
	}

	private static native void nativeModifyIA0(Object o, int[] newV);

	public static void nativeModifyLA(Object o, long[] newV) {
		checkPermission();
		nativeModifyLA0(o, newV);
	}

	private static native void nativeModifyLA0(Object o, long[] newV);

	public static void nativeModifySA(Object o, short[] newV) {
		checkPermission();
		nativeModifySA0(o, newV);
	}

	private static native void nativeModifySA0(Object o, short[] newV);

	public static void nativeModifyZA(Object o, boolean[] newV) {
		checkPermission();
		nativeModifyZA0(o, newV);
	}

	private static native void nativeModifyZA0(Object o, boolean[] newV);

	/**
	 * OA accepts any Object[], so arrays with a more specific component type can also be passed,
	 * because Java arrays are covariant.
	 */
	public static void nativeModifyOA(Object o, Object[] newV) {
		checkPermission();
		nativeModifyOA0(o, newV);
	}

	private static native void nativeModifyOA0(Object o, Object[] newV);

	///
	/// Weak native modify tests
	///

	public static void nativeModifyWB(Object o, byte newV) {
		// The weak modify group mirrors the modify group with identical argument types; only the
		// native method invoked differs.
		checkPermission();
		nativeModifyWB0(o, newV);
	}

	private static native void nativeModifyWB0(Object o, byte newV);

	public static void nativeModifyWC(Object o, char newV) {
		checkPermission();
		nativeModifyWC0(o, newV);
	}

	private static native void nativeModifyWC0(Object o, char newV);

	public static void nativeModifyWD(Object o, double newV) {
		checkPermission();
		nativeModifyWD0(o, newV);
	}

	private static native void nativeModifyWD0(Object o, double newV);

	public static void nativeModifyWF(Object o, float newV) {
		checkPermission();
		nativeModifyWF0(o, newV);
	}

	private static native void nativeModifyWF0(Object o, float newV);

	public static void nativeModifyWI(Object o, int newV) {
		checkPermission();
		nativeModifyWI0(o, newV);
	}

	private static native void nativeModifyWI0(Object o, int newV);

	public static void nativeModifyWL(Object o, long newV) {
		checkPermission();
		nativeModifyWL0(o, newV);
	}

	private static native void nativeModifyWL0(Object o, long newV);

	public static void nativeModifyWS(Object o, short newV) {
		checkPermission();
		nativeModifyWS0(o, newV);
	}

	private static native void nativeModifyWS0(Object o, short newV);

	public static void nativeModifyWZ(Object o, boolean newV) {
		checkPermission();
		nativeModifyWZ0(o, newV);
	}

	private static native void nativeModifyWZ0(Object o, boolean newV);

	/**
	 * As with nativeModifyO, a null newV passes the Java side unchecked.
	 */
	public static void nativeModifyWO(Object o, Object newV) {
		checkPermission();
		nativeModifyWO0(o, newV);
	}

	private static native void nativeModifyWO0(Object o, Object newV);

	public static void nativeModifyWBA(Object o, byte[] newV) {
		checkPermission();
		nativeModifyWBA0(o, newV);
	}

	private static native void nativeModifyWBA0(Object o, byte[] newV);

	public static void nativeModifyWCA(Object o, char[] newV) {
		checkPermission();
		nativeModifyWCA0(o, newV);
	}

	private static native void nativeModifyWCA0(Object o, char[] newV);

	public static void nativeModifyWDA(Object o, double[] newV) {
		checkPermission();
		nativeModifyWDA0(o, newV);
	}

	private static native void nativeModifyWDA0(Object o, double[] newV);

	public static void nativeModifyWFA(Object o, float[] newV) {
		checkPermission();
		nativeModifyWFA0(o, newV);
	}

	private static native void nativeModifyWFA0(Object o, float[] newV);

	public static void nativeModifyWIA(Object o, int[] newV) {
		checkPermission();
		nativeModifyWIA0(o, newV);
	}

	private static native void nativeModifyWIA0(Object o, int[] newV);

	public static void nativeModifyWLA(Object o, long[] newV) {
		checkPermission();
		nativeModifyWLA0(o, newV);
	}

	private static native void nativeModifyWLA0(Object o, long[] newV);

	public static void nativeModifyWSA(Object o, short[] newV) {
		checkPermission();
		nativeModifyWSA0(o, newV);
	}

	private static native void nativeModifyWSA0(Object o, short[] newV);

	public static void nativeModifyWZA(Object o, boolean[] newV) {
		checkPermission();
		nativeModifyWZA0(o, newV);
	}

	private static native void nativeModifyWZA0(Object o, boolean[] newV);

	/**
	 * Last wrapper of the class, with the same check-then-forward order as all the others.
	 */
	public static void nativeModifyWOA(Object o, Object[] newV) {
		checkPermission();
		nativeModifyWOA0(o, newV);
	}

	/**
	 * Like every native here, it has no Java body and must be bound in a loaded native library;
	 * otherwise a call throws UnsatisfiedLinkError once the permission check has passed.
	 */
	private static native void nativeModifyWOA0(Object o, Object[] newV);

}
