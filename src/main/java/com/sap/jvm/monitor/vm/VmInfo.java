package com.sap.jvm.monitor.vm;

import com.sap.jvm.monitor.MonitoringPermission;
import com.sap.jvm.monitor.thread.Deadlock;
import com.sap.jvm.util.Tracer;
import com.sap.jvm.util.TracerFactory;

/**
 * A virtual machine (VM) can provide detailed information about itself.
 * <p>
 * To get a snapshot of core VM information, such as <i>CPU</i>, <i>memory</i> or <i>profiling </i>, 
 * use {@link #getVmSnapshot()}, which returns a {@link ExtendedVmSnapshot} object that contains
 * the following information:
 * <ol>
 * 		<li> Memory consumption ({@link VmMemoryInfo})
 * 		<li> Time and CPU consumption ({@link VmTimeInfo})
 * 		<li> VM state information ({@link VmStateInfo})
 * 		<li> VM start information ({@link VmStartInfo})
 * 		<li> VM debug information ({@link VmDebugInfo})
 * 		<li> VM profiling information ({@link VmProfilingInfo})
 * </ol>
 * <p>
 * 
 * To retrieve only memory information use method {@link #getMemoryInfo()}.
 * 
 * To retrieve only CPU time information use method {@link #getTimeInfo()}.
 * 
 * To retrieve only state information use method {@link #getStateInfo()}.
 * 
 * To retrieve only profiling information use method {@link #getProfilingInfo()}.
 * 
 * To retrieve only debug information use method {@link #getDebugInfo()}.
 * 
 * To retrieve only start information use method {@link #getStartInfo()}.
 * 
 * 
 * The {@link #resetThreadStackDumpCounters()} method will clean the thread dump counter for all threads.
 *
 * All these methods will throw a {@link SecurityException} if the caller does not have "read" permission for 
 * {@link com.sap.jvm.monitor.MonitoringPermission}.
 *
 */
public class VmInfo {
	private static final String IMPLEMENTATION_CLASS = "com.sap.jvm.impl.monitor.vm.VmInfo$VmInfoDelegateImpl";
	private static VmInfoDelegate delegate = Factory.getInstance();
	
	/**
	 * Provides a <i>String</i> representation, which can be used to (re-)identify the <i>current</i> virtual machine (VM).
	 * Such a <i>String</i> representation can be converted into an {@link Vm Vm} object using 
	 * {@link com.sap.jvm.monitor.vm.VmFactory#decode(String) Vm.decode(String)}.
	 * 
	 * @return a <i>String</i> representation, which can be used to (re-)identify the <i>current</i> virtual machine.
	 */
	public static String encode() {
		return delegate.encode();
	}
	
