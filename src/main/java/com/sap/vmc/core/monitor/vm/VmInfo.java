package com.sap.vmc.core.monitor.vm;

import com.sap.vmc.core.Tracer;
import com.sap.vmc.core.TracerFactory;
import com.sap.vmc.core.monitor.profiling.VmProfilingInfo;

/**
 * The class <code>VmInfo</code> provides static access to information about
 * the current virtual machine (VM) and its threads.
 */
@Deprecated
public class VmInfo {
	
	/**
	 * Name of classes implementing the interface.
	 */
	private static final String IMPLEMENTATION_CLASS =
						"com.sap.vmc.core.impl.sapjvm.monitor.vm.VmInfo$VmInfoDelegateImpl";

    /**
     * Reference to delegation implementation.
     */
	private static VmInfoDelegate delegate = Factory.getInstance();

	/**
	 * Creates a so-called handle representing this VM which can be decoded later to obtain the
	 * virtual machine again - it is unique, i.e. it represents only this VM in the current VM array.
	 * Encoded strings can be stored elsewhere, eg. in monitoring data records.
	 *
	 * @return a handle to this virtual machine that can be stored (eg. as plain
     *         text) and regenerated later
	 *
	 * @see VmFactory#decode
	 */
	public static String encode() {
		return delegate.encode();
	}


	/**
	 * Gets the snapshot for this VM. The snapshot contains various information about this virtual
	 * machine as a snapshot at call time. The complete contents is fetched at once and does not
	 * change under your hands. Consequent calls to the attributes of this snapshot will return
	 * different values.
	 *
	 * @return Information about the given virtual machine.
	 */
	public static ExtendedVmSnapshot getVmSnapshot() {
		return delegate.getSnapshot();
	}


	/**
	 * Gets the memory information for this VM.
	 * 
	 * @return memory information for a virtual machine.
	 */
	public static VmMemoryInfo getMemoryInfo() {
		return delegate.getMemoryInfo();
	}


	/**
	 * Gets the time information for this VM.
	 *
	 * @return time information for a virtual machine.
	 */
	public static VmTimeInfo getTimeInfo() {
		return delegate.getTimeInfo();
	}


	/**
	 * Gets the state information for this VM.
	 *
	 * @return state information for a virtual machine.
	 */
	public static VmStateInfo getStateInfo() {
		return delegate.getStateInfo();
	}


	/**
	 * Gets the debug information for this VM.
	 *
	 * @return VM related debug information.
	 */
	public static VmDebugInfo getDebugInfo() {
		return delegate.getDebugInfo();
	}
	
	/**
	 * Gets the profiling information for this VM.
	 *
	 * @return VM related profiling information.
	 */
	public static VmProfilingInfo getProfilingInfo() {
		return delegate.getProfilingInfo();
	}

	/**
	 * Gets an array of threadIds.
	 *
	 * @return All thread IDs which are active in this VM
	 */
	public static int[] getAllThreadIds() {

		return delegate.getAllThreadIds();
	}


	/**
	 * Gets the thread-related snapshot information for all threads of a virtual machine.
	 *
	 * @return Thread snapshot related information for all threads
	 */
	public static ThreadSnapshot[] getAllThreadSnapshot() {

		return delegate.getAllThreadSnapshot();
	}

	/**
	 * Gets the thread-related snapshot information for a given thread.
	 *
	 * @param thread server thread of interest
	 *
	 * @return Thread related information
	 */
	public static ThreadSnapshot getThreadSnapshot(Thread thread) {

		return delegate.getThreadSnapshot(thread);
	}

	/**
	 * Gets the thread-related snapshot information for a given thread.
	 *
	 * @param threadId numerical thread id
	 *
	 * @return Thread related information
	 */
	public static ThreadSnapshot getThreadSnapshot(int threadId) {

		return delegate.getThreadSnapshot(threadId);
	}

	/**
	 * Gets the Thread Time information for a given thread.
	 *
	 * @param thread server thread of interest
	 *
	 * @return Thread time related information
	 */
	public static ThreadTimeInfo getThreadTimeInfo(Thread thread) {

		return delegate.getThreadTimeInfo(thread);
	}

	/**
	 * Gets the Thread Time information for a given thread.
	 *
	 * @param threadId numerical thread id
	 *
	 * @return Thread time related information
	 */
	public static ThreadTimeInfo getThreadTimeInfo(int threadId) {

		return delegate.getThreadTimeInfo(threadId);
	}

