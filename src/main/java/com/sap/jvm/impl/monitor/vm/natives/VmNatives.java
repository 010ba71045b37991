package com.sap.jvm.impl.monitor.vm.natives;

import com.sap.jvm.impl.WithSAPJVMAddons;
import com.sap.jvm.impl.lang.NonAlertingInternalError;
import com.sap.jvm.monitor.MonitoringPermission;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A class with natives used in LVM Monitoring 
 */
public final class VmNatives extends WithSAPJVMAddons {

	public static native boolean allowNativeTestMethodAccess();

	public static native int getClassCassExceptionDetail();

	/**
	 * Get the maximum number of VMs in the sever.
	 */
	public static int getMaxVms() {
		checkReadPermission();
		return getMaxVms0();
	}

	private static native int getMaxVms0();

	/**
	 * Get the index of the current VM.
	 */
	public static int getCurrentVmIndex() {
		checkReadPermission();
		return getCurrentVmIndex0();
	}

	private static native int getCurrentVmIndex0();

	/**
	 * Check if JVM extensions are used for the current LVM.
	 */
	public static boolean useJvmExtensions() {
		checkReadPermission();
		return useJvmExtensions0();
	}

	private static native boolean useJvmExtensions0();
	
	/**
	 * Get the cluster ID of a VM.
	 */
	public static int getClusterId(final int vmIndex) {
		checkReadPermission();
		return getClusterId0(vmIndex);
	}

	private static native int getClusterId0(final int vmIndex);

	/**
	 * Get the unique ID of a VM.
	 */
	public static int getVmUniqueId(final int vmIndex) {
		checkReadPermission();
		return getVmUniqueId0(vmIndex);
	}

	private static native int getVmUniqueId0(final int vmIndex);
	
	/**
	 * Check if a VM index is valid.
	 */
	public static boolean isVmIndexValid(final int vmIndex) {
		checkReadPermission();
		return isVmIndexValid0(vmIndex);
	}

	private static native boolean isVmIndexValid0(final int vmIndex);

	/**
	 * Check if a VM is valid.
	 */
	public static boolean isValid(final int vmIndex, final int vmUniqueId) {
		checkReadPermission();
		return isValid0(vmIndex, vmUniqueId);
	}

	private static native boolean isValid0(final int vmIndex, final int vmUniqueId);

	/**
	 * Attach a debugger.
	 * 
	 * Requires EXECUTE permission.
	 */
	public static boolean attachDebugger(final int fromPort, final int toPort, final int suspendPolicy) {
		checkExecutePermission();
		return attachDebugger0(fromPort, toPort, suspendPolicy);
	}

	private static native boolean attachDebugger0(final int fromPort, final int toPort, final int suspendPolicy);

	/**
	 * Attach a debugger restricted by a class filter.
	 *
	 * Requires EXECUTE permission.
	 */
	public static boolean attachRestrictedDebugger(final int fromPort, final int toPort, 
	                                               final int suspendPolicy, final String classFilter) {
		checkExecutePermission();
		return attachRestrictedDebugger0(fromPort, toPort, suspendPolicy, classFilter);
	}

	private static native boolean attachRestrictedDebugger0(final int fromPort, final int toPort, 
	                                                        final int suspendPolicy, final String classFilter);

	/**
	 * Attach a local debugger.
	 * 
	 * Requires EXECUTE permission.
	 */
	public static boolean attachLocalDebugger(final int fromPort, final int toPort, final int suspendPolicy) {
		checkExecutePermission();
		return attachLocalDebugger0(fromPort, toPort, suspendPolicy);
	}

	private static native boolean attachLocalDebugger0(final int fromPort, final int toPort, final int suspendPolicy);

	/**
	 * Detach the debugger.
	 * 
	 * Requires EXECUTE permission.
	 */
	public static boolean detachDebugger() {
		checkExecutePermission();
		return detachDebugger0();
	}

