package com.sap.jvm.monitor.vm;

/**
 * Provides informations about debugging the current VM on demand.
 */
public interface VmDebugInfo
{
    /**
     * Determines if debug on demand is supported for the current VM.
     *
     * @return <code>true</code> if debug on demand is supported.
     */
    public boolean isDebugOnDemandSupported();

    /**
     * Returns the configured default port range for debugging.
     *
     * @return the configured default debug port range of the VM.
     */
    public PortRange getDefaultDebugPortRange();

    /**
     * Returns the state of debugging on the VM.
     *
     * @return the state of debugging on the VM.
     */
    public DebugState getDebugState();

    /**
     * Returns the port number of the running debugger.
     *
     * @return debug port.
     */
    public int getDebugPort();

    /**
     * Returns the address of the debug client.
     *
     * @return Debug client address.
     */
    public String getDebugClient();

    /**
     * Determines whether the debugger is a local one.
     * 
     * @return true if a local debugger is running
     */
    public boolean isLocalOnly();
}