	/**
	 * Gets the Thread Memory information for a given thread.
	 * 
	 * @param thread server thread of interest
	 * 
	 * @return Thread memory related information
	 */
	public static ThreadMemoryInfo getThreadMemoryInfo(Thread thread) {

		return delegate.getThreadMemoryInfo(thread);
	}

	/**
	 * Gets the Thread Memory information for a given thread.
	 *
	 * @param   threadId  numerical thread id
	 *
	 * @return	Thread memory related information
	 */
	public static ThreadMemoryInfo getThreadMemoryInfo(int threadId) {

		return delegate.getThreadMemoryInfo(threadId);
	}


	/**
	 * Gets the Thread IO information for a given thread.
	 *
	 * @param thread server thread of interest
	 *
	 * @return Thread IO related information
	 */
	public static ThreadIOInfo getThreadIOInfo(Thread thread) {

		return delegate.getThreadIOInfo(thread);
	}


	/**
	 * Gets the Thread IO information for a given thread.
	 *
	 * @param   threadId  numerical thread id
	 *
	 * @return	Thread IO related information
	 */
	public static ThreadIOInfo getThreadIOInfo(int threadId) {

		return delegate.getThreadIOInfo(threadId);
	}


	/**
	 * Gets the Thread state information for a given thread.
	 *
	 * @param thread server thread of interest
	 *
	 * @return Thread state related information
	 */
	public static ThreadStateInfo getThreadStateInfo(Thread thread) {

		return delegate.getThreadStateInfo(thread);
	}


	/**
	 * Gets the Thread state information for a given thread.
	 *
	 * @param   threadId  numerical thread id
	 *
	 * @return	Thread state related information
	 */
	public static ThreadStateInfo getThreadStateInfo(int threadId) {

		return delegate.getThreadStateInfo(threadId);
	}

	/**
	 * Gets the Thread application information for a given thread.
	 *
	 * @param thread server thread of interest
	 *
	 * @return Thread application related information
	 */
	public static ThreadAppInfo getThreadAppInfo(Thread thread) {

		return delegate.getThreadAppInfo(thread);
	}


	/**
	 * Gets the Thread application information for a given thread.
	 *
	 * @param   threadId  numerical thread id
	 *
	 * @return	Thread application related information
	 */
	public static ThreadAppInfo getThreadAppInfo(int threadId) {

		return delegate.getThreadAppInfo(threadId);
	}


	/**
	* To detect deadlocks all monitor/object locks requested
	* are registered. An object can be associated to a thread and only
	* this thread is able to leave the monitor or object. This
	* asynchronous function returns which thread is locking a monitor
	* object. The return array contains all monitor objects which have
	* been requested and are owed by the thread or waiting to be owed
	* by the thread. If the owner of a monitor has changed since the
	* monitor object was registered it is removed from the
	* array. Associated objects are only registered until a certain
	* limit. If the registration table is overun there might be objects
	* missing in this array (objects are still locked)
	*
	* @return an array of monitor information
	*/
	public static MonitorInfo[] getMonitorInfo() {

		return delegate.getMonitorInfo();
	}


   /**
    * Set the program name which is currently run by this thread on
    * the given VM (calling thread is associated to the VM). The program name
    * is added to the needed by the local VM.
    *
    * @param programName name of the program that currently runs
    */
   public static void setProgramName(String programName) {

	   delegate.setProgramName(programName);
   }

 	/**
 	 * Has no effect.
 	 *
 	 * @param lastUsedTime the last used time
 	 */
	@Deprecated
 	public static void setLastUsedTime(long lastUsedTime) {

 	}


 	/**
 	 * Set the client the current thread belongs to.
 	 * Setting the client only supplies information to the monitoring but does
      * not change if the thread acquires events or not. The corresponding
      * event is only sent in case the client is not set null before which
      * forces an event.
 	 *
 	 * @param client the client name
 	 */
 	public static void setClient(String client) {

 		delegate.setClient(client);
 	}


 	/**
 	 * Set the user the current thread belongs to.
 	 * Setting the user only supplies information to the monitoring but does
      * not change if the thread acquires events or not. The corresponding
      * event is only sent in case the user is not set null before which
      * forces an event.
 	 *
 	 * @param user the user name
 	 */
 	public static void setUser(String user) {

 		delegate.setUser(user);
 	}


 	/**
 	 * Set the session id the current thread belongs to.
 	 * Setting the session id only supplies information to the monitoring but
      * does not change if the thread acquires events or not. The corresponding
      * event is only sent in case the session id is not set null before which
      * forces an event.
 	 *
 	 * @param sessionId the session id
 	 */
 	public static void setSessionId(String sessionId) {

 		delegate.setSessionId(sessionId);
 	}