	/**
	 * Obtains a snapshot of most of the relevant information provided by a 
	 * SAP JVM virtual machine (VM), profiling some aspects, such as
	 * memory consumption, current task manager state, current patch level, etc.
	 * Snapshot information is collected at the time the method is called.
	 * 
	 * @return a snapshot of most of the relevant information provided by a 
	 * SAP JVM virtual machine (VM).
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static ExtendedVmSnapshot getVmSnapshot() {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getSnapshot();
	}

	/**
	 * Obtains detailed information about memory consumption, such as
	 * <i>agent memory</i>, <i>thread stacks</i>, <i>garbage collector</i> memory,
	 * and thread <i>enqueueing time</i>.
	 * 
	 * @return the detailed information about memory consumption, such as
	 * <i>agent memory</i>, <i>thread stacks</i>, <i>garbage collector</i> memory,
	 * and thread <i>enqueueing time</i>.
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static VmMemoryInfo getMemoryInfo() {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getMemoryInfo();
	}
	
	/**
	 * Obtains general VM timing information, such as accumulated
	 * <i>user</i>, <i>kernel</i>, <i>CPU</i> and <i>processing</i> time.
	 * Returned information corresponds to values at the time the method has been called.
	 * 
	 * @return general VM timing information, such as accumulated
	 * <i>user</i>, <i>kernel</i>, <i>CPU</i> and <i>processing</i> time.
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static VmTimeInfo getTimeInfo() {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getTimeInfo();
	}
	
	/**
	 * Obtains general VM state information, which includes the
	 * <i>VM index</i>, <i>trace flags</i> and <i>process id</i>.
	 * 
	 * @return general VM state information, which includes the
	 * <i>VM index</i>, <i>trace flags</i> and <i>process id</i>.
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static VmStateInfo getStateInfo() {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getStateInfo();
	}
	
	/**
	 * Obtains general startup information about the virtual machine (VM), such as
	 * <i>argument</i>, <i>VM version</i> or its <i>working directory</i>.
	 * 
	 * @return general startup information about the virtual machine (VM), such as
	 * <i>argument</i>, <i>VM version</i> or its <i>working directory</i>.
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static VmStartInfo getStartInfo() {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getStartInfo();
	}
	
	/**
	 * Obtains debug information that mostly tells whether debugging and JVMTI mode
	 * is active or not.
	 * 
	 * @return the debug information that mostly tells whether debugging and JVMTI mode
	 * is active or not.
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static VmDebugInfo getDebugInfo() {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getDebugInfo();
	}
	
	/**
	 * Obtains profiling information which includes the
	 * status of the <i>profiling engine</i>, the <i>number</i> of active
	 * profiling runs and the <i>port</i> to which external tools can connect
	 * to get the latest profiling results.
	 * 
	 * @return the profiling information which includes the
	 * status of the <i>profiling engine</i>, the <i>number</i> of active
	 * profiling runs and the <i>port</i> to which external tools can connect
	 * to get the latest profiling results.
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static VmProfilingInfo getProfilingInfo() {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getProfilingInfo();
	}
	
	/**
	 * Obtains the IDs of all threads running inside the virtual machine (VM).
	 * Threads getting completed between the invocation of this method
	 * and the retrieval of one 
	 * {@link com.sap.jvm.monitor.vm.ThreadSnapshot ThreadSnapshot},
	 * will not be reported!
	 * 
	 * @return the IDs of all threads running inside the virtual machine (VM).
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static long[] getAllThreadIds() {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getAllThreadIds();
	}
	
	/**
	 * Obtains the snapshots for all active threads executing in the virtual
	 * machine (VM), reading additional monitoring details
	 * (<i>state</i>, <i>stack</i> and <i>user</i>) for each thread.
	 * Threads which are started after the invocation of the method
	 * will not be reported, threads completed before the retrieval 
	 * of the snapshot details for the thread will also not be reported.
	 * The order of the returned snapshots is not defined and may vary between VMs!
	 * <p>
	 * If more elaborate snapshots must be retrieved, i.e., such information about specific stack depth,
	 * lock details, etc. should be obtained it might be better to call {@link #getAllThreadIds()}, and then
	 * call the {@link #getThreadSnapshot(long)} method individually.
	 * 
	 * @return snapshots for all active threads executing in the virtual
	 * machine (VM), reading additional monitoring details
	 * (<i>state</i>, <i>stack</i> and <i>user</i>) for each thread.
	 * The order of the returned snapshots is not defined and may vary between VMs!
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static ThreadSnapshot[] getAllThreadSnapshot() {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getAllThreadSnapshot();
	}
	
	/**
	 * Obtains the complete thread information of the thread execution
	 * state, current stack of a thread within the virtual machine (VM).
	 * Performance might suffer in method instrumentation cases!
	 * 
	 * @param thread Obtains the thread information for this thread.
	 * @return the complete thread information of the thread execution
	 * state, current stack of a thread within the virtual machine (VM).
	 * @throws {@link java.lang.NullPointerException} if the thread parameter is <code>null</code>.
	 * @throws {@link java.lang.IllegalArgumentException} if the thread has not yet been started.  
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static ThreadSnapshot getThreadSnapshot(Thread thread) {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getThreadSnapshot(thread);
	}
	
	/**
	 * Obtains the complete thread information of the thread execution
	 * state, current stack of a thread within the virtual machine (VM).
	 * Performance might suffer in method instrumentation cases!
	 * 
	 * @param threadId Obtains the thread information for this thread. If a thread ID passed as an argument does not
	 * specify a live thread, null is returned.
	 * @return the complete thread information of the thread execution
	 * state, current stack of a thread within the virtual machine (VM).
	 * @throws {@link java.lang.IllegalArgumentException} if the argument is not positive 
	 * or if the native agent cannot detect the thread.  
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static ThreadSnapshot getThreadSnapshot(long threadId) {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getThreadSnapshot(threadId);
	}
	
	/**
	 * Obtains timing information for a specific thread,
	 * such as the total <i>amount</i>, <i>amount of completed</i> and  
	 * <i>amount of requests</i> the calling thread has already timed.
	 * It also computes estimated CPU time, <i>garbage collector</i> <i>CPU time</i>
	 * and approximated enqueueing time.
	 * 
	 * @param thread Obtains timing information for this thread.
	 * @return timing information for a specific thread,
	 * such as the total <i>amount</i>, <i>amount of completed</i> and  
	 * <i>amount of requests</i> the calling thread has already timed.
	 * It also computes estimated CPU time, <i>garbage collector</i> <i>CPU time</i>
	 * and approximated enqueueing time.
	 * @throws {@link java.lang.NullPointerException} if the thread parameter is <code>null</code>.
	 * @throws {@link java.lang.IllegalArgumentException} if the thread has not yet been started.  
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static ThreadTimeInfo getThreadTimeInfo(Thread thread) {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getThreadTimeInfo(thread);
	}
	
	/**
	 * Obtains timing information for a specific thread,
	 * such as the total <i>amount</i>, <i>amount of completed</i> and  
	 * <i>amount of requests</i> the calling thread has already timed.
	 * It also computes estimated CPU time, <i>garbage collector</i> <i>CPU time</i>
	 * and approximated enqueueing time.
	 * 
	 * @param threadId Obtains timing information for this thread. If a thread ID passed as an argument does not
	 * specify a live thread, null is returned.
	 * @return timing information for a specific thread,
	 * such as the total <i>amount</i>, <i>amount of completed</i> and  
	 * <i>amount of requests</i> the calling thread has already timed.
	 * It also computes estimated CPU time, <i>garbage collector</i> <i>CPU time</i>
	 * and approximated enqueueing time.
	 * @throws {@link java.lang.IllegalArgumentException} if the argument is not positive 
	 * or if the native agent cannot detect the thread.  
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static ThreadTimeInfo getThreadTimeInfo(long threadId) {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getThreadTimeInfo(threadId);
	}
	
	/**
	 * Obtains allocated and freed memory for a given thread.
	 * 
	 * @param thread Obtains allocated and freed memory for this thread.
	 * @return allocated and freed memory for a given thread.
	 * @throws {@link java.lang.NullPointerException} if the thread parameter is <code>null</code>.
	 * @throws {@link java.lang.IllegalArgumentException} if the thread has not yet been started.  
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static ThreadMemoryInfo getThreadMemoryInfo(Thread thread) {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getThreadMemoryInfo(thread);
	}
	
	/**
	 * Obtains allocated and freed memory for a given thread.
	 * 
	 * @param threadId Obtains allocated and freed memory for this thread. If a thread ID passed as an argument does not
	 * specify a live thread, null is returned.
	 * @return allocated and freed memory for a given thread.
	 * @throws {@link java.lang.IllegalArgumentException} if the argument is not positive 
	 * or if the native agent cannot detect the thread.  
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static ThreadMemoryInfo getThreadMemoryInfo(long threadId) {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getThreadMemoryInfo(threadId);
	}
	
	/**
	 * Obtains the state of the specified thread,
	 * including additional stack frames after suspend.
	 * 
	 * @param thread Obtains the state of this thread.
	 * @return the state of the specified thread, 
	 * including additional stack frames after suspend.
	 * @throws {@link java.lang.NullPointerException} if the thread parameter is <code>null</code>.
	 * @throws {@link java.lang.IllegalArgumentException} if the thread has not yet been started.  
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static ThreadStateInfo getThreadStateInfo(Thread thread) {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getThreadStateInfo(thread);
	}
	
	/**
	 * Obtains the state of the specified thread,
	 * including additional stack frames after suspend.
	 * 
	 * @param threadId Obtains the state of this thread. If a thread ID passed as an argument does not
	 * specify a live thread, null is returned.
	 * @return the state of the specified thread, 
	 * including additional stack frames after suspend.
	 * @throws {@link java.lang.IllegalArgumentException} if the argument is not positive 
	 * or if the native agent cannot detect the thread.  
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static ThreadStateInfo getThreadStateInfo(long threadId) {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getThreadStateInfo(threadId);
	}
	
	/**
	 * Obtains a JVM thread user-defined <i>tag</i> and returns the value. 
	 * 
	 * @return the JVM thread user-defined <i>tag</i>.
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static short getThreadTag() {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		
		
		return delegate.getThreadTag();
	}
	
	/**
	 * Obtains a JVM thread user-defined <i>tag</i>
	 * for a given thread and returns the value. 
	 * 
	 * @param thread set the thread tag for this thread.
	 * @return the user-defined <i>tag</i> for the given thread.
	 * @throws {@link java.lang.NullPointerException} if the thread parameter is <code>null</code>.
	 * @throws {@link java.lang.IllegalArgumentException} if the thread has not yet been started.  
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static short getThreadTag(Thread thread) {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getThreadTag(thread);
	}
	
	/**
	 * Obtains a JVM thread user-defined <i>tag</i>
	 * for a given thread and returns the value. 
	 * 
	 * @param threadId set the thread tag for this thread.
	 * @return the user-defined <i>tag</i> for the given thread.
	 * @throws {@link java.lang.IllegalArgumentException} if the argument is not positive 
	 * or if the native agent cannot detect the thread.  
	* @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static short getThreadTag(long threadId) {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getThreadTag(threadId);
	}
	
	/**
	 * The method 
	 * {@link com.sap.jvm.monitor.vm.VmInfo#getUser() VmInfo.getUser()} has 
	 * been deprecated and is likely to be removed in future releases. 
	 * Please note that the {@link com.sap.jvm.monitor.vm.app.ApplicationInfo ApplicationInfo} 
	 * class should be used instead!
	 * 
	 * @return user-defined user. Returns <code>null</code>, if {@link #setUser(String) setUser()} was not called.
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 * 
	 * @deprecated in favor of {@link com.sap.jvm.monitor.vm.app.ApplicationInfo#getUser ApplicationInfo.getUser()}
	 */
	@Deprecated
	public static String getUser() {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getUser();
	}	
	