	private static native boolean detachDebugger0();

	/**
	 * Set trace flags.
	 */
	public static boolean setTraceFlags(final int[] flags, final int number) {
		checkExecutePermission();
		return setTraceFlags0(flags, number);
	}

	private static native boolean setTraceFlags0(final int[] flags, final int number);

	/**
	 * Clear trace flags.
	 */
	public static boolean clearTraceFlags(final int[] flags, final int number) {
		checkExecutePermission();
		return clearTraceFlags0(flags, number);
	}

	private static native boolean clearTraceFlags0(final int[] flags, final int number);

	/**
	 * Get the description for a trace flag.
	 */
	public static String getFlagDescription(final int flag) {
		checkReadPermission();
		return getFlagDescription0(flag);
	}

	private static native String getFlagDescription0(final int flag);

	/**
	 * Tracing.
	 */
	public static void trace(final int cls, final int flag, final String text) {
		checkWritePermission();
		trace0(cls, flag, text);
	}

	private static native void trace0(final int cls, final int flag, final String text);

	/**
	 * Get the snapshot of an LVM.
	 */
	public static byte[] getExtendedVmSnapshot() {
		checkReadPermission();
		return getExtendedVmSnapshot0();
	}

	private static native byte[] getExtendedVmSnapshot0();

	/**
	 * Get the memory info of an LVM.
	 */
	public static byte[] getVmMemoryInfo() {
		checkReadPermission();
		return getVmMemoryInfo0();
	}

	private static native byte[] getVmMemoryInfo0();

	/**
	 * Get the time info of an LVM.
	 */
	public static byte[] getVmTimeInfo() {
		checkReadPermission();
		return getVmTimeInfo0();
	}

	private static native byte[] getVmTimeInfo0();

	/**
	 * Get the state info of an LVM.
	 */
	public static byte[] getVmStateInfo() {
		checkReadPermission();
		return getVmStateInfo0();
	}

	private static native byte[] getVmStateInfo0();

	/**
	 * Get the start-up info of an LVM.
	 */
	public static byte[] getVmStartInfo() {
		checkReadPermission();
		return getVmStartInfo0();
	}

	private static native byte[] getVmStartInfo0();

	/**
	 * Get the debug info of an LVM.
	 */
	public static byte[] getVmDebugInfo() {
		checkReadPermission();
		return getVmDebugInfo0();
	}
	
	private static native byte[] getVmDebugInfo0();

	/**
	 * Get the profiling info of an LVM.
	 */
	public static byte[] getVmProfilingInfo() {
		checkReadPermission();
		return getVmProfilingInfo0();
	}
	
	private static native byte[] getVmProfilingInfo0();

	/**
	 * Get the thread tag of the current thread.
	 */
	public static short getThreadTag() {
		checkReadPermission();
		return getThreadTag0();
	}

	private static native short getThreadTag0();

	/**
	 * Get the thread tag of a thread.
	 */
	public static short getThreadTag(final Thread t) {
		checkReadPermission();
		return getThreadTag0(t);
	}

	private static native short getThreadTag0(final Thread t);

	// Thread specific natives

	/**
	 * Get thread application info of a thread.
	 */
	public static byte[] getThreadAppInfo(final Thread t) {
		checkReadPermission();
		return getThreadAppInfo0(t);
	}

	private static native byte[] getThreadAppInfo0(final Thread t);

	/**
	 * Get thread memory info of a thread.
	 */
	public static byte[] getThreadMemoryInfo(final Thread t) {
		checkReadPermission();
		return getThreadMemoryInfo0(t);
	}

	private static native byte[] getThreadMemoryInfo0(final Thread t);

	/**
	 * Reset the statistics of a thread.
	 *
	 * Requires EXECUTE permission.
	 */
	public static void resetStatistics(final Thread t) {
		checkExecutePermission();
		resetStatistics0(t);
	}

