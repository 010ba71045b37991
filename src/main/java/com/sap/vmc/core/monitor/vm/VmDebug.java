package com.sap.vmc.core.monitor.vm;

import com.sap.vmc.core.Tracer;
import com.sap.vmc.core.TracerFactory;

import java.util.Iterator;
import java.util.List;

/**
 * The VmDebug class provides static access to methods on the VM that affect debug information.
 */
@Deprecated
public class VmDebug {
	
	/**
	 * Constant for classname implementing the delegation.
	 */
	private static final String IMPLEMENTATION_CLASS =
			"com.sap.vmc.core.impl.sapjvm.monitor.vm.VmDebug$VmDebugDelegateImpl";

    /**
     * Reference to class implementing the delegation.
     */
	private static VmDebugDelegate delegate = Factory.getInstance();

	/**
	 * Sets the port range for debug-on-demand connections for this virtual machine.
	 *
	 * @see #attachDebugger(PortRange,int)
	 * @param range values specifying the valid range of port number to choose
	 * from
	 */
	public static void setDefaultDebugPortRange(PortRange range) {
		delegate.setDefaultDebugPortRange(range);
	}

    /**
     * Attaches a debugger to this virtual machine by "restricting" the Java Interpreter.   
	 * In mixed mode systems the JVMC threads must be restricted to interpreted mode because
	 * only in this mode all class file info for this thread required by the debugger are 
	 * available. By default all threads are affected by this restriction. You may lift this
	 * restriction on extra threads by registering them with addRestrictedDebugThread. The number
	 * of registered threads is returned by "Attached Debug Threads" in the VM properties view.
	 * Please note that the debug engine uses reserved threads which are always hidden. 
     *
     * @param suspendPolicy determines which threads to suspend at events
     *
     * @return True when the restricted debugger could be attached and false if
     *         not.
     *
     */
    public static boolean attachDebugger(int suspendPolicy) {
		return delegate.attachDebugger(suspendPolicy);
    }


	/**
	 * Attaches a debugger to this virtual machine by "restricting" the Java Interpreter 
	 * in this VM to a compatibility mode which is guaranteed to offer all debugging facilities
	 * (interpreted mode).
	 * For more details, see {@link #attachDebugger(int)}.
	 *
	 * @param port port number if 0, port initialization is defaulted
	 * @param suspendPolicy determines which threads to suspend at events
	 *
	 * @see #setDefaultDebugPortRange(PortRange)
	 * @see #attachDebugger(int)
	 */
	public static boolean attachDebugger(int port, int suspendPolicy) {
		return delegate.attachDebugger(port, suspendPolicy);
	}


    /**
     * Attaches a debugger to this virtual machine by "restricting" the Java
     * Interpreter in this VM to a compatibility mode which is guaranteed to offer all debugging facilities
     * (interpreted mode).
     */
    public static boolean attachDebugger(PortRange range, int suspendPolicy) {
		return delegate.attachDebugger(range, suspendPolicy);
    }


    public static boolean attachRestrictedDebugger(int suspendPolicy, List<String> packageList) {
		return delegate.attachRestrictedDebugger(suspendPolicy, convertListToClassFilter(packageList));
    }


    public static boolean attachRestrictedDebugger(int port, int suspendPolicy, List<String> packageList) {
		return delegate.attachRestrictedDebugger(port, suspendPolicy, convertListToClassFilter(packageList));
    }


    public static boolean attachRestrictedDebugger(PortRange range, int suspendPolicy, List<String> packageList) {
		return delegate.attachRestrictedDebugger(range, suspendPolicy, convertListToClassFilter(packageList));
    }


    public static boolean attachRestrictedDebugger(int suspendPolicy, String classFilter) {
		return delegate.attachRestrictedDebugger(suspendPolicy, classFilter);
    }


    public static boolean attachRestrictedDebugger(int port, int suspendPolicy, String classFilter) {
		return delegate.attachRestrictedDebugger(port, suspendPolicy, classFilter);
	}


    public static boolean attachRestrictedDebugger(PortRange range, int suspendPolicy, String classFilter) {
		return delegate.attachRestrictedDebugger(range, suspendPolicy, classFilter);
	}


