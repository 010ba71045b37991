/*
 * Exposes monitoring and control operations on cluster VMs as public static methods, each of which
 * first runs one of three permission checks and then calls a private native counterpart with the
 * same arguments, returning its result unchanged. Most operations address one VM by the triple
 * clusterTypeId, id and vmIndex. The exceptions are getMaxVms, which takes an instance id,
 * cleanIpc, which omits vmIndex, and the cluster-info and console calls, which take no arguments.
 * Queries and dumps require read permission, actions such as exit, GC or debugging require execute
 * permission, and settings changes require write permission. The class declares no fields; the
 * only shared state it uses is the class lock taken by the console-mode pair.
 */
package com.sap.jvm.impl.monitor.cluster.natives;

import com.sap.jvm.impl.WithSAPJVMAddons;
import com.sap.jvm.monitor.MonitoringPermission;

/**
 * Native part of the Remote Monitoring implementation.
 */
public final class ClusterNatives extends WithSAPJVMAddons {

  /**
   * Returns the native byte array without decoding it. The permission check runs first, so the
   * native call is reached only if checkReadPermission returns normally, and every public method
   * below follows this check-then-call order.
   */
  public static byte[] getClusterInfo() {
    checkReadPermission();
    return getClusterInfo0();
  }
  /**
   * Kept private so that the only way to reach it is through the permission-checked wrapper above,
   * as is the case for every method ending in 0 in this class.
   */
  private static native byte[] getClusterInfo0();

  /**
   * Combines the three values that identify a VM into a single int computed in native code; the
   * Java side performs no range check on any of them.
   */
  public static int getUniqueId(int clusterTypeId, int id, int vmIndex) {
    checkReadPermission();
    return getUniqueId0(clusterTypeId, id, vmIndex);
  }
  private static native int getUniqueId0(int clusterTypeId, int id, int vmIndex);

  /**
   * Unlike the other per-VM calls, this takes a single instanceId rather than the triple and
   * returns the native int under read permission.
   */
  public static int getMaxVms(int instanceId) {
    checkReadPermission();
    return getMaxVms0(instanceId);
  }
  private static native int getMaxVms0(int instanceId);

  /**
   * Returns the native answer for the triple; the wrapper adds nothing beyond the read check.
   */
  public static boolean isValidVm(int clusterTypeId, int id, int vmIndex) {
    checkReadPermission();
    return isValidVm0(clusterTypeId, id, vmIndex);
  }
  private static native boolean isValidVm0(int clusterTypeId, int id, int vmIndex);

  /**
   * Although this triggers a heap dump in the target VM, it is guarded by the read check, not the
   * execute check. The info argument is passed through as given, including null, because the Java
   * side does not inspect it.
   */
  public static boolean dumpHeap(int clusterTypeId, int id, int vmIndex, String info) {
    checkReadPermission();
    return dumpHeap0(clusterTypeId, id, vmIndex, info);
  }
  private static native boolean dumpHeap0(int clusterTypeId, int id, int vmIndex, String info);

  public static boolean dumpHsErrInfo(int clusterTypeId, int id, int vmIndex) {
    checkReadPermission();
    return dumpHsErrInfo0(clusterTypeId, id, vmIndex);
  }
  private static native boolean dumpHsErrInfo0(int clusterTypeId, int id, int vmIndex);

  /**
   * Execute permission guards the operations that act on a running VM, here crashVM, exit, forceGC
   * and forceMaxGC, and the boolean returned is whatever the native call reports.
   */
  public static boolean crashVM(int clusterTypeId, int id, int vmIndex) {
    checkExecutePermission();
    return crashVM0(clusterTypeId, id, vmIndex);
  }
  private static native boolean crashVM0(int clusterTypeId, int id, int vmIndex);

  /**
   * exitCode is forwarded untouched to the native call together with the triple.
   */
  public static boolean exit(int clusterTypeId, int id, int vmIndex, int exitCode) {
    checkExecutePermission();
    return exit0(clusterTypeId, id, vmIndex, exitCode);
  }
  private static native boolean exit0(int clusterTypeId, int id, int vmIndex, int exitCode);

