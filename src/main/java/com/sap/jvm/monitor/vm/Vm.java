package com.sap.jvm.monitor.vm;

import java.util.ArrayList;

/**
 * A Vm record describes an SAP JVM which is reachable by the JVM Monitor agent. It provides access to many statistical
 * information about that VM and it also provides options to start and stop several VM internal tools like monitoring and
 * debugging.
 * <p>
 * It's important to understand that this Vm record gives information at a certain point of time. It's therefore rather a
 * snapshot of the Vm than a real Vm, although it has the same name and the same Vm index.
 * <p>
 * Although you can get a Vm record from another thread, it is recommended to use only Vm records provided by that thread
 * to whom you need those Vm records.
 */
public interface Vm
{
    /**
     * Checks for validity of the object. This object is valid if it refers to an existing VM. A VM doesn't exist if it
     * has been terminated or crashed.
     *
     * @return <code>true</code> if the object is valid.
     */
    public boolean isValid();

    /**
     * Returns the VM index.
     * <p>
     *
     * @return the VM index
     *
     */
    public int getVmIndex();

    /**
     * Encodes the Vm to an easier readable string. This string could e.g. be used in the Java Monitor to store the Vm to
     * the context.
     *
     * @return an string encoded Vm record.
     */
    public String encode();

    /**
     * Returns all informations about the current Vm.
     *
     * @return the <code>VmSnapshot</code> object.
     * @throws InvalidVmException
     */
    public VmSnapshot getVmSnapshot()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Returns data about the current memory usage of this VM.
     *
     * @return the <code>VmMemoryInfo</code> object
     * @throws InvalidVmException
     */
    public VmMemoryInfo getMemoryInfo()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Returns data about the time usage of this VM.
     *
     * @return the <code>VmTimeInfo</code> object
     * @throws InvalidVmException
     */
    public VmTimeInfo getTimeInfo()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Returns data about the current state this VM.
     *
     * @return a <code>VmStateInfo</code> object.
     * @throws InvalidVmException
     */
    public VmStateInfo getStateInfo()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Returns data about the startup of this VM.
     *
     * @return a <code>VmStartInfo</code> object.
     * @throws InvalidVmException
     */
    public VmStartInfo getStartInfo()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Returns data about debugging this VM.
     *
     * @return the <code>VmDebugInfo</code> object.
     * @throws InvalidVmException
     */
    public VmDebugInfo getDebugInfo()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Returns data about profiling the current VM.
     *
     * @return the <code>VmProfilingInfo</code> object.
     * @throws InvalidVmException
     */
    public VmProfilingInfo getProfilingInfo()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Returns information about the trace flags of the current VM.
     *
     * @return the <code>VmTraceFlagsSet</code> object.
     * @throws InvalidVmException
     */
    public VmTraceFlagsSet getTraceFlags()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Sets the new trace flags for the VM.
     *
     * @param traceFlags the new trace flags of the VM.
     * @throws InvalidVmException
     */
    public void setTraceFlags(com.sap.jvm.monitor.vm.VmTraceFlagsSet traceFlags)
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Sets the current default debug port range for the VM. This port range will take effect when a debugger is attached
     * through \p jdb.
     *
     * @param portRange range of port numbers from which a debug port is selected.
     *
     * @throws InvalidVmException
     */
    public void setDefaultDebugPortRange(com.sap.jvm.monitor.vm.PortRange portRange)
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Sets the current default profiling port range for the VM. This port range will take effect when the profiling
     * server is started.
     *
     * @param portRange range of port numbers from which a profiling port is selected.
     *
     * @throws InvalidVmException
     */
    public void setDefaultProfilingPortRange(com.sap.jvm.monitor.vm.PortRange portRange)
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Shuts down the VM.
     *
     * @param code the exit code of the VM.
     * @throws InvalidVmException
     */
    public void exit(int code)
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Advices the current vm to create a stack dump.
     *
     * @throws InvalidVmException
     */
    public void printStackDump()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Advices the current vm to create a stack dump on the file system.
     *
     * @param fileName file name of the stack dump on the file system.
     * @throws InvalidVmException
     */
    public void printStackDump(java.lang.String fileName)
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Advices the current VM to create a stack dump.
     * 
     * @throws InvalidVmException
     */
    public  ArrayList<String> getStackDump()
        throws com.sap.jvm.monitor.vm.InvalidVmException;
    
    
    /**
     * Advices the current VM to create a heap dump.
     *
     * @throws InvalidVmException
     */
    public void dumpHeap()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Advices the current VM to create a heap dump on the file system.
     *
     * @param fileName file name of the heap dump on the file system.
     * @throws InvalidVmException
     */
    public void dumpHeap(java.lang.String fileName)
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Advices the current VM to start garbage collect.
     *
     * @throws InvalidVmException
     */
    public void forceGc()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Advices the current VM to start a maximum garbage collect.
     *
     * @throws InvalidVmException
     */
    public void forceMaxGc()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Prints the (Full) GC History information.
     *
     * @throws InvalidVmException
     */
    public void dumpGcHistory()
        throws com.sap.jvm.monitor.vm.InvalidVmException;
    
