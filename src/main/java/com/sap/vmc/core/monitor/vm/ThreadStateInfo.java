package com.sap.vmc.core.monitor.vm;

import com.sap.vmc.core.monitor.ExtendedStackTraceElement;

/**
 * The
 * <code>ThreadStateInfo</code> interface is implemented by classes that
 * represent thread related state information.
 */
@Deprecated
public interface ThreadStateInfo {
    /**
     * Get the name of the thread.
     * 
     * @return the name of the thread
     */
    public String getThreadName();

    /**
     * Returns the state of the thread.
     * 
     * @return The state of the thread
     */
    public int getThreadState();
    
    /**
     * Gets the current suspend status of this thread.
     * 
     * @return true if the thread is suspended, otherwise false
     */
    public boolean isSuspended();

    /**
     * Returns the current value of the schedule counter. The bounds of the
     * schedule counter are 0 and 255. Each time the current thread gets control
     * of the CPU, the counter value increases by 1. If this value overruns 255
     * it starts at 0 again. If the current thread blocks for a longer period of
     * time (e.g. because of an I/O) the value is shifted to the right. If the
     * current thread is not able to get control of the CPU because other threads
     * constantly interrupt it, then the value is shifted to the left.
     * 
     * @return The schedule counter
     */
    public int getScheduleCount();

    /**
     * Returns a snapshot of the stack trace of the given thread.
     * 
     * @return The snapshot of the stack trace of the thread.
     */
    public ExtendedStackTraceElement[] getStackTrace();
}