	/**
	 * Detaches the debugger from this virtual machine. If the debugger does not detach explicitly
	 * the only way to detach is to kill the virtual machine or to wait until the debugger disconnects
	 * which may happen at the end of the end of an debugging session.
	 *
	 * @return true if the virtual machine was successfully detached from the debugger,
	 *		   otherwise false
	 * @see #attachDebugger(int)
	 */
	public static boolean detachDebugger() {
		return delegate.detachDebugger();
	}

	/**
	 * If the current virtual machine runs with <code>extended.thread.info</code>, debugging automatically affects
	 * also current thread. For any additional threads (e.g. threads that serve RFC call backs from the
	 * UME) this method can be called. Has only effect for threads waiting in pool
	 * mode. Pooled threads receive this debug policy when re-entering the pool.
	 *
	 * @return true if debug policy of pooled thread was successfully modified.
	 * @see #attachDebugger(int)
	 * @see #attachDebugger(PortRange,int)
	 */
	public static boolean addRestrictedDebugThread() {

		return delegate.addRestrictedDebugThread();
	}
	
    /**
     * Remove a thread from exceptional debugging. If the current virtual machine runs with <code>extended.thread.info</code>, debugging automatically affects
     * also current thread. In "restricted debug" the current thread will be put into debug mode
     * @see #attachDebugger(int)
     * 
     * @return true if the debug policy was successfully removed
     */
    public static boolean removeRestrictedDebugThread() {

		return delegate.removeRestrictedDebugThread();
    }

    /**
     * Builds a class filter that excludes every given package, e.g. "(!a)&(!b)".
     * Returns null for a null or empty list.
     */
    private static String convertListToClassFilter(List<String> packageList) {

		if (packageList == null) {
			return null;
		}

		Iterator<String> it = packageList.iterator();
		if (!it.hasNext()) {
			return null;
		}

		StringBuffer classFilter = new StringBuffer(1024);
		String packageName = it.next();
		classFilter.append("(!" + packageName + ")");
		while (it.hasNext()) {
			packageName = it.next();
			classFilter.append("&(!" + packageName + ")");
		}

		return classFilter.toString();
	}

	/**
	 * Encapsulation of implementation access.
	 * Excluded from javadoc.
	 */
	static class Factory {
		/**
		 * Static factory to access the implementation.
		 *
		 * @return reference to implementation object
		 */
		static VmDebugDelegate getInstance() {

			try {
				Class clazz = Class.forName(IMPLEMENTATION_CLASS);
				return (VmDebugDelegate) clazz.newInstance();
			} catch (ClassNotFoundException ex) {
				Tracer tracer = TracerFactory.getTracer(VmDebug.class);
				tracer.error("Cannot find the implementation class", ex);
			} catch (InstantiationException ex) {
				Tracer tracer = TracerFactory.getTracer(VmDebug.class);
				tracer.error("Cannot instantiate the implementation class", ex);
			} catch (IllegalAccessException ex) {
				Tracer tracer = TracerFactory.getTracer(VmDebug.class);
				tracer.error("Cannot access the implementation class", ex);
			}
			return null;
		}
	}

	/**
	* This interface defines the delegation method which need to be
	* implemented in the internal implementation class. If any subjects
	* are allowed to be changed or added this delegate interface has to
	* be synchronized with changes in the {@link VmDebug} class.
	*/
	protected interface VmDebugDelegate {

		public void setDefaultDebugPortRange(PortRange range);

		public boolean attachDebugger(int suspendPolicy);

		public boolean attachDebugger(int port, int suspendPolicy);

		public boolean attachDebugger(PortRange range, int suspendPolicy);

		public boolean attachRestrictedDebugger(int suspendPolicy, String classFilter);

		public boolean attachRestrictedDebugger(int port, int suspendPolicy, String classFilter);

		public boolean attachRestrictedDebugger(PortRange range, int suspendPolicy, String classFilter);

		public boolean detachDebugger();

		public boolean addRestrictedDebugThread();

		public boolean removeRestrictedDebugThread();
	}
}