    /**
     * Returns the (Full) GC History information.
     *
     * @throws InvalidVmException
     */
    public  ArrayList<String> getGcHistory()
        throws com.sap.jvm.monitor.vm.InvalidVmException;
    
    /**
     * Retrieves the binary GC information
     *
     * @throws InvalidVmException
     */
    public  byte[] retrieveCompleteGcHistory()
        throws com.sap.jvm.monitor.vm.InvalidVmException;
    
    /**
     * Prints the class statistics information.
     *
     * @throws InvalidVmException
     */
    public void dumpClassStatistic()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Prints the detailed class statistics information.
     *
     * @throws InvalidVmException
     */
    public void dumpDetailedClassStatistic()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Advices the current VM to create a class statistics.
     *
     * @throws InvalidVmException
     */
    public  ArrayList<String> getClassStatistic()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Advices the current VM to create a detailed class statistics.
     *
     * @throws InvalidVmException
     */
    public  ArrayList<String>  getDetailedClassStatistic()
        throws com.sap.jvm.monitor.vm.InvalidVmException;
    
    /**
     * Prints the information for all loaded DLLs.
     *
     * @throws InvalidVmException
     */
    public void dumpDllInformation()
        throws com.sap.jvm.monitor.vm.InvalidVmException;
 
    /**
     * Returns the information for all loaded DLLs.
     *
     * @throws InvalidVmException
     */
    public  ArrayList<String>   getDllInformation()
        throws com.sap.jvm.monitor.vm.InvalidVmException;
    
    /**
     * Print information about all compiled blobs.
     *
     * @param filter only code which matches filter is printed. If filter entered is null, a filter is not applied.  
     * @param bFull prints only in full format.
     *
     * @throws InvalidVmException
     */
    public void dumpCodeblobs(String filter, boolean bFull)
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Returns information about all compiled blobs.
     *
     * @param filter only code which matches filter is printed. If filter entered is null, a filter is not applied.
     * @param bFull prints only in full format.
     *
     * @throws InvalidVmException
     */
    public  ArrayList<String>  getCodeblobs(String filter, boolean bFull)
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Prints detailed error information about the JVM.
     *
     * @throws InvalidVmException
     */
    public void dumpHsErrorInfo()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Returns detailed error information about the JVM.
     *
     * @throws InvalidVmException
     */
    public  ArrayList<String> getHsErrorInfo()
        throws com.sap.jvm.monitor.vm.InvalidVmException;
    
    /**
     * Prints detailed information about symbols.
     *
     * @throws InvalidVmException
     */
    public void dumpSymbolInfo()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Returns detailed information about symbols.
     *
     * @throws InvalidVmException
     */
    public  ArrayList<String> getSymbolInfo()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Returns detailed information about symbols.
     *
     * @throws InvalidVmException
     */
    public  ArrayList<String> getSymbolInfo(int limit)
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Dumps the status of the safepoint mechanism.
     *
     * @throws InvalidVmException
     */
    public void dumpSafepointState()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Returns events in the flightrecorder
     *
     * @param limit amount of events
     * 
     * @throws InvalidVmException
     */
    public  ArrayList<String> getFlightrecorder(int limit)
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    
    /**
     * Starts a debugger on the VM.
     * 
     * @param suspendPolicy the suspend policy of the debugger.
     * @throws InvalidVmException
     */
    public void startDebug(SuspendPolicy suspendPolicy)
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Starts a local debugger on the VM.
     * 
     * @param suspendPolocy the suspend policy of the debugger.
     * @throws InvalidVmException
     */
    public void startLocalDebug(SuspendPolicy suspendPolocy)
    throws com.sap.jvm.monitor.vm.InvalidVmException;
    
    /**
     * Stops the debugger on the VM.
     * 
     * @throws InvalidVmException
     */
    public void stopDebug()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Starts profiling using the individual settings.
     *
     * @throws InvalidVmException
     */
    public void startProfiling()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Stops profiling.
     *
     * @throws InvalidVmException
     */
    public void stopProfiling()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Determines if a certain operation is supported for the current VM.
     *
     * @param op the operation for which the validity will be checked.
     * @return <code>true</code> if the operation is supported for this VM.
     *
     * @throws InvalidVmException
     * @throws NullPointerException
     *
     */
    public boolean supportsOperation(com.sap.jvm.monitor.vm.MonitorOperation op)
        throws com.sap.jvm.monitor.vm.InvalidVmException;


    /**
     * Executes a certain Operation with the given arguments for the current VM.
     *
     * @param op the operation which will be executed.
     * @param arguments named arguments will be passed to the operation execution.
     * @return the return list of lines depending on the choosen operation's return type.
     *
     * @throws InvalidVmException
     * @throws NullPointerException
     */
    public 	ArrayList<String> performOperation(com.sap.jvm.monitor.vm.MonitorOperation op, final String... arguments)
        throws com.sap.jvm.monitor.vm.InvalidVmException;
  
    /**
     * Starts the attach server.
     * 
     * @throws InvalidVmException
     */
    public void startAttachServer()
        throws com.sap.jvm.monitor.vm.InvalidVmException;

    /**
     * Checks if the attach server is running.
     *
     * @throws InvalidVmException
     */
    public boolean attachServerIsStarted()
    throws com.sap.jvm.monitor.vm.InvalidVmException;
}