	/**
	 * The method 
	 * {@link com.sap.jvm.monitor.vm.VmInfo#getUser(Thread) VmInfo.getUser(Thread)} has 
	 * been deprecated and is likely to be removed in future releases. 
	 * Please note that the {@link com.sap.jvm.monitor.vm.app.ApplicationInfo ApplicationInfo} 
	 * class should be used instead!
	 * 
	 * @param thread Obtains the thread information for this thread.
	 * @return user-defined user. Returns <code>null</code>, if {@link #setUser(String) setUser()} was not called.
	 * @throws {@link java.lang.NullPointerException} if the thread parameter is <code>null</code>.
	 * @throws {@link java.lang.IllegalArgumentException} if the thread has not yet been started.  
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 * 
	 * @deprecated in favor of {@link com.sap.jvm.monitor.vm.app.ApplicationInfo#getUser(Thread) ApplicationInfo.getUser(Thread)}
	 */
	@Deprecated
	public static String getUser(Thread thread) {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getUser(thread);
	}
	
	/**
	 * The method 
	 * {@link com.sap.jvm.monitor.vm.VmInfo#getUser(long) VmInfo.getUser(long)} has 
	 * been deprecated and is likely to be removed in future releases. 
	 * Please note that the {@link com.sap.jvm.monitor.vm.app.ApplicationInfo ApplicationInfo} 
	 * class should be used instead!
	 * 
	 * @param threadId Obtains the thread information for this thread. If a thread ID passed as an argument does not
	 * specify a live thread, null is returned.
	 * @return user-defined user. Returns <code>null</code>, if {@link #setUser(String) setUser()} was not called.
	 * @throws {@link java.lang.IllegalArgumentException} if the argument is not positive 
	 * or if the native agent cannot detect the thread.  
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 * 
	 * @deprecated in favor of {@link com.sap.jvm.monitor.vm.app.ApplicationInfo#getUser(long) ApplicationInfo.getUser(long)}
	 */
	@Deprecated
	public static String getUser(long threadId) {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getUser(threadId);
	}
	