  public static boolean forceGC(int clusterTypeId, int id, int vmIndex) {
    checkExecutePermission();
    return forceGC0(clusterTypeId, id, vmIndex);
  }
  private static native boolean forceGC0(int clusterTypeId, int id, int vmIndex);

  public static boolean forceMaxGC(int clusterTypeId, int id, int vmIndex) {
    checkExecutePermission();
    return forceMaxGC0(clusterTypeId, id, vmIndex);
  }
  private static native boolean forceMaxGC0(int clusterTypeId, int id, int vmIndex);

  public static byte[] getVmDebugInfo(int clusterTypeId, int id, int vmIndex) {
    checkReadPermission();
    return getVmDebugInfo0(clusterTypeId, id, vmIndex);
  }
  private static native byte[] getVmDebugInfo0(int clusterTypeId, int id, int vmIndex);

  public static byte[] getVmProfilingInfo(int clusterTypeId, int id, int vmIndex) {
    checkReadPermission();
    return getVmProfilingInfo0(clusterTypeId, id, vmIndex);
  }
  private static native byte[] getVmProfilingInfo0(int clusterTypeId, int id, int vmIndex);
  
  public static byte[] getVmMemoryInfo(int clusterTypeId, int id, int vmIndex) {
    checkReadPermission();
    return getVmMemoryInfo0(clusterTypeId, id, vmIndex);
  }
  private static native byte[] getVmMemoryInfo0(int clusterTypeId, int id, int vmIndex);

  /**
   * suspendPolicy is an int forwarded as is; startDebug and startLocalDebug differ only in which
   * native entry point they reach, and both require execute permission.
   */
  public static boolean startDebug(int clusterTypeId, int id, int vmIndex, int suspendPolicy) {
    checkExecutePermission();
    return startDebug0(clusterTypeId, id, vmIndex, suspendPolicy);
  }
  private static native boolean startDebug0(int clusterTypeId, int id, int vmIndex, int suspendPolicy);

  public static boolean startLocalDebug(int clusterTypeId, int id, int vmIndex, int suspendPolicy) {
    checkExecutePermission();
    return startLocalDebug0(clusterTypeId, id, vmIndex, suspendPolicy);
  }
  private static native boolean startLocalDebug0(int clusterTypeId, int id, int vmIndex, int suspendPolicy);

  public static boolean stopDebug(int clusterTypeId, int id, int vmIndex) {
    checkExecutePermission();
    return stopDebug0(clusterTypeId, id, vmIndex);
  }
  private static native boolean stopDebug0(int clusterTypeId, int id, int vmIndex);

  /**
   * Like dumpHeap, this dump takes a free-form info string and is guarded only by read permission.
   */
  public static boolean printStackDump(int clusterTypeId, int id, int vmIndex,
      String info) {
    checkReadPermission();
    return printStackDump0(clusterTypeId, id, vmIndex, info);
  }
  private static native boolean printStackDump0(int clusterTypeId, int id, int vmIndex, String info);

  public static byte[] getVmStateInfo(int clusterTypeId, int id, int vmIndex) {
    checkReadPermission();
    return getVmStateInfo0(clusterTypeId, id, vmIndex);
  }
  private static native byte[] getVmStateInfo0(int clusterTypeId, int id, int vmIndex);

  public static byte[] getVmTimeInfo(int clusterTypeId, int id, int vmIndex) {
    checkReadPermission();
    return getVmTimeInfo0(clusterTypeId, id, vmIndex);
  }
  private static native byte[] getVmTimeInfo0(int clusterTypeId, int id, int vmIndex);

  /**
   * Returns the native int array directly; setVmTraceFlags below is the write-side counterpart for
   * the same triple.
   */
  public static int[] getVmTraceFlags(int clusterTypeId, int id, int vmIndex) {
    checkReadPermission();
    return getVmTraceFlags0(clusterTypeId, id, vmIndex);
  }
  private static native int[] getVmTraceFlags0(int clusterTypeId, int id, int vmIndex);

