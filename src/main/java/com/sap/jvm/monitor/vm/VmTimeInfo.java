package com.sap.jvm.monitor.vm;

/**
 * Root interface to access time information of a specific virtual machine (VM).
 *
 */
public interface VmTimeInfo {
	
	/**
	 * Retrieves the amount of CPU time consumed by the virtual
	 * machine (VM), that is, the sum of user and system time as provided by the operating system.
	 * <p>
	 * CPU time is not available on all supported platforms (e.g. HP-UX and Windows). 
	 * If not available a value of -1 is 
	 * returned.
	 * 
	 * @return the accumulated VM CPU time (in milliseconds), that is, user + system, or -1 
	 * if not supported by the platform.
	 */
	long getCpuTime();
	
	/**
	 * Retrieves the amount of system time conusmed by the virtual
	 * machine (VM).
	 * <p>
	 * System time is not available on all supported platforms (e.g. HP-UX and Windows). 
	 * If not available a value of -1 is 
	 * returned.
	 * 
	 * @return the accumulated VM system time (in milliseconds) as reported by the operating system,
	 * or -1 if not supported by the platform.
	 */
	long getSystemTime();
	
	/**
	 * Retrieves the amount of user time conusmped by the virtual
	 * machine (VM).
	 * <p>
	 * User time is not available on all supported platforms (e.g. HP-UX and Windows). 
	 * If not available a value of -1 is 
	 * returned.
	 * 
	 * @return the accumulated VM user time (in milliseconds), or -1 if not supported by the platform.
	 */
	long getUserTime();
	
	/**
	 * Retrieves the amount of accumulated CPU time (of all threads) during
	 * processing of requests, as tracked by SAP JVM.
	 * 
	 * @return the processing time of requests.
	 */
	long getProcessingTime();
}