	private static native void resetStatistics0(final Thread t);

	/**
	 * Get the state info of a thread.
	 */
	public static byte[] getThreadStateInfo(final Thread t) {
		checkReadPermission();
		return getThreadStateInfo0(t);
	}

	private static native byte[] getThreadStateInfo0(final Thread t);

	/**
	 * Get the time info of a thread.
	 */
	public static byte[] getThreadTimeInfo(final Thread t) {
		checkReadPermission();
		return getThreadTimeInfo0(t);
	}

	private static native byte[] getThreadTimeInfo0(final Thread t);

	/**
	 * Get the I/O info of a thread.
	 */
	public static byte[] getThreadIoInfo(final Thread t) {
		checkReadPermission();
		return getThreadIoInfo0(t);
	}

	private static native byte[] getThreadIoInfo0(final Thread t);

	/**
	 * Get the network traffic of the current thread into the given array.
	 */
	public static boolean getCurrentThreadNetworkTraffic(final long[] values) {
		checkReadPermission();
		return getCurrentThreadNetworkTraffic0(values);
	}

	private static native boolean getCurrentThreadNetworkTraffic0(final long[] values);

	/**
	 * Get the snapshot of a thread.
	 */
	public static byte[] getThreadSnapshot(final Thread t) {
		checkReadPermission();
		return getThreadSnapshot0(t);
	}

	private static native byte[] getThreadSnapshot0(final Thread t);

	/**
	 * Get all threads.
	 */
	public static Thread[] getAllThreads() {
		checkReadPermission();
		return getAllThreads0();
	}

	private static native Thread[] getAllThreads0();

	/**
	 * Get snapshots of all threads.
	 */
	public static byte[] getVmAllThreadSnapshots() {
		checkReadPermission();
		return getVmAllThreadSnapshots0();
	}

	private static native byte[] getVmAllThreadSnapshots0();

	/**
	 * Get the monitor info of an LVM.
	 */
	public static byte[] getMonitorInfo() {
		checkReadPermission();
		return getMonitorInfo0();
	}

	private static native byte[] getMonitorInfo0();

	/**
	 * Print a stack dump.
	 *
	 * Requires READ permission.
	 */
	public static void printStackDump(final String info) {
		checkReadPermission();
		printStackDump0(info);
	}

	private static native void printStackDump0(final String info);

	/**
	 * Print the stack trace of a thread.
	 *
	 * Requires READ permission.
	 */
	public static void printStackTrace(Thread t, final String info) {
		checkReadPermission();
		printStackTrace0(t, info);
	}

	private static native void printStackTrace0(Thread t, final String info);

	/**
	 * Get the stack trace of a thread.
	 *
	 * Requires READ permission.
	 */
	public static String getStackTrace(Thread t) {
		checkReadPermission();
		return getStackTrace0(t);
	}

	private static native String getStackTrace0(Thread t);

	/**
	 * Print both a stack dump and a heap dump.
	 * 
	 * Requires READ permission.
	 */
	public static void printStackDumpAndHeapDump(final String stackInfo, 
	                                             final String heapInfo) {
		checkReadPermission();
		printStackDumpAndHeapDump0(stackInfo, heapInfo);
	}

	private static native void printStackDumpAndHeapDump0(final String stackInfo, 
	                                                      final String heapInfo);

	/**
	 * Dump heap into file.
	 *
	 * Requires READ permission.
	 */
	public static void dumpHeap(final String filename,
	                            final boolean doFullGc,
	                            final String info) {
		checkReadPermission();
		dumpHeap0(filename, doFullGc, info);
	}

	private static native void dumpHeap0(final String filename,
	                                     final boolean doFullGc,
	                                     final String info);

	/**
	 * Dump heap and allocation statistics into file.
	 *
	 * Requires READ permission.
	 */
	public static void dumpHeapIncludingAllocationStatistic(final String filename,
	                                                        final boolean doFullGc,
	                                                        final String info) {
		checkReadPermission();
		dumpHeapIncludingAllocationStatistic0(filename, doFullGc, info);
	}