  /**
   * fromPort and toPort are forwarded unchanged, and no ordering or range check between them is
   * made in Java.
   */
  public static boolean setDefaultDebugPortRange(int clusterTypeId, int id, int vmIndex,
                                                 int fromPort, int toPort) {
    checkWritePermission();
    return setDefaultDebugPortRange0(clusterTypeId, id, vmIndex, fromPort, toPort);
  }
  private static native boolean setDefaultDebugPortRange0(int clusterTypeId, int id, int vmIndex,
                                          int fromPort, int toPort);

  /**
   * number is passed as a separate argument next to flags and is not compared with flags.length
   * here; both reach native code unchanged under write permission.
   */
  public static boolean setVmTraceFlags(int clusterTypeId, int id, int vmIndex,
                                        int[] flags, int number) {
    checkWritePermission();
    return setVmTraceFlags0(clusterTypeId, id, vmIndex, flags, number);
  }
  private static native boolean setVmTraceFlags0(int clusterTypeId, int id, int vmIndex,
                                                 int[] flags, int number);

  public static byte[] getVmSnapshot(int clusterTypeId, int id, int vmIndex) {
    checkReadPermission();
    return getVmSnapshot0(clusterTypeId, id, vmIndex);
  }
  private static native byte[] getVmSnapshot0(int clusterTypeId, int id, int vmIndex);

  public static byte[] getVmTag(int clusterTypeId, int id, int vmIndex) {
    checkReadPermission();
    return getVmTag0(clusterTypeId, id, vmIndex);
  }
  private static native byte[] getVmTag0(int clusterTypeId, int id, int vmIndex);

  public static boolean dumpGCHistory(int clusterTypeId, int id, int vmIndex) {
    checkReadPermission();
    return dumpGCHistory0(clusterTypeId, id, vmIndex);
  }
  private static native boolean dumpGCHistory0(int clusterTypeId, int id, int vmIndex);

  public static boolean dumpClassStatistic(int clusterTypeId, int id, int vmIndex) {
    checkReadPermission();
    return dumpClassStatistic0(clusterTypeId, id, vmIndex);
  }
  private static native boolean dumpClassStatistic0(int clusterTypeId, int id, int vmIndex);

  public static boolean dumpDetailedClassStatistic(int clusterTypeId, int id, int vmIndex) {
    checkReadPermission();
    return dumpDetailedClassStatistic0(clusterTypeId, id, vmIndex);
  }
  private static native boolean dumpDetailedClassStatistic0(int clusterTypeId, int id, int vmIndex);

  public static boolean dumpDllInfo(int clusterTypeId, int id, int vmIndex) {
    checkReadPermission();
    return dumpDllInfo0(clusterTypeId, id, vmIndex);
  }
  private static native boolean dumpDllInfo0(int clusterTypeId, int id, int vmIndex);

  public static boolean dumpSymbolInfo(int clusterTypeId, int id, int vmIndex) {
    checkReadPermission();
    return dumpSymbolInfo0(clusterTypeId, id, vmIndex);
  }
  private static native boolean dumpSymbolInfo0(int clusterTypeId, int id, int vmIndex);

  public static boolean dumpSafepointState(int clusterTypeId, int id, int vmIndex) {
    checkReadPermission();
    return dumpSafepointState0(clusterTypeId, id, vmIndex);
  }
  private static native boolean dumpSafepointState0(int clusterTypeId, int id, int vmIndex);

  public static boolean stopCommandLineProfiling(int clusterTypeId, int id, int vmIndex){
    checkExecutePermission();
    return stopCommandLineProfiling0(clusterTypeId, id, vmIndex);
  }
  private static native boolean stopCommandLineProfiling0(int clusterTypeId, int id, int vmIndex);

  /**
   * The flags string is passed to native code exactly as received, under write permission.
   */
  public static boolean changeCommandLineFlags(int clusterTypeId, int id, int vmIndex,
      String flags) {
    checkWritePermission();
    return changeCommandLineFlags0(clusterTypeId, id, vmIndex, flags);
  }
  private static native boolean changeCommandLineFlags0(int clusterTypeId, int id, int vmIndex,
      String flags);

  public static byte[] getVmStartInfo(int clusterTypeId, int id, int vmIndex) {
    checkReadPermission();
    return getVmStartInfo0(clusterTypeId, id, vmIndex);
  }
  private static native byte[] getVmStartInfo0(int clusterTypeId, int id, int vmIndex);