	/**
	 * Returns application specific information for the given thread.
	 * 
	 * @param thread the application information for this thread.
	 * @return application information for the given thread.
	 * @throws {@link java.lang.NullPointerException} if the thread parameter is <code>null</code>.
	 * @throws {@link java.lang.IllegalArgumentException} if the thread has not yet been started.  
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 * 
	 */
	public static ThreadAppInfo getThreadAppInfo(Thread thread) {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getThreadAppInfo(thread);
	}
	
	/**
	 * Returns application specific information for the given thread.
	 * 
	 * @param threadId the application information for this thread. If a thread ID passed as an argument does not
	 * specify a live thread, null is returned.
	 * @return application information for the given thread.
	 * @throws {@link java.lang.IllegalArgumentException} if the argument is not positive 
	 * or if the native agent cannot detect the thread.  
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 * 
	 */
	public static ThreadAppInfo getThreadAppInfo(long threadId) {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getThreadAppInfo(threadId);
	}
	
	/**
	 * Returns I/O specific information for the given thread, detailing the number of requests, read , written bytes, amongst others.
	 * 
	 * @param thread details for the given thread seeking I/O activity
	 * @return I/O information for the given thread.
	 * @throws {@link java.lang.NullPointerException} if the thread parameter is <code>null</code>.
	 * @throws {@link java.lang.IllegalArgumentException} if the thread has not yet been started.  
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static ThreadIoInfo getThreadIoInfo(Thread thread) {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getThreadIoInfo(thread);
	}

	/**
	 * Returns I/O specific information for the given thread, detailing the number of requests, read , written bytes, amongst others.
	 * 
	 * @param threadId details for the given thread id
	 * @return I/O information for the given thread id.
	 * @throws {@link java.lang.IllegalArgumentException} if the argument is not positive 
	 * or if the native agent cannot detect the thread.  
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
 	 */
	public static ThreadIoInfo getThreadIoInfo(long threadId) {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getThreadIoInfo(threadId);
	}
	