	private static native void dumpHeapIncludingAllocationStatistic0(final String filename,
	                                                                 final boolean doFullGc,
	                                                                 final String info);

	/**
	 * Force a GC.
	 *
	 * Requires EXECUTE permission.
	 */
	public static void forceGc() {
		checkExecutePermission();
		forceGc0();
	}

	private static native void forceGc0();

	/**
	 * Force a Max GC.
	 *
	 * Requires EXECUTE permission.
	 */
	public static void forceMaxGc() {
		checkExecutePermission();
		forceMaxGc0();
	}

	private static native void forceMaxGc0();

	/**
	 * Dump the GC history of an LVM.
	 *
	 * Requires READ permission.
	 */
	public static void dumpGcHistory() {
		checkReadPermission();
		dumpGcHistory0();
	}

	private static native void dumpGcHistory0();

	/**
	 * Dump DLL info.
	 *
	 * Requires READ permission.
	 */
	public static void dumpDllInfo() {
		checkReadPermission();
		dumpDllInfo0();
	}

	private static native void dumpDllInfo0();
	
	/**
	 * Get More Info on Requested Diagnostics
     *
	 * Requires READ permission.
	 */
	public static byte[] getDiagnosticInfo(final byte[] querySerialized) {
		checkReadPermission();
		return getDiagnosticInfo0(querySerialized);
	}

	private static native byte[] getDiagnosticInfo0(final byte[] querySerialized);

	/**
	 * Reset the statistics of the current thread.
	 *
	 * Requires EXECUTE permission.
	 */
	public static void resetThreadStackDumpCounters() {
		checkExecutePermission();
		resetStatistics0(Thread.currentThread());
	}

	/**
	 * Check for restrictions.
	 */
	public static boolean isThreadRestricted() {
		checkReadPermission();
		return isThreadRestricted0();
	}

	private static native boolean isThreadRestricted0();

	public static boolean isThreadRestricted(Thread t) {
		checkReadPermission();
		return isThreadRestricted0(t);
	}

	private static native boolean isThreadRestricted0(Thread t);

	/**
	 * Add restriction to a thread.
	 *
	 * Requires WRITE permission.
	 */
	public static void setThreadRestricted() {
		checkWritePermission();
		setThreadRestricted0();
	}

	private static native void setThreadRestricted0();

	/**
	 * Clear restrictions from a thread.
	 *
	 * Requires WRITE permission.
	 */
	public static void clearThreadRestricted() {
		checkWritePermission();
		clearThreadRestricted0();
	}

	private static native void clearThreadRestricted0();

	/**
	 * Set a thread tag for a current thread.
	 *
	 * Requires WRITE permission.
	 */
	public static void setTagForCurrentThread(final short tag) {
		checkWritePermission();
		setTagForCurrentThread0(tag);
	}

	private static native void setTagForCurrentThread0(final short tag);

	/**
	 * Set a thread tag for a thread.
	 *
	 * Requires WRITE permission.
	 */
	public static void setTagForThread(final Thread t, final short tag) {
		checkWritePermission();
		setTagForThread0(t, tag);
	}

	private static native void setTagForThread0(final Thread t, final short tag);

	/**
	 * Get the class id of a class.
	 */
	public static long getClassId(final Class clazz) {
		checkReadPermission();
		return getClassId0(clazz);
	}

	private static native long getClassId0(final Class clazz);

	/**
	 * Get the class loader id of a class loader.
	 */
	public static long getClassLoaderId(final ClassLoader loader) {
		checkReadPermission();
		return getClassLoaderId0(loader);
	}

	private static native long getClassLoaderId0(final ClassLoader loader);

