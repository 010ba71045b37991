package com.sap.vmc.core.monitor.vm;

/**
 * The
 * <code>ExtendedVmSnapshot</code> interface is implemented by classes
 * that represent extended information about a virtual machine, 
 * including detailed information about each thread.
 */
@Deprecated
public interface ExtendedVmSnapshot extends VmSnapshot {
    /**
     * <code>getAllThreadSnapshots</code> returns the thread related snapshot for all
     * threads.
     *
     * @return thread snapshot related information for all threads
     */
    public ThreadSnapshot[] getAllThreadSnapshots();
    
    /**
     * <code>getMonitorInfo</code> For all monitor objects which can be
     * attached to thread this function returns which thread owns the lock
     * for an object and which threads are waiting to own the lock.
     *
     * @return an array of monitor information
     */
    public MonitorInfo[] getMonitorInfo();

}