	 /**
	  * Provides live network traffic information. 
	  * The returned long array comprises of <i>receive data</i>, 
	  * <i>receive packets</i>, <i>send data</i> and <i>send packets</i> information, in that order.
	  * 
	  * @return live network traffic information.
	  * The returned long array comprises of <i>receive data</i>, 
	  * <i>receive packets</i>, <i>send data</i> and <i>send packets</i> information, in that order.
	  * Will return an empty array if the native agent cannot detect the traffic information.
	  */
	public static long[] getCurrentThreadNetworkTraffic() {
		return delegate.getCurrentThreadNetworkTraffic();
	}
		
	/**
	 * Identifies dead-locked threads and returns an array with their information.
	 * 
	 * @return the information about the locks the thread is waiting and holding.
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static Deadlock[] findDeadlocks(){
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.findDeadlocks();
	}
	
	/**
	 * Obtains information - such as wait time, wake-up thread and amongst others - about locks held by all threads in the VM.
	 * 
	 * @return information - such as wait time, wake-up thread and amongst others - about locks held by all threads in the VM.
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static MonitorInfo[] getMonitorInfo(){
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getMonitorInfo();
	}
		
	/**
	 * Defines a user-defined user ID within the current VM. Note that
	 * that the same user ID will be assigned to all threads running inside
	 * the current virtual machine (VM) not only from the calling thread - in terms
	 * of Thread object - but also to all other threads which are created in the context of - from
	 * this thread. The IDs will be used for reporting and for affinity-based scheduling.
	 * <p>
	 * The method 
	 * {@link com.sap.jvm.monitor.vm.VmInfo#setUser(String) VmInfo.setUser(String)} has 
	 * been deprecated and is likely to be removed in future releases. 
	 * Please note that the {@link com.sap.jvm.monitor.vm.app.ApplicationManager ApplicationManager} 
	 * class should be used instead!
	 * 
	 * @param user identifies the user within the current VM.
	 * @throws {@link java.lang.IllegalArgumentException} - if the passed
	 * <i>String</i> is <code>null</code>.
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>write</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 * 
	 * @deprecated in favor of {@link com.sap.jvm.monitor.vm.app.ApplicationManager#setUser(String) ApplicationManager.setUser(String)}
	 */
	@Deprecated
	public static void setUser(String user) {
		MonitoringPermission.checkPermission(MonitoringPermission.WRITE_PERMISSION);
		delegate.setUser(user);
	}
	