	/**
	 * Get the error queue for a VM.
	 */
	public static Object[] getErrorQueue() {
		checkReadPermission();
		return getErrorQueue0();
	}

	private static native Object[] getErrorQueue0();

	/**
	 * Enqueue a Throwable.
	 *
	 * Requires WRITE permission.
	 */
	public static boolean enqueueErrorQueue(final Throwable error) {
		checkWritePermission();
		return enqueueErrorQueue0(error);
	}

	private static native boolean enqueueErrorQueue0(final Throwable error);

	/**
	 * Log an Assertion Error.
	 *
	 * Requires WRITE permission.
	 */
	public static void logAssertionError(final AssertionError error) {
		checkWritePermission();
		final String msg = error.getMessage();
		final StackTraceElement[] elements = error.getStackTrace();
		if (msg == null) {
			if (elements.length > 0) {
				logAssertionErrorImpl0("Assertion in " + elements[0]);
			} else {
				logAssertionErrorImpl0("Assertion without stack");
			}
		} else {
			if (elements.length > 0) {
				logAssertionErrorImpl0("\"" + msg + "\" in " + elements[0]);
			} else {
				logAssertionErrorImpl0("\"" + msg + "\" without stack");
			}
		}
	}

	private static native void logAssertionErrorImpl0(final String info);

	/**
	 * Log an Internal Error.
	 *
	 * Requires WRITE permission.
	 */
	public static void logInternalError(final InternalError error) {
		if (error instanceof NonAlertingInternalError) {
			return;
		}
		checkWritePermission();
		final String msg = error.getMessage();
		final StackTraceElement[] elements = error.getStackTrace();
		if (msg == null) {
			if (elements.length > 0) {
				logInternalErrorImpl0("Internal error " + error.getClass().getName() + " in " + elements[0]);
			} else {
				logInternalErrorImpl0("Internal error " + error.getClass().getName() + " without stack");
			}
		} else {
			if (elements.length > 0) {
				logInternalErrorImpl0("Internal error " + error.getClass().getName() + " with message \"" + msg + "\" in " + elements[0]);
			} else {
				logInternalErrorImpl0("Internal error " + error.getClass().getName() + " with message \"" + msg + "\" without stack");
			}
		}
	}

	private static native void logInternalErrorImpl0(final String info);

	/**
	 * Get total space of a file.
	 *
	 * Requires READ permission.
	 */
	public static long getTotalSpace(final String file) {
		checkReadPermission();
		return getTotalSpace0(file);
	}

	private static native long getTotalSpace0(final String file);

	/**
	 * Get free space of a file.
	 *
	 * Requires READ permission.
	 */
	public static long getFreeSpace(final String file) {
		checkReadPermission();
		return getFreeSpace0(file);
	}

	private static native long getFreeSpace0(final String file);

	/**
	 * Get usable space of a file.
	 *
	 * Requires READ permission.
	 */
	public static long getUsableSpace(final String file) {
		checkReadPermission();
		return getUsableSpace0(file);
	}

	private static native long getUsableSpace0(final String file);

	/**
	 * Run a Runnable with the current thread attached under the given name.
	 * 
	 * Requires EXECUTE permission.
	 */
	public static void runWithAttachCurrentThread(final Runnable run,
	                                              final byte[] name) {
		checkExecutePermission();
		runWithAttachCurrentThread0(run, name);
	}

	private static native void runWithAttachCurrentThread0(final Runnable run,
	                                                       final byte[] name);

	/**
	 * Set the trace file.
	 *
	 * Requires EXECUTE permission.
	 */
	public static boolean setTraceFile(final String path) {
		checkExecutePermission();
		return setTraceFile0(path);
	}

	private static native boolean setTraceFile0(final String path);

	/**
	 * Set a rotating trace file.
	 * 
	 * Requires EXECUTE permission.
	 */
	public static boolean setRotatingTraceFile(final String filename, final int fileCount, final int fileMaxSize) {
		checkExecutePermission();
		return setRotatingTraceFile0(filename, fileCount, fileMaxSize);
	}

