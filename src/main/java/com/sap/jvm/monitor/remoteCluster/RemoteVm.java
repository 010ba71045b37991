package com.sap.jvm.monitor.remoteCluster;

import com.sap.jvm.monitor.vm.InvalidVmException;
import com.sap.jvm.monitor.vm.MonitorOperation;
import com.sap.jvm.monitor.vm.PortRange;
import com.sap.jvm.monitor.vm.SuspendPolicy;
import com.sap.jvm.monitor.vm.VmDebugInfo;
import com.sap.jvm.monitor.vm.VmMemoryInfo;
import com.sap.jvm.monitor.vm.VmProfilingInfo;
import com.sap.jvm.monitor.vm.VmSnapshot;
import com.sap.jvm.monitor.vm.VmStartInfo;
import com.sap.jvm.monitor.vm.VmStateInfo;
import com.sap.jvm.monitor.vm.VmTimeInfo;
import com.sap.jvm.monitor.vm.VmTraceFlagsSet;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * This JVM monitoring interface extends the VM information / operation capabilities by "remotify" them for cluster use. 
 * 
 *
 */
public interface RemoteVm extends Remote {
  /**
   * Tells whether this endpoint is valid (Vm is still alive)
   * @return true if the endpoint is valid (Vm is alive).
   * @throws RemoteException
   */
  public boolean isValid() throws RemoteException;
  
  /**
   * Returns the Vm index
   * @return the Vm index
   * @throws RemoteException if a RemoteException occurs
   */
  public int getVmIndex() throws RemoteException;
  
  /**
   * Returns HEX-String-Representation of a RemoteVM.
   * The returned String is computed from object data.
   * Therefore it is a snapshot, i.e. calling it again can return
   * different representations.
   * @return HEX-String-Representation of a RemoteVM.
   * @throws RemoteException if a RemoteException occurs
   */
  public String encode() throws RemoteException;
  
  /**
   * Gets a snapshot of the Vm
   * @return a snapshot of the Vm
   * @throws InvalidVmException if this VM is not valid (anymore).
   * @throws RemoteException if a RemoteException occurs
   */
  public VmSnapshot getVmSnapshot() throws InvalidVmException,RemoteException;
  
  /**
   * Retrieves information about VM's current usage of memory (heap and native).
   * @return information about VM's current usage of memory (heap and native) or null if information is not available
   * @throws InvalidVmException if this VM is not valid anymore
   * @throws RemoteException if a RemoteException occurs
   */
  public VmMemoryInfo getMemoryInfo() throws InvalidVmException,RemoteException;
  
  /**
   * Returns information about times of VM.
   * @return information about times of VM
   * @throws InvalidVmException if this VM is not valid anymore
   * @throws RemoteException if a RemoteException occurs
   */
  public VmTimeInfo getTimeInfo() throws InvalidVmException,RemoteException;
  
  /**
   * Returns information about state of VM.
   * @return state of VM
   * @throws InvalidVmException if this VM is not valid anymore
   * @throws RemoteException if a RemoteException occurs
   */
  public VmStateInfo getStateInfo() throws InvalidVmException,RemoteException;
  
  /**
   * Returns information about startup parameters of VM.
   * @return startup parameters of VM
   * @throws InvalidVmException if this VM is not valid anymore
   * @throws RemoteException if a RemoteException occurs
   */
  public VmStartInfo getStartInfo() throws InvalidVmException,RemoteException;
  
  /**
   * Gets information about current state of debugging.
   * @return debug information
   * @throws InvalidVmException if this VM is not valid anymore
   * @throws RemoteException if a RemoteException occurs
   */
  public VmDebugInfo getDebugInfo() throws InvalidVmException,RemoteException;
  
  /**
   * Gets information about current state of profiling.
   * @return profiling information
   * @throws InvalidVmException if this VM is not valid anymore
   * @throws RemoteException if a RemoteException occurs
   */
  public VmProfilingInfo getProfilingInfo() throws InvalidVmException,RemoteException;
  
