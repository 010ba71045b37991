package com.sap.vmc.core.monitor.vm;

/**
 * The
 * <code>ThreadTimeInfo</code> interface is implemented by classes that
 * represent thread related time information. All numbers are returned as
 * nanoseconds and are relative to the time a thread is created.
 */
@Deprecated
public interface ThreadTimeInfo {
    /**
     * A method to get the active CPU time consumed by this Thread. If JVMC was
     * start with the option extended.thread.info set to true, CPU time is both
     * the user and system time. If JVMC was start with the option
     * extended.thread.info set to false or not set, CPU time is 0 except
     * system-threads for which is the sum of system and user time. Please note
     * that VmSnapshot (ExtendedVmSnapshot) provides the extra parameter
     * systemAndUserThreadTimesSupported. It shows whether system and user
     * thread times are supported by this JVM
     * 
     * @return the CPU time of this Thread in nanoseconds
     */
    public long getCpuTime();

    /**
     * A method to get the system time consumed by this Thread. If not supported
     * (also if JVMC was start with the option extended.thread.info set to
     * false), the method returns 0. If JVMC was start with the option
     * extended.thread.info set to true, system time is only available for
     * system threads and 0 for other threads. Please note that VmSnapshot
     * (ExtendedVmSnapshot) provides the extra parameter
     * systemAndUserThreadTimesSupported. It shows whether system and user
     * thread times are supported by this JVM.
     * 
     * @return the system time of this Thread in nanoseconds
     */
    public long getSystemTime();

    /**
     * A method to get the user time consumed by this Thread. If not supported
     * (also if JVMC was start with the option extended.thread.info set to
     * false), the method returns 0. If JVMC was start with the option
     * extended.thread.info set to true, user time is only available for
     * non-system threads and 0 for system threads. Please note that VmSnapshot
     * (ExtendedVmSnapshot) provides the extra parameter
     * systemAndUserThreadTimesSupported. It shows whether system and user
     * thread times are supported by this JVM.
     * 
     * @return the user time of this Thread in nanoseconds
     */
    public long getUserTime();

    /**
     * It gets the time that the thread job use to serve an request.
     * 
     * @return the processing time of this Thread in nanoseconds
     */
    public long getProcessingTime();
}