	private static native boolean setRotatingTraceFile0(final String filename, final int fileCount, final int fileMaxSize);

	public static String getMethodFilter(final String pattern, 
	                                     final String leftBoundary, 
	                                     final String rightBoundary) {
		checkTestPermission();
		return getMethodFilter0(pattern, leftBoundary, rightBoundary);
	}

	private static native String getMethodFilter0(final String pattern, 
	                                              final String leftBoundary, 
	                                              final String rightBoundary);

	public static boolean matchesMethodFilter(final String pattern, 
	                                          final Method toMatch) {
		checkTestPermission();
		return matchesMethodFilter0(pattern, toMatch);
	}

	private static native boolean matchesMethodFilter0(final String pattern, 
	                                                   final Method toMatch);

	/**
	 * Get virtualization info of an LVM.
	 */
	public static byte[] getVirtualizationInfo() {
		checkReadPermission();
		return getVirtualizationInfo0();
	}

	private static native byte[] getVirtualizationInfo0();

	/**
	 * Get version info of the VM profiling.
	 */
	public static byte[] getVmProfilingVersionInfo() {
		checkReadPermission();
		return getVmProfilingVersionInfo0();
	}

	private static native byte[] getVmProfilingVersionInfo0();

	/**
	 * Find deadlocks in an LVM.
	 */
	public static byte[] findDeadlocks() {
		checkReadPermission();
		return findDeadlocks0();
	}

	private static native byte[] findDeadlocks0();

	/**
	 * Get GC ratio.
	 */
	public static double getGcRatio(final long from, final long to) {
		checkReadPermission();
		return getGcRatio0(from, to);
	}

	private static native double getGcRatio0(final long from, final long to);

	/**
	 * Get concurrent GC ratio.
	 */
	public static double getConcGcRatio(final long from, final long to) {
		checkReadPermission();
		return getConcGcRatio0(from, to);
	}

	private static native double getConcGcRatio0(final long from, final long to);

	/**
	 * Get GC work ratio.
	 */
	public static double getGcWorkRatio(final long from, final long to) {
		checkReadPermission();
		return getGcWorkRatio0(from, to);
	}

	private static native double getGcWorkRatio0(final long from, final long to);

	/**
	 * Get Full GC work ratio.
	 */
	public static double getFullGcWorkRatio(final long from, final long to) {
		checkReadPermission();
		return getFullGcWorkRatio0(from, to);
	}

	private static native double getFullGcWorkRatio0(final long from, final long to);

	/**
	 * Get the number of GC spinnings due to Java heap.
	 */
	public static int getGcSpinningDueToJavaHeap(final long from, final long to) {
		checkReadPermission();
		return getGcSpinningDueToJavaHeap0(from, to);
	}

	private static native int getGcSpinningDueToJavaHeap0(final long from, final long to);

	/**
	 * Get the number of GC spinnings due to perm gen.
	 */
	public static int getGcSpinningDueToPermGen(final long from, final long to) {
		checkReadPermission();
		return getGcSpinningDueToPermGen0(from, to);
	}

	private static native int getGcSpinningDueToPermGen0(final long from, final long to);

	/**
	 * Get the number of shortages in the Java heap.
	 */
	public static int getJavaHeapMemoryShortages(final long from, final long to) {
		checkReadPermission();
		return getJavaHeapMemoryShortages0(from, to);
	}

	private static native int getJavaHeapMemoryShortages0(final long from, final long to);

	/**
	 * Get the number of shortages in perm gen.
	 */
	public static int getPermGenMemoryShortages(final long from, final long to) {
		checkReadPermission();
		return getPermGenMemoryShortages0(from, to);
	}

	private static native int getPermGenMemoryShortages0(final long from, final long to);