	/**
	 * Defines a user-defined session ID within the current VM. Note that
	 * that the same session ID will be assigned to all threads running inside
	 * the current virtual machine (VM) not only from the calling thread - in terms
	 * of Thread object but also to all other threads which are created in the context of - from
	 * this thread. The IDs will be used for reporting and for affinity-based scheduling.
	 * <p>
	 * The method 
	 * {@link com.sap.jvm.monitor.vm.VmInfo#setSessionId(String) VmInfo.setSessionId(String)} has 
	 * been deprecated and is likely to be removed in future releases. 
	 * Please note that the {@link com.sap.jvm.monitor.vm.app.ApplicationManager ApplicationManager} 
	 * class should be used instead!
	 * 
	 * @param sessionId identifies the session within the current VM.
	 * @throws {@link java.lang.IllegalArgumentException} - if the passed
	 * <i>String</i> is <code>null</code>.
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>write</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 * 
	 * @deprecated in favor of {@link com.sap.jvm.monitor.vm.app.ApplicationManager#setSessionId(String) ApplicationManager.setSessionId(String)}
	 */
	@Deprecated
	public static void setSessionId(String sessionId) {
		MonitoringPermission.checkPermission(MonitoringPermission.WRITE_PERMISSION);
		delegate.setSessionId(sessionId);
	}
		 
	/**
	 * Defines a user-defined request ID within the current VM. Note that
	 * that the same request ID will be assigned to all threads running inside
	 * the current virtual machine (VM) not only from the calling thread - in terms
	 * of Thread object but also to all other threads which are created in the context of - from
	 * this thread. The IDs will be used for reporting and for affinity-based scheduling.
	 * <p>
	 * The method 
	 * {@link com.sap.jvm.monitor.vm.VmInfo#setRequestId(String) VmInfo.setRequestId(String)} has 
	 * been deprecated and is likely to be removed in future releases. 
	 * Please note that the {@link com.sap.jvm.monitor.vm.app.ApplicationManager ApplicationManager} 
	 * class should be used instead!
	 * 
	 * @param requestId identifies the session within the current VM.
	 * @throws {@link java.lang.IllegalArgumentException} - if the passed
	 * <i>String</i> is <code>null</code>.
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>write</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 * 
	 * @deprecated in favor of {@link com.sap.jvm.monitor.vm.app.ApplicationManager#setRequestId(String) ApplicationManager.setRequestId(String)}
	 */
	@Deprecated
	public static void setRequestId(String requestId) {
		MonitoringPermission.checkPermission(MonitoringPermission.WRITE_PERMISSION);
		delegate.setRequestId(requestId);
	}	
	
	/**
	 * This method provides the possibility to specify an application name 
	 * to be attributed to the current thread. In case the application name is not set,
	 * SAP JVM will try to derive the this value from the first stack frame of the current thread.
	 * <p>
	 * The method 
	 * {@link com.sap.jvm.monitor.vm.VmInfo#setApplicationName(String) VmInfo.setApplicationName(String)} has 
	 * been deprecated and is likely to be removed in future releases. 
	 * Please note that the {@link com.sap.jvm.monitor.vm.app.ApplicationManager ApplicationManager} 
	 * class should be used instead!
	 * 
	 * @param appName specifies the application name which should be attributed to the current thread.
	 * @throws {@link java.lang.IllegalArgumentException} - if the passed
	 * <i>String</i> is <code>null</code>.
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>write</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 * 
	 * @deprecated in favor of {@link com.sap.jvm.monitor.vm.app.ApplicationManager#setApplicationName(String) ApplicationManager.setApplicationName(String)}
	 */
	@Deprecated
	public static void setApplicationName(String appName) {
		MonitoringPermission.checkPermission(MonitoringPermission.WRITE_PERMISSION);
		delegate.setApplicationName(appName);
	}
	