  /**
   * Returns information about logging, tracing, tracing of calls.
   * @return information about logging, tracing, tracing of calls
   * @throws InvalidVmException if this VM is not valid anymore
   * @throws RemoteException if a RemoteException occurs
   */
  public VmTraceFlagsSet getTraceFlags() throws InvalidVmException,RemoteException;
  
  /**
   * Changes information about logging, tracing, tracing of calls on VM.
   * @param traceFlags information about logging, tracing, tracing of calls
   * @throws InvalidVmException if this VM is not valid anymore
   * @throws RemoteException if a RemoteException occurs
   */
  public void setTraceFlags(VmTraceFlagsSet traceFlags)  throws InvalidVmException,RemoteException;
  
  /**
   * Sets default debug port range for all Vm's.
      The port range will be taken as default port range for debugging. 
      If no port range is set by any VM and the VM is never started with
      the command line option -XXdebug_port.
   * @param portRange port range to be set
   * @throws InvalidVmException if this VM is not valid anymore
   * @throws RemoteException if a RemoteException occurs
   * @see com.sap.jvm.monitor.vm.VmDebugInfo
   */
  public void setDefaultDebugPortRange(PortRange portRange) throws InvalidVmException,RemoteException;
  
  /**
   * Sets default profiling port range for all Vm's.
      The port range will be taken as default port range for profiling. 
      If no port range is set by any VM and the VM is never started with
      the command line option -XXvmmon_port.
   * @param portRange port range to be set
   * @throws InvalidVmException if this VM is not valid anymore
   * @throws RemoteException if a RemoteException occurs
   * @see com.sap.jvm.monitor.vm.VmProfilingInfo
   */
  public void setDefaultProfilingPortRange(PortRange portRange) throws InvalidVmException,RemoteException;
  
  /** Exit a Vm.
      Please see the different opposite to kill.
   * @param exitcode the exitcode which should be delivered to the operating system
   * @throws InvalidVmException if this VM is not valid anymore
   * @throws RemoteException if a RemoteException occurs
   */
  public void exit(int exitcode) throws InvalidVmException,RemoteException;

  /**
   * Logs a stack dump of the current Vm in a log file. 
   * The contend of the stack dump is equal to the data which you get with "jstack".
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public void printStackDump() throws InvalidVmException,RemoteException;
  
  /**
   * Returns a stack dump of the current Vm. The contend of the stack dump is equal to the data which you get with "jstack".
   * @return the stack dump of the VM
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public ArrayList<String> getStackDump() throws InvalidVmException,RemoteException;
  
  /**
   * Logs a stack dump of the current Vm in a specified file. 
   * The contend of the stack dump is equal to the data which you get with "jstack".
   * @param filename - the filename where the stack dump is logged
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   * @throws IllegalArgumentException if filename is null
   */
  public void printStackDump(String filename) throws InvalidVmException,RemoteException;
  

  /**
   * Logs a heap dump in the work directory of the current Vm.
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public void dumpHeap() throws InvalidVmException,RemoteException;

  /**
   * Logs a heap dump in a specified file of the current Vm.
   * @param filename - the filename where the heap dump is logged
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   * @throws IllegalArgumentException if filename is null
   */
  public void dumpHeap(String filename) throws InvalidVmException,RemoteException;

