package com.sap.jvm.monitor.vm;

/**
 * Container class for {@link MxMonitor MX monitor} information.
 *
 */
public interface MonitorInfo {
    
    /**
     * Returns the name of the monitor. For example "com/sap/test/MonitorClass@0x1234567".
     * 
     * @return Monitor name.
     */
    public String getMonitorName(); 
    
    /**
     * Returns the address of the Monitor.
     * 
     * @return Address of the monitor.
     */
    public long getAddress();
    
    /**
     * Returns the ThreadId of the Monitor Owner. 
     * Returns -1 if the Monitor has no owner.
     * 
     * @return Thread ID of the MonitorOwner or -1 if the Monitor has no owner.
     */
    public long getOwner();
    
    /**
     * Returns the String of the Monitor Owner.
     * Returns "no owner" if the Monitor has no owner.
     * 
     * @return Printable Monitor Owner.
     */
    public String getOwnerAsString();
    
    /**
     * Returns the list of all locking threads.
     * CAUTION: Due to internal API problems only threads representing java-objects are returned!
     * 
     * @return List of ThreadIds.
     */
    public long[] getLockingThreads();
    
    /**
     * Returns the list of all waiting threads.
     * CAUTION: Due to internal API problems only threads representing java-objects are returned!
     * 
     * @return List of ThreadIds.
     */
    public long[] getWaitingThreads();
    
    /**
     * Returns the locking threads as String list.
     * 
     * @return The printable version of the locking threads.
     */
    public String[] getLockingThreadsAsString();
    
    /**
     * Returns the waiting threads as String list.
     *  
     * @return The printable version of the waiting threads.
     */
    public String[] getWaitingThreadsAsString();

}
