package com.sap.jvm.monitor.vm;

/**
 * 
 * Root interface to access profiling information of a specific virtual machine (VM).
 * <p>
 * Besides providing the list of <i>active profiling runs</i>, which can be
 * queried by using {@link #getNrOfActiveProfilingRuns()}, the following
 * information can be outlined:
 * <ul>
 *	<li> The current profiling <i>port</i> used to attach external tools retrieving current profiling information can be retrieved by calling {@link #getProfilingPort()}.
 *	<li> The current <i>profiler attached</i> status can be determined by calling {@link #isProfilerAttached()}.
 *	<li> The current status of the <i>command line profiling</i> engine can be determined by calling {@link #isCommandLineProfilingEnabled()}.
 *	<li> The current status of the <i>attachable profiling run</i> can be determined by calling {@link #hasAttachableProfilingRun()} 
 * </ul>
 */
public interface VmProfilingInfo {
	
	/**
	 * Obtains the number of active profiling runs for this virtual machine (VM).
	 * <p>
	 * Profiling runs started directly from SAP JVM - i.e. via Java SE profiling command line
	 * options such as <i>commandlineprofiling</i>, <i>programmsampling</i>, or <i>noprogramsampling</i>
	 * - are counted as well as all attachable profiling runs, which can be started
	 * via SAP JVM Profiler.
	 * However, the number of active profiling runs cannot exceed 1.
	 * <p>
	 * In addition, the method returns the number of attachable profiling runs based on SAPJVM Profiler
	 * in JSE 7 only if the method {@link com.sap.jvm.monitor.profiling.ProfilingManager#startProfilingRun()} 
	 * returned this particular profiling run.
	 * 
	 * @return the number of active internal profiling runs.
	 */
	public int getNrOfActiveProfilingRuns();
	
	/**
	 * Check if the profiling is enabled.
	 * 
	 * @return the status of the command line profiling engine,
	 * otherwise <b>false</b>.
	 */
	public boolean isCommandLineProfilingEnabled();
	
	/**
	 * Check if a profiler is attached.
	 * 
	 * @return <b>true</b> if a profiler is currently attached,
	 * otherwise <b>false</b>.
	 */
	public boolean isProfilerAttached();
	
	/**
	 * The TCP port which can be attached by JProfiler.
	 * Returns <b>0</b> if it is not supported.
	 *
	 * @return the JProfiler TCP port.
	 */
	public int getProfilingPort();
	
	/**
	 * Check if the profiling engine allows any further profiling runs
	 * to be attached. In other words, returns <code>true</code> if there are currently
	 * no profiling runs - such as a Command Line Profiling Run, another attachable
	 * SAP JVM Profiling Run, etc. - active.
	 * <p>
	 * Note that this method currently returns <code>true</code> only if a 
	 * Command Line Profiling run is going to be activated again, as
	 * any JVMPI-based profiling run cannot be activated again 
	 * once this run has been deactivated by using the method 
	 * {@link com.sap.jvm.monitor.profiling.ProfilingManager#stopProfilingRun(String)}.
	 * <p>
	 * <i>This method is not implemented for the IBM JVM. The return value
	 * is always <code>false</code>.</i>
	 * 
	 * @return <code>true</code> if any further profiling runs can be attached.
	 * <code>false</code> otherwise.
	 */
	public boolean hasAttachableProfilingRun();
		
}
