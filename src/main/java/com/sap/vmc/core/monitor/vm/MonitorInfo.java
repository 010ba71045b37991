package com.sap.vmc.core.monitor.vm;

/**
 * The <code>MonitorInfo</code> interface is implemented by classes that
 * represent the associated thread for a monitor object.
 */
@Deprecated
public interface MonitorInfo {
    /**
     * Determines the name of the monitor. If multiple monitors with the same name exist, the name is used with a following index (e.g. test, test#1, test#2)
     * @return the name of the monitor (Java object)
     */
    public String getMonitorName();

    /**
     * Determines the memory address of the monitor/object. This value can be
     * used to detect deadlocks involving multiple monitors with the same name.
     *
     * @return the address of the monitor/object
     */
    public long getAddress();

    /**
     * Determines the id of the thread that has locked the monitor.
     * @return the owner (id) of the monitor. This method returns -1 if the
     * monitor is not owned (unlocked) by a thread.
     */
    public int getOwner();

    /**
     * Determines the id of the thread that has locked the monitor.
     * @return the owner (id) of the monitor. This method returns an empty
     * String if the monitor is not owned (unlocked) by a thread.
     */
    public String getOwnerAsString();

    /**
     * Returns a list of the ids of all threads that own a lock on the monitor, or an empty array if these do not exist.
     *
     * @return the ids of all owning threads.
     */
    public int[] getLockingThreads();

    /**
     * Returns a list of the ids of all threads waiting for this monitor, or an empty array otherwise.
     * @return the ids of all threads waiting for this monitor.
     */
    public int[] getWaitingThreads();

    /**
     * Returns a list of the ids of all threads that own a lock on the monitor, or an empty array if these do not exist.
     * Typically, the array contains only one locking thread, but it can contain more than one entry for reentrant locks.
     * @return the ids of all owning threads.
     */
    public String[] getLockingThreadsAsString();

    /**
     * Returns a list of the ids of all threads waiting for this monitor, or an empty array otherwise.
     * @return the ids of all threads waiting for this monitor.
     */
    public String[] getWaitingThreadsAsString();
}