  /**
   * Addresses a cluster by clusterTypeId and id only, with no vmIndex. It returns nothing, so the
   * caller gets no success indication from this wrapper.
   */
  public static void cleanIpc(int clusterTypeId, int id){
    checkExecutePermission();
    cleanIpc0(clusterTypeId, id);
  }
  private static native void cleanIpc0(int clusterTypeId, int id);

  /**
   * name and showDetails are forwarded unchanged to native code under read permission.
   */
  public static boolean dumpCodeBlobs(int clusterTypeId, int id, int vmIndex,
      String name, boolean showDetails) {
    checkReadPermission();
    return dumpCodeBlobs0(clusterTypeId, id, vmIndex, name, showDetails);
  }
  private static native boolean dumpCodeBlobs0(int clusterTypeId, int id, int vmIndex,
      String name, boolean showDetails);

  /**
   * Starting the attach server requires execute permission, while attachServerIsStarted requires
   * only read, so a caller holding read alone can query the state but cannot start the server.
   */
  public static boolean startAttachServer(int clusterTypeId, int id, int vmIndex) {
    checkExecutePermission();
    return startAttachServer0(clusterTypeId, id, vmIndex);
  }
  private static native boolean startAttachServer0(int clusterTypeId, int id, int vmIndex);

  public static boolean attachServerIsStarted(int clusterTypeId, int id, int vmIndex) {
    checkReadPermission();
    return attachServerIsStarted0(clusterTypeId, id, vmIndex);
  }
  private static native boolean attachServerIsStarted0(int clusterTypeId, int id, int vmIndex);
  
  /**
   * static synchronized locks ClusterNatives.class, so setConsoleMode and restoreConsoleMode never
   * run at the same time on different threads. The native methods synchronize on that same lock,
   * which Java monitors allow the holding thread to enter again.
   */
  public static synchronized void setConsoleMode() {
    checkWritePermission();
    setConsoleMode0();
  }
  private static synchronized native void setConsoleMode0();

  public static synchronized void restoreConsoleMode() {
    checkWritePermission();
    restoreConsoleMode0();
  }
  private static synchronized native void restoreConsoleMode0();

  /**
   * Returns the native int unchanged and does not take the class lock used by the console-mode
   * methods.
   */
  public static int readByteFromConsole() {
    checkReadPermission();
    return readByteFromConsole0();
  }
  private static native int readByteFromConsole0();
  
  /**
   * Although it addresses a VM like the execute-guarded actions, this call counts as a write and
   * goes through checkWritePermission.
   */
  public static boolean setCoreSizeToMax(int clusterTypeId, int id, int vmIndex) {
    checkWritePermission();
    return setCoreSizeToMax0(clusterTypeId, id, vmIndex);
  }
  private static native boolean setCoreSizeToMax0(int clusterTypeId, int id, int vmIndex);
  
  /**
   * Unlike the other per-VM queries, the result comes back as a String rather than a byte array.
   */
  public static String getVirtualizationInfo(int clusterTypeId, int id, int vmIndex) {
    checkReadPermission();
    return getVirtualizationInfo0(clusterTypeId, id, vmIndex);  
  }
  private static native String getVirtualizationInfo0(int clusterTypeId, int id, int vmIndex);
  
  /**
   * Each check helper passes one of three MonitoringPermission constants to
   * MonitoringPermission.checkPermission, and a wrapper goes on to its native method only once the
   * check returns normally.
   */
  private static final void checkReadPermission() {
    MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
  }

  /**
   * Used by the settings changes: the debug port range, trace flags, command-line flags, console
   * mode and its restore, and core size.
   */
  private static final void checkWritePermission() {
    MonitoringPermission.checkPermission(MonitoringPermission.WRITE_PERMISSION);
  }

  /**
   * Used by the actions that alter a VM or its environment: crash, exit, both GC calls, starting
   * and stopping debugging, stopping profiling, IPC cleanup and starting the attach server.
   */
  private static final void checkExecutePermission() {
    MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
  }
}
