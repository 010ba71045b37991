package com.sap.jvm.monitor.vm;

/**
 * 
 * Root interface to access state information of a specific virtual machine (VM). 
 * <p>
 * Typically, it may be interesting to know whether and which trace flags have
 * been set, using {@link #getTraceFlags()}. Please note: SAP JVM only!
 * 
 */
public interface VmStateInfo {
	
	/**
	 * Obtains the JVM index. 
	 * <p>
	 * A JVM Index whose 
	 * value is set to 0, may indicate that the current JVM is no longer running (and 
	 * therefore is marked as dead), whereas any positive value may indicate 
	 * the position of the JVM within all running JVMs on the same host.
	 * <p>
	 * Note that the JVM index and its corresponding name may be useful for 
	 * presenting the JVM to the users, and to identify a JVM within a group 
	 * of JVMs. This is especially useful for the integration called with an ASE.
	 * 
	 * @return the JVM index.
	 */
	int getVmIndex();

    /**
     * Returns the <i>current</i> JVM trace flags that have
     * been set by the user using command line parameters.
	 * 
	 * @return the trace flags.
	 */
	VmTraceFlagsSet getTraceFlags();

	/**
	 * Returns the process id (PID) of the current virtual
	 * machine (VM).
	 * 
	 * @return the process id (PID).
	 */
	int getPid();
	
	
}