	/**
	 * This method provides the possibility to specify an component name 
	 * to be attributed to the current thread. In case the component name is not set,
	 * SAP JVM will try to derive the this value from the first stack frame of the current thread.
	 * The component name is attributed only in the case the application name 
	 * has been explicitly set by {@link #setApplicationName(String)}).
	 * <p>
	 * The method 
	 * {@link com.sap.jvm.monitor.vm.VmInfo#setComponentName(String) VmInfo.setComponentName(String)} has 
	 * been deprecated and is likely to be removed in future releases. 
	 * Please note that the {@link com.sap.jvm.monitor.vm.app.ApplicationManager ApplicationManager} 
	 * class should be used instead!
	 * 
	 * @param compName specifies the component name which should be attributed to the current thread.
	 * @throws {@link java.lang.IllegalArgumentException} - if the passed
	 * <i>String</i> is <code>null</code>.
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>write</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 * 
	 * @deprecated in favor of {@link com.sap.jvm.monitor.vm.app.ApplicationManager#setComponentName(String) ApplicationManager.setComponentName(String)}
	 */
	@Deprecated
	public static void setComponentName(String compName) {
		MonitoringPermission.checkPermission(MonitoringPermission.WRITE_PERMISSION);
		delegate.setComponentName(compName);
	}
	
	/**
	 * Registers a JVM user-defined <i>tag</i> to the current thread. The <i>tag</i> has a <i>short</i>
	 * format ranging from 0 to 15. It is important to note that such <i>tag</i> can
	 * be updated dynamically during the runtime of the Virtual Machine.  
	 * 
	 * @param tag is registered to the current thread and identifies the thread within the current VM (default is 0).
	 * @throws {@link java.lang.IllegalArgumentException} - if the passed tag 
	 * is less than 0, or greater than 15.
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>write</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static void setThreadTag(short tag) {
		MonitoringPermission.checkPermission(MonitoringPermission.WRITE_PERMISSION);
		delegate.setThreadTag(tag);
	}
	
	/**
	 * Registers a JVM user-defined <i>tag</i> to a specific thread. The <i>tag</i> has a <i>short</i>
	 * format ranging from 0 to 15. It is important to note that such <i>tag</i> can
	 * be updated dynamically during the runtime of the Virtual Machine.  
	 * 
	 * @param tag is registered to a specific thread and identifies the thread within the current VM (default is 0).
	 * @param thread set the thread tag for this thread. 
	 * @throws {@link java.lang.NullPointerException} if the thread parameter is <code>null</code>.
	  * @throws {@link java.lang.IllegalArgumentException} - if the passed tag 
	 * is less than 0, or greater than 15, or if the thread has not yet been started
	  * @throws {@link java.lang.SecurityException} if the caller does not have "<code>write</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static void setThreadTag(Thread thread, short tag) {
		MonitoringPermission.checkPermission(MonitoringPermission.WRITE_PERMISSION);
		delegate.setThreadTag(thread, tag);
	}
	
	/**
	 * Registers a JVM user-defined <i>tag</i> to a specific thread. The <i>tag</i> has a <i>short</i>
	 * format ranging from 0 to 15. It is important to note that such <i>tag</i> can
	 * be updated dynamically during the runtime of the Virtual Machine.  
	 * 
	 * @param tag is registered to a specific thread and identifies the thread within the current VM (default is 0).
	 * @param threadId set the thread tag for this thread.
	 * @throws {@link java.lang.IllegalArgumentException} - if the passed tag 
	 * is less than 0, or greater than 15, or if the native agent cannot detect the thread.  
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>write</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
         */
	public static void setThreadTag(long threadId, short tag) {
		MonitoringPermission.checkPermission(MonitoringPermission.WRITE_PERMISSION);
		delegate.setThreadTag(threadId, tag);
	}
	
	 /**
	  * Resets the thread execution counters. This will result in the periodic dumps being triggered after the resetted 
	  * execution times.   
	  * 
	  * @throws {@link java.lang.SecurityException} if the caller does not have "<code>execute</code>" permission for 
	  * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	  */
	public static void resetThreadStackDumpCounters() {
		MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
		delegate.resetThreadStackDumpCounters();
	}
	