  /**
   * Forces a garbage collection run on the current Vm.
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public void forceGc() throws InvalidVmException,RemoteException;

  /**
   * Forces a gc which tries to cleanup as much as possible. 
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public void forceMaxGc() throws InvalidVmException,RemoteException;

  /**
   * Prints an overview of all garbage collection runs in the work directory of the current Vm. 
   * The information which are logged are the same which you get with the JRockit production "-verbose:gc".
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public void dumpGcHistory() throws InvalidVmException,RemoteException;

  /**
   * Get an overview of all garbage collection runs. 
   * The information contained in the ArrayList are the same which you get with the JRockit production "-verbose:gc".
   * @return A String ArrayList of the garbage collection overview of the current Vm. Each String represents one line 
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public ArrayList<String> getGcHistory() throws InvalidVmException,RemoteException;

  /**
   * Prints a overview of all class statistics in the work directory of the current Vm. 
   * Not all data is available in JDK6 !
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public void dumpClassStatistic() throws InvalidVmException,RemoteException;

  /**
   * Prints detailed class statistics in the work directory of the current Vm.
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public void dumpDetailedClassStatistic() throws InvalidVmException,RemoteException; 

  /**
   * Get an overview of all class statistics. Not all data is available in JDK6 ! 
   * The information contained in the ArrayList are the same which you get with the HotSpot option "-XX:+PrintClassHistogram".
   * @return A String ArrayList of the class statistics overview of the current Vm. Each String represents one line 
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public ArrayList<String> getClassStatistic() throws InvalidVmException,RemoteException; 

  /**
   * Get an detailed class statistics of the current Vm . 
   * The information contained in the ArrayList are the same which you get with the HotSpot option "-XX:+PrintClassStatistics".
   * @return A String ArrayList of the detailed class statistics of the current Vm. Each String represents one line 
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public ArrayList<String> getDetailedClassStatistic() throws InvalidVmException,RemoteException;
  
  /**
   * Get an overview of the code blobs of nmethods of the current Vm . 
   * The information contained in the ArrayList are the subset of the information which you get with the HotSpot option "-XX:+PrintCodeCache".
   * @param prefixblobName prefixblobName
   * @param printIncludingNonNmethods printIncludingNonNmethods
   * @return A String ArrayList of the detailed information of the current Vm. Each String represents one line 
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public ArrayList<String> getCodeblobs(String prefixblobName, boolean printIncludingNonNmethods) throws InvalidVmException,RemoteException;

  
  /**
   * Prints a overview of the code blobs of nmethods of the current Vm in the work directory of the current Vm. 
   * The information which are logged are less than what you get with the HotSpot option "-XX:+PrintCodeCache".
   * @param prefixblobName prefixblobName
   * @param printIncludingNonNmethods printIncludingNonNmethods
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public void dumpCodeblobs(String prefixblobName, boolean printIncludingNonNmethods) throws InvalidVmException,RemoteException;

  
  /**
   * Returns an overview containing information about errors.
   * @return overview with information about errors of the current Vm. Each String represents one line 
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public ArrayList<String> getHsErrorInfo() throws InvalidVmException,RemoteException;
  
  /**
   * Prints detailed information about errors in the work directory of the current Vm.
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public void dumpHsErrorInfo() throws InvalidVmException,RemoteException;
  
  /**
   * Get an overview of the current VM with respect to internal symbols, distinguishing symbols table and symbols itself. 
   * The information contained in the ArrayList are the same which you get with the HotSpot option "-XX:+PrintSymbolTable".
   * @return A String ArrayList of the  information of the current Vm. Each String represents one line 
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public ArrayList<String> getSymbolInfo() throws InvalidVmException,RemoteException; 
  
  /**
   * Prints a overview of the current VM with respect to internal symbols, distinguishing symbol table and symbols in the work directory of the current Vm. 
   * The information which are logged are the same which you get with the HotSpot option "-XX:+PrintSymbolTable".
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public void dumpSymbolInfo() throws InvalidVmException,RemoteException; 

  /**
   * Get an overview of the current VM with respect to internal symbols filtered by the parameter flags, distinguishing symbols table and symbols itself. 
   * This function works basically like getSymbolInfo but allows the specific filtering defined by the parameter flags, 
   * so if you pass as flags PrintOnlySymbols, then the returned ArrayList will contain only the internal symbols of the VM and no information about the symbol table. 
   * @param flags flags
   * @return A String ArrayList of the  information of the current Vm. Each String represents one line 
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public ArrayList<String> getSymbolInfo(int flags) throws InvalidVmException,RemoteException; 
  
  /**
   * Prints a state of the VM in the logfile.
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public void dumpSafepointState() throws InvalidVmException,RemoteException;

  /**
   * Prints dynamic libraries (DLL) in the work directory of the current Vm.
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public void dumpDllInformation() throws InvalidVmException,RemoteException;

  /**
   * Get an overview of the dynamic libraries (DLL) in the current Vm.
   * The information contained in the ArrayList are the same which you get with the Jrockit option "-verbosedll  -XX:+LazyBEAInitAgent"
   * @return A String ArrayList of the dynamic libraries of the current Vm. Each String represents one line 
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public ArrayList<String> getDllInformation() throws InvalidVmException,RemoteException; 

  /**
   * Displays a limited amount of Vm information saved in internal (native) memory.
   * @param everyNth displays every Nth event
   * @return A String ArrayList of the  information saved in internal (native) memory of the current Vm. Each String represents one line 
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public ArrayList<String> getFlightrecorder(int everyNth) throws InvalidVmException,RemoteException;  

  /**
   * This function starts the debugging of a VM.
   * If no debugging is started before and no port range is set for the new Vm the default value is taken.
   * @param suspendPolicy - the policy regarding to suspension during debug
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   * @see com.sap.jvm.monitor.remoteCluster.RemoteVm#setDefaultDebugPortRange(PortRange)
   */
  public void startDebug(SuspendPolicy suspendPolicy) throws InvalidVmException,RemoteException;

 
  /**
   * This function starts the debugging of a VM in local debug mode.
   * If no debugging is started before and no port range is set for the new Vm the default value is taken.
   * If local mode is not present, the default mode will be used. See JVMTI Specs.
   *'-XXallow_additional_agents_debug'-flag must be specified.
   * @param suspendPolicy - the policy regarding to suspension during debug
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public void startLocalDebug(SuspendPolicy suspendPolicy) throws InvalidVmException,RemoteException;
  
  /**
   * Stops debug mode.
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public void stopDebug() throws InvalidVmException,RemoteException;
  
  /**
   * This function starts the VM profiling.
   * If no port range is set for the Vm the default value is taken.
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   * @see com.sap.jvm.monitor.remoteCluster.RemoteVm#setDefaultProfilingPortRange(PortRange)
   */
  public void startProfiling() throws InvalidVmException,RemoteException; 
  
