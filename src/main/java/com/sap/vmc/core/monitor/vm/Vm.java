package com.sap.vmc.core.monitor.vm;

import com.sap.vmc.core.monitor.profiling.VmProfilingInfo;

/**
 * The <code>Vm</code> interface is implemented by classes that represent virtual machines.
 */
@Deprecated
public interface Vm {
    /**
     * Checks the validity of this VM handle. As VMs may be shut down any time, the validity must be checked before
     * using a VM handle.
     * 
     * @return valid <code>true</code> if running, <code>false</code> if not running
     */
    public boolean isValid();

    /**
     * Gets the unique VM index for this VM.
     * 
     * @return the index
     */
    public int getVmIndex();

    /**
     * Creates a so-called handle representing this VM which can be decoded later to obtain the VM again; handle is
     * unique, i.e. it represents only this VM in the current VM array. Encoded strings can be stored elsewhere, e.g. in
     * monitoring data records.
     * 
     * @return handle to an VM
     */
    public String encode();

    /**
     * Determines the common information.
     * 
     * @throws InvalidVmException If the current VM is not anymore valid.
     * @return the common VM information
     */
    public VmSnapshot getVmSnapshot() throws InvalidVmException;

    /**
     * Determines the memory information.
     * 
     * @throws InvalidVmException If the current VM is not anymore valid.
     * @return the memory information
     */
    public VmMemoryInfo getMemoryInfo() throws InvalidVmException;

    /**
     * Determines the time information.
     * 
     * @throws InvalidVmException If the current VM is not anymore valid.
     * @return the time information
     */
    public VmTimeInfo getTimeInfo() throws InvalidVmException;

    /**
     * Determines the state information.
     * 
     * @throws InvalidVmException If the current VM is not anymore valid.
     * @return the state information
     */
    public VmStateInfo getStateInfo() throws InvalidVmException;

    /**
     * Determines the debugging information.
     * 
     * @throws InvalidVmException If the current VM is not anymore valid.
     * @return the VM related debug information.
     */
    public VmDebugInfo getDebugInfo() throws InvalidVmException;
    
    /**
     * Determines the profiling information.
     * 
     * @throws InvalidVmException If the current VM is not anymore valid.
     * @return the VM related profiling information.
     */
    public VmProfilingInfo getProfilingInfo() throws InvalidVmException;

    /**
     * Set the trace flags of this VM.
     * 
     * @param flags The new trace flags
     * @throws InvalidVmException If the current VM is not anymore valid.
     */
    public void setTraceFlags(VmTraceFlagsSet flags) throws InvalidVmException;

    /**
     * Sets the default port range of this virtual machine used to establish debug connections.
     *<ul>
     *<li>
     *If the option <code>jvm.vm_{vmIdx}.controli.port</code> is set,
     *it defines the default port range.<br>
     *</li>
     *<li>
     *Otherwise, if option <code>jvm.vm_{vmIdx}.control.port</code> is set,
     *port numbers are computed from this port by adding vmIdx to it.
     *This port range is used as default.
     *</li>
     *
     * <li>
     * Otherwise, if option <code>net.port.range</code> is set, the values of this option are used as default port range.
     * </li>
     *
     * <li>
     * Otherwise, the default port range is 50005 - 50010 plus vmIdx.<br>
     * </li>
     *</ul> 
     * This is the default port range that will be used for all debug on demand calls.
     * To reset to the default by the options stored in the configuration, set the values to 0.
     *
     * @param range Defines a range of valid port numbers. Port range including
     *        any value <=0 is invalid.
     * @throws InvalidVmException If the current virtual machine is not valid
     *         anymore
     */
    public void setDefaultDebugPortRange(PortRange range)
                      throws InvalidVmException;

    /**
     * Sets the default port range of this virtual machine used to establish profiling connections.
     * See {@link #setDefaultDebugPortRange(PortRange)} for analogous description.
     * This is the default port range that will be used for all profiling calls.
     * To reset to the default by the options stored in the configuration, set the values to 0.
     *
     * @param range Defines a range of valid port numbers. Port range including
     *        any value <=0 is invalid.
     * @throws InvalidVmException If the current virtual machine is not valid
     *         anymore
     */
    public void setDefaultProfilingPortRange(PortRange range)
                      throws InvalidVmException;


    /**
     * Cancel the virtual machine. Asynchronously posts a cancel request to the VM. The behavior depends on the actual
     * setting of trace flag exitOnCancel. If exitOnCancel is true the VM always terminates. Otherwise a cancel event
     * might be sent to the observer, if it exists. If no observer exists or does not consume the event, the VM
     * terminates. see {@link VmTraceFlagsSet#getExitOnCancel}
     * @throws InvalidVmException If the current VM is not anymore valid.
     */
    public void cancel() throws InvalidVmException;

    /**
     * Immediately exits this VM.
     *
     * @param exitCode 0 or any value <code>!-1 </code> requests normal exit,
     *        <code>-1</code> requests abnormal exit simulates a crash.
     * @throws InvalidVmException If the current VM is not anymore valid.
     */
    public void exit(int exitCode) throws InvalidVmException;

    /**
     * Prints the stack dump for all alive threads to a trace file.
     * @throws InvalidVmException If the current VM is not anymore valid.
     */
    public void printStackDump() throws InvalidVmException;

    /**
     * Attaches a debugger by "restricting" the Java Interpreter of this VM.
     * 
     * @param suspendPolicy determines which threads to suspend at events
     * @throws InvalidVmException If the current VM is not anymore valid.
     */
    public void startDebug(int suspendPolicy) throws InvalidVmException;

    /**
     * Detaches the debugger from this VM. If the session ends a debugger does not need to detach explicitely which
     * means on-demand debugging is flexible.
     * @throws InvalidVmException If the current VM is not anymore valid.
     */
    public void stopDebug() throws InvalidVmException;

    /**
     * Activates profiling for this VM. May be used in addition to a debugger, i.e. merged debugging-profiling sessions
     * are supported.
     * @throws InvalidVmException If the current VM is not anymore valid.
     */
    public void startProfiling() throws InvalidVmException;

    /**
     * Deactivates profiling for this VM. Does NOT affect any debugger.
     * @throws InvalidVmException If the current VM is not anymore valid.
     */
    public void stopProfiling() throws InvalidVmException;
    
    /**
     * Determines JIT compiler related information.
     * 
     * @throws InvalidVmException If the current VM is not anymore valid.
     * @return the JIT compiler related information.
     */
    public VmJITInfo getJITInfo() throws InvalidVmException;
}
