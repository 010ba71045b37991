package com.sap.vmc.core.monitor.vm;

/**
 * The
 * <code>ThreadSnapshot</code> interface is implemented by classes that
 * represent thread related snapshot information.
 */
@Deprecated
public interface ThreadSnapshot {
    /**
     * Determines the numerical id of the current thread.
     * 
     * @return the numerical thread id
     */
    public int getNumericalThreadId();

    /**
     * Determines the thread related time information.
     * 
     * @return the thread related time information.
     */
    public ThreadTimeInfo getThreadTimeInfo();

    /**
     * Determines the thread related memory information.
     * 
     * @return the thread related memory information.
     */
    public ThreadMemoryInfo getThreadMemoryInfo();

    /**
     * Determines the thread related I/O information.
     * 
     * @return the thread related I/O information.
     */
    public ThreadIOInfo getThreadIOInfo();

    /**
     * Determines the thread related state information.
     * 
     * @return The thread related state information.
     */
    public ThreadStateInfo getThreadStateInfo();

    /**
     * Determines the thread related application information.
     * 
     * @return The thread related application information.
     */
    public ThreadAppInfo getThreadAppInfo();
}