 	/**
 	 * Set the request id the current thread belongs to.
 	 * Setting the request id only supplies information to the monitoring but
      * does not change if the thread acquires events or not. The corresponding
      * event is only sent in case the request id is not set null before which
      * forces an event.
 	 *
 	 * @param requestId the request id
 	 */
 	public static void setRequestId(String requestId) {

 		delegate.setRequestId(requestId);
 	}


 	/**
 	 * Set the application name which is currently run by this thread on
 	 * the given VM (calling thread is associated to the VM). The application
      * name is added to the needed by the local VM. Setting the application
      * name only supplies information to the monitoring but does not change if
      * the thread acquires events or not. The corresponding event is only sent
      * in case the application is not set empty before which forces an event.
 	 *
 	 * @param appName name of the application that currently runs
 	 */
 	public static void setApplicationName(String appName) {

 		delegate.setApplicationName(appName);
 	}


 	/**
 	 * Set the Component name of this current application which is currently run
      * by this thread on the given VM (calling thread is associated to the VM).
      * The component name is added to the needed by the local VM. Setting the
      * component name only supplies information to the monitoring but does not
      * change if the thread acquires events or not. The corresponding event is
      * only sent in case the component name is not set empty before which
      * forces an event.
 	 *
 	 * @param compName name of the component that currently runs on the given VM
 	 */
 	public static void setComponentName(String compName) {

 		delegate.setComponentName(compName);
 	}
   
 	/**
 	 * Set the Thread Tag of the current thread. The Thread Tag is added to the
      * information the local VM has about the thread. Setting the Thread Tag 
      * only supplies information to the monitoring but does not change if the
      * thread acquires events or not. The corresponding event is only sent in case
      * the Thread Tag is set to 0 before which forces an event.
 	 *
 	 * @param tag the Thread Tag
 	 */
 	public static void setThreadTag(short tag) {

 		delegate.setThreadTag(tag);
 	}
	
    /**
     * Get the JIT compile information of the given VM.
     *
     * @return the JIT compile related information
     */
    public static VmJITInfo getJITInfo() {
        return delegate.getJITInfo();
    }

	/**
	 * Encapsulation of implementation access.
	 * Excluded from javadoc.
	 */
	@Deprecated
	static class Factory {
		/**
		 * Static factory to access the implementation.
		 *
		 * @return reference to implementation object
		 */
		static VmInfoDelegate getInstance() {

			try {
				Class clazz = Class.forName(IMPLEMENTATION_CLASS);
				return (VmInfoDelegate) clazz.newInstance();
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

	/**
	* This interface defines the delegation method which need to be
	* implemented in the internal implementation class. If any subjects
	* are allowed to be changed or added this delegate interface has to
	* be synchronized with changes in the {@link VmInfo} class.
	*/
	@Deprecated
	protected interface VmInfoDelegate {

		public String encode();

		public ExtendedVmSnapshot getSnapshot();

		public VmMemoryInfo getMemoryInfo();

		public VmTimeInfo getTimeInfo();

		public VmStateInfo getStateInfo();

		public VmDebugInfo getDebugInfo();

		public VmProfilingInfo getProfilingInfo();

		public int[] getAllThreadIds();

		public ThreadSnapshot[] getAllThreadSnapshot();

		public ThreadSnapshot getThreadSnapshot(Thread thread);

		public ThreadSnapshot getThreadSnapshot(int threadId);

		public ThreadTimeInfo getThreadTimeInfo(Thread thread);

		public ThreadTimeInfo getThreadTimeInfo(int threadId);

		public ThreadMemoryInfo getThreadMemoryInfo(Thread thread);

		public ThreadMemoryInfo getThreadMemoryInfo(int threadId);

		public ThreadIOInfo getThreadIOInfo(Thread thread);

		public ThreadIOInfo getThreadIOInfo(int threadId);

		public ThreadStateInfo getThreadStateInfo(Thread thread);

		public ThreadStateInfo getThreadStateInfo(int threadId);

		public ThreadAppInfo getThreadAppInfo(Thread thread);

		public ThreadAppInfo getThreadAppInfo(int threadId);

        public VmJITInfo getJITInfo();

        public MonitorInfo [] getMonitorInfo();

        public void setProgramName(String programName);

        public void setClient(String client);

        public void setUser(String user);

        public void setSessionId(String sessionId);

        public void setRequestId(String requestId);

        public void setApplicationName(String appName);

        public void setComponentName(String compName);
   
        public void setThreadTag(short tag);
	}
}