	/**
	 * Get the number of OOM errors in an LVM.
	 */
	public static int getOutOfMemoryErrorCount(final long from, final long to) {
		checkReadPermission();
		return getOutOfMemoryErrorCount0(from, to);
	}

	private static native int getOutOfMemoryErrorCount0(final long from, final long to);

	public static int getSystemLoadAverage(final double[] loadavg, final int nelem) {
		checkReadPermission();
		return getSystemLoadAverage0(loadavg, nelem);
	}

	/**
	 * Get the system load of the system.
	 */
	private static native int getSystemLoadAverage0(final double[] loadavg, final int nelem);

	/**
	 * Reserve memory of nrOfBytes.
	 */
	public static long reserveMemory(final long nrOfBytes) {
		checkExecutePermission();
		return reserveMemory0(nrOfBytes);
	}

	private static native long reserveMemory0(final long nrOfBytes);

	/**
	 *  Get if the Rainy Day Fund was used.
	 */
	public static boolean rainyDayFundIsUsed() {
		checkReadPermission();
		return rainyDayFundIsUsed0();
	}

	private static native boolean rainyDayFundIsUsed0();

	/**
	 *  Get a service by name and protocol.
	 */
	public static int getServiceByName(final String name, final String proto) {
		checkReadPermission();
		return getServiceByName0(name, proto);
	}

	private static native int getServiceByName0(final String name, final String proto);

	/**
	 * Get the value of an internal VM option.
	 */
	public static String getValueOfXXOption(final String name) {
		checkReadPermission();
		return getValueOfXXOption0(name);
	}

	private static native String getValueOfXXOption0(final String name);

	/**
	 * Enable the extensions.
	 * 
	 * Requires EXECUTE permission.
	 */
	public static boolean enableExtensions() {
		checkExecutePermission();
		return enableExtensions0();
	}

	private static native boolean enableExtensions0();

	/**
	 * Enable the tools extensions.
	 * 
	 * Requires EXECUTE permission.
	 */
	public static boolean enableToolsExtensions() {
		checkExecutePermission();
		return enableToolsExtensions0();
	}

	private static native boolean enableToolsExtensions0();

	public static String getExtensionsJarPath() {
		checkReadPermission();
		return getExtensionsJarPath0();
	}

	private static native String getExtensionsJarPath0();

	public static String getToolsExtensionsJarPath() {
		checkReadPermission();
		return getToolsExtensionsJarPath0();
	}

	private static native String getToolsExtensionsJarPath0();

	/**
	 * Get the error of a class filter check.
	 *
	 * @param toCheck       is the class to check.
	 * @param pattern       is the filter pattern.
	 * @param version       is the filter version.
	 */
	public static String getClassFilterError(final Class toCheck,
	                                         final String pattern,
	                                         final int version) {
		checkReadPermission();
		return getClassFilterError0(toCheck, pattern, version);
	}

	private static native String getClassFilterError0(final Class toCheck,
	                                                  final String pattern,
	                                                  final int version);

	/**
	 * Apply a class filter to a class.
	 *
	 * @param toCheck       is the class to check.
	 * @param pattern       is the filter pattern.
	 * @param version       is the filter version.
	 * @param expected      is the expected result.
	 *
	 */
	public static boolean applyClassFilter(final Class toCheck,
	                                       final String pattern,
	                                       final int version,
	                                       final boolean expected) {
		checkExecutePermission();
		return applyClassFilter0(toCheck, pattern, version, expected);
	}

	private static native boolean applyClassFilter0(final Class toCheck,
	                                                final String pattern,
	                                                final int version,
	                                                final boolean expected);

	/**
	 *  Get the old gen memory consumption after last GC was done in an LVM.
	 */
	public static long getOldGenMemoryConsumptionAfterLastGc() {
		checkReadPermission();
		return getOldGenMemoryConsumptionAfterLastGc0();
	}