	/**
	 * Returns the GC reporting MBean to register this one for server/ASE GC information.
	 * <P>
	 * Please note that right now, it is only possible to have one GC problem reporting MBean per
	 * virtual machine (VM)
	 * If a second registration is attempted an IllegalReferenceException will be thrown.
	 * To unregister an already registered MBean use GCProblemReportingMBean#close()
	 * to remove a GC reporting MBean.
	 * If the SAP JVM agent has not been started with -agentlib:jvm_monitor or -agentpath then a NullPointerException will be thrown.
	 * 
	 * @return the GC reporting MBean.
	 * 
	 * @throws {@link java.lang.SecurityException} 
	 * 			if the caller does not have "<code>read</code>" permission for 
	 * 			{@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static GcProblemReportingMBean getGcProblemReportingMBean () {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getGcProblemReportingMBean();
	}
	
	/**
	 * Returns the system reporting MBean to register this one for server/ASE system information.
	 * <P>
	 * Please note that right now, only one problem reporting MBean would be available for all
	 * ASE/SAP J-engines running in the same virtual machine (VM).
	 * If the SAP JVM agent has not been started with -agentlib:jvm_monitor or -agentpath then a NullPointerException will be thrown.
	 *  
	 * @return the system reporting MBean.
	 * 
	 * @throws {@link java.lang.SecurityException} 
	 * 			if the caller does not have "<code>read</code>" permission for 
	 * 			{@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static SystemProblemReportingMBean getSystemProblemReportingMBean() {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getSystemProblemReportingMBean();
	}
	
	protected interface VmInfoDelegate {
		String encode();
		ExtendedVmSnapshot getSnapshot();		
		VmMemoryInfo getMemoryInfo();
		VmTimeInfo getTimeInfo();
		VmStateInfo getStateInfo();
		VmStartInfo getStartInfo();
		VmDebugInfo getDebugInfo();
		VmProfilingInfo getProfilingInfo();
		
		long[] getAllThreadIds();
		ThreadSnapshot[] getAllThreadSnapshot();
		ThreadSnapshot getThreadSnapshot(Thread thread);
		ThreadSnapshot getThreadSnapshot(long threadId);
		ThreadTimeInfo getThreadTimeInfo(Thread thread);
		ThreadTimeInfo getThreadTimeInfo(long threadId);
		ThreadMemoryInfo getThreadMemoryInfo(Thread thread);
		ThreadMemoryInfo getThreadMemoryInfo(long threadId);
		ThreadStateInfo getThreadStateInfo(Thread thread);
		ThreadStateInfo getThreadStateInfo(long thread);
		
		short getThreadTag();
		short getThreadTag(long threadId);
		short getThreadTag(Thread thread);
		
		String getUser();
		String getUser(long threadId);
		String getUser(Thread thread);
		ThreadAppInfo getThreadAppInfo(Thread thread);
		ThreadAppInfo getThreadAppInfo(long threadId);
		ThreadIoInfo getThreadIoInfo(Thread thread);
		ThreadIoInfo getThreadIoInfo(long threadId);
		long[] getCurrentThreadNetworkTraffic();
		
		Deadlock[] findDeadlocks();
		MonitorInfo[] getMonitorInfo();
					
		void setUser(String user);
		void setSessionId(String sessionId);
		void setRequestId(String requestId);
		void setApplicationName(String appName);
		void setComponentName(String compName);
		void setThreadTag(short tag);
		void setThreadTag(long threadId, short tag);
		void setThreadTag(Thread thread, short tag);
		void resetThreadStackDumpCounters();
		
		GcProblemReportingMBean getGcProblemReportingMBean();
		SystemProblemReportingMBean getSystemProblemReportingMBean();
	}
	
	/**
	 * Internal utility class to create actual delegate object
	 */
	static class Factory {
		static VmInfoDelegate getInstance() {
			try {
				Class clazz = Class.forName(IMPLEMENTATION_CLASS);
				return (VmInfoDelegate)clazz.newInstance();
			} catch (ClassNotFoundException ex) {
				Tracer tracer = TracerFactory.getTracer(VmInfo.class);
				tracer.error("Cannot find the implementation class", ex);
			} catch (InstantiationException ex) {
				Tracer tracer = TracerFactory.getTracer(VmInfo.class);
				tracer.error("Cannot instantiate the implementation class", ex);
			} catch (IllegalAccessException ex) {
				Tracer tracer = TracerFactory.getTracer(VmInfo.class);
				tracer.error("Cannot access the implementation class", ex);
			}
			return null;
		}
	}	
}