  /**
   * This function stops the VM profiling.
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public void stopProfiling() throws InvalidVmException,RemoteException;
  
  /**
   * <p>
   * This function is for checking if JVM supports operation
   * @param operation represents an operation
   * @return true if operation is supported else false
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   * </p>
   */
  public boolean supportsOperation(MonitorOperation operation) throws InvalidVmException,RemoteException;
  
  /**
   * <p>
   * This function executes a operation, which belongs to it. If the operation is not supported and 
   * InvalidDebugInfoOperation exception is thrown
   * The optional parameters depend of the running JVM.
   * </p>
   * @param operation represents an operation
   * @param optionalParameters optional parameters for the operation
   * @return statehandle name
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   * @throws RemoteException if a RemoteException occurs
   */
  public ArrayList<String> performOperation(MonitorOperation operation, String... optionalParameters) throws InvalidVmException,RemoteException;
  
  /**
   * Explicit call to start the attach server.
   * @throws RemoteException if a RemoteException occurs
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation
   */
  public void startAttachServer() throws InvalidVmException,RemoteException; 
  
  /**
   * Checks if the attach server is started. The attach server only starts manually or if a remote cluster is used.
   * Note that only if a remote cluster is used, the server start is triggered automaically when the cluster
   * is started.
   * @return true if the attach server is started, otherwise false
 * @throws RemoteException 
 * @throws InvalidVmException 
   */
  public boolean attachServerIsStarted() throws InvalidVmException, RemoteException;
  
  /**
   * Returns the complete history of previous garbage collections.
   * The collector must be a VmGcCollector implementing the GenerationalCollector
   * interface otherwise this method returns always zero.
   * @return the byte array representation of the CSV file contents which contain the complete history of previous garbage collections 
   * @throws InvalidVmException if this VM is not valid anymore or does not support operation 
   * @throws RemoteException if a RemoteException occurs
   */
  public byte[] retrieveCompleteGcHistory() throws InvalidVmException, RemoteException;
}
