/*
 * Puts one access check in front of a set of native test routines for memory arenas, allocation
 * statistics and named tests. Each public method calls checkPermission first and then returns the
 * result of its private native counterpart unchanged. createArena returns a long, and the arena
 * methods take a long back as pArena. The mallstat alloc and realloc calls return longs, and
 * realloc and free take a long as asPtr.
 */
package com.sap.jvm.impl.testing;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;

public class SelfTestNatives {

	/**
	 * Not final. The static initializer sets it once, so checkPermission does not see a security
	 * manager installed after this class loads.
	 */
	static boolean smInstalled = false;

	static {
		smInstalled = (java.lang.System.getSecurityManager() != null);
	}

	/**
	 * A security manager present at class load is refused first, then the VM flag is checked on
	 * every call. Either failure throws SecurityException before any native method runs.
	 */
	private static void checkPermission() throws SecurityException {
		if (smInstalled) {
			// Thrown without a message, unlike the refusal from the VM flag below.
			throw new SecurityException();
		}
		if (!VmNatives.allowNativeTestMethodAccess()) {
			throw new SecurityException("Attempt to access native test method");
		}
	}

	private native static long createArena0();

	private native static int destroyArena0(long pArena);

	private native static int allocInArena0(long pArena, long size, boolean touchMemory);

	private native static int resetArenaStatGlobals0();

	private native static String getArenaStatReport0();

	private native static int runXTest0(String testname);

	private native static int mallstatPrepare0();

	private native static long mallstatAlloc0(int alcctx_index, long size);

	private native static long mallstatRealloc0(long asPtr, long old_size, int alcctx_index, long size);

	private native static int mallstatFree0(long asPtr, long size);

	private native static String mallstatReport0();

	private native static int mallstatCapture0(boolean state);

	private native static int mallstatReset0();

	private native static int runSomeAllocations0();


	public static long createArena() {
		checkPermission();
		return createArena0();
	}

	public static int destroyArena(long pArena) {
		checkPermission();
		return destroyArena0(pArena);
	}

	public static int allocInArena(long pArena, long size, boolean touchMemory) {
		checkPermission();
		return allocInArena0(pArena, size, touchMemory);
	}

	public static int resetArenaStatGlobals() {
		checkPermission();
		return resetArenaStatGlobals0();
	}

	public static String getArenaStatReport() {
		checkPermission();
		return getArenaStatReport0();
	}

	public static int runXTest(String testname) {
		checkPermission();
		return runXTest0(testname);
	}

	//! Init the mallstat data structures
	public static int mallstatPrepare() {
		checkPermission();
		return mallstatPrepare0();
	}

	//! allocate the size and track the allocations context
	public static long mallstatAlloc(int alcctx_index, long size) {
		checkPermission();
		return mallstatAlloc0(alcctx_index, size);
	}

	//! release or resize the memory block tracking its context
	public static long mallstatRealloc(long asPtr, long old_size,
									   int alcctx_index, long size) {
		// Takes the block's previous size as well as the new size, as mallstatFree also takes a
		// size with its pointer.
		checkPermission();
		return mallstatRealloc0(asPtr, old_size, alcctx_index, size);
	}

	public static int mallstatFree(long asPtr, long old_size) {
		checkPermission();
		return mallstatFree0(asPtr, old_size);
	}

	public static String mallstatReport() {
		checkPermission();
		return mallstatReport0();
	}

	public static int mallstatCapture(boolean state) {
		checkPermission();
		return mallstatCapture0(state);
	}

	public static int mallstatReset() {
		checkPermission();
		return mallstatReset0();
	}

	/**
	 * Like the other wrappers, passes the native int back without interpreting it.
	 */
	public static int runSomeAllocations() {
		checkPermission();
		return runSomeAllocations0();
	}


}