	private static native long getOldGenMemoryConsumptionAfterLastGc0();

	/**
	 *  Get the perm gen memory consumption after last GC was done in an LVM.
	 */
	public static long getPermGenMemoryConsumptionAfterLastGc() {
		checkReadPermission();
		return getPermGenMemoryConsumptionAfterLastGc0();
	}

	private static native long getPermGenMemoryConsumptionAfterLastGc0();

	/**
	 *  Get the maximum old gen size in an LVM.
	 */
	public static long getMaxOldGenSize() {
		checkReadPermission();
		return getMaxOldGenSize0();
	}

	private static native long getMaxOldGenSize0();

	/**
	 *  Get the maximum perm gen size in an LVM.
	 */
	public static long getMaxPermGenSize() {
		checkReadPermission();
		return getMaxPermGenSize0();
	}

	private static native long getMaxPermGenSize0();
	
	public static Class[] getAllClasses() {
		checkReadPermission();
		return getAllClasses0();
	}

	private static native Class[] getAllClasses0();
	
	/**
	 * Set the current workspace URL.
	 * 
	 * Requires WRITE permission.
	 */
	public static void setWorspaceUrl(final String workspaceURL) {
		checkWritePermission();
		setWorspaceUrl0(workspaceURL);
	}

	private static native void setWorspaceUrl0(final String workspaceURL);

	/**
	 * Get process ID of current process
	 */
	public static int getPid() {
		checkReadPermission();
		return getPid0();
	}

	private static native int getPid0();

	/**
	 * Change a command line flag.
	 * For testing purposes.
	 */
	public static void changeCommandLineFlag(final String flag) {
		checkTestPermission();
		changeCommandLineFlag0(flag);
	}

	private static native void changeCommandLineFlag0(final String flag);

	/**
	 * Fill in the given classes at the native level.
	 * For testing purposes.
	 */
	public static void fillInClasses(final Class[] classes) {
		checkTestPermission();
		fillInClasses0(classes);
	}

	private static native void fillInClasses0(final Class[] classes);

	public static final synchronized void notifyDefaultTimeZone(final String id) {
		checkWritePermission();
		notifyDefaultTimeZone0(id);
	}

	private static native void notifyDefaultTimeZone0(final String id);
	
	/**
	 * Disassemble a method.
	 */
	public static String disassemble(Method method) {
		checkTestPermission();
		return disassembleMethod0(method);
	}

	private static native String disassembleMethod0(Method method);
	
	/**
	 * Disassemble a constructor.
	 */
	public static String disassemble(Constructor ctor) {
		checkTestPermission();
		return disassembleConstructor0(ctor);
	}

	private static native String disassembleConstructor0(Constructor ctor);

	/**
	 * Remove native stack traces from a throwable and its causes,
	 * following at most 100 causes.
	 */
	public static void removeNativeStackTrace(Throwable t) {
		checkWritePermission();

		int countDown = 100;
		while (t != null && countDown > 0) {
			t.getStackTrace();
			removeNativeStackTrace0(t);
			t = t.getCause();
			--countDown;
		}
	}
	
	private static native void removeNativeStackTrace0(Throwable t);

	public static boolean isInOldGen(Object obj) {
		checkTestPermission();
		return isInOldGen0(obj);
	}
	
	private static native boolean isInOldGen0(Object obj);

	// --- private helpers ---

	private static final void checkReadPermission() {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
	}

	private static final void checkWritePermission() {
		MonitoringPermission.checkPermission(MonitoringPermission.WRITE_PERMISSION);
	}

	private static final void checkExecutePermission() {
		MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
	}

	private static final void checkTestPermission() {
		if (System.getSecurityManager() != null) {
			throw new java.lang.SecurityException("Attempt to access native test method while security manager is installed");
		}
		if (!allowNativeTestMethodAccess()) {
			throw new java.lang.SecurityException("Attempt to access native test method");
		}
	}
}
