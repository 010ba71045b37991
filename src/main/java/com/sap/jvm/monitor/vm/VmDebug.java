package com.sap.jvm.monitor.vm;

import com.sap.jvm.monitor.MonitoringPermission;
import com.sap.jvm.util.ClassFilter;
import com.sap.jvm.util.ClassFilterParseException;
import com.sap.jvm.util.Tracer;
import com.sap.jvm.util.TracerFactory;

import java.util.Iterator;
import java.util.List;

/**
 * Provides operations for controlling debugging on the JVM.
 */
public class VmDebug
{
    /** The implementation of the debugger behavior */
    protected interface VmDebugDelegate
    {
        public void setDefaultDebugPortRange(PortRange portRange);
        public boolean attachDebugger(SuspendPolicy suspendPolicy);
        public boolean attachDebugger(int port, SuspendPolicy suspendPolicy);
        public boolean attachDebugger(PortRange portRange, SuspendPolicy
            suspendPolicy);
        public boolean attachRestrictedDebugger(SuspendPolicy
            suspendPolicy, ClassFilter classFilter);
        public boolean attachRestrictedDebugger(int port, SuspendPolicy
            suspendPolicy, ClassFilter classFilter);
        public boolean attachRestrictedDebugger(PortRange portRange,
            SuspendPolicy suspendPolicy, ClassFilter classFilter);
        public boolean attachLocalDebugger(SuspendPolicy suspendPolicy);
        public boolean attachLocalDebugger(int port, SuspendPolicy suspendPolicy);
        public boolean attachLocalDebugger(PortRange portRange, SuspendPolicy suspendPolicy);
        public boolean detachDebugger();
        public boolean addRestrictedDebugThread();
        public boolean removeRestrictedDebugThread();
        public boolean isThreadRestricted();
        public boolean isThreadRestricted(long id);
        public boolean isThreadRestricted(Thread thread);
    }
    
    /**
     * The full qualified name of the implementation class
     */
    private static final String IMPLEMENTATION_CLASS =
        "com.sap.jvm.impl.monitor.vm.VmDebug$VmDebugDelegateImpl";
    
    /**
     * The implementation delegate
     */
    private static VmDebugDelegate delegate = Factory.getInstance();

    /**
     * Sets the current default debug port range for the VM. This port range will take effect when a debugger is 
     * attached through \p jdb.
     *
     * @param portRange range of port numbers from which a debug port is selected.
     */
    public static synchronized void setDefaultDebugPortRange(PortRange portRange)
    {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        delegate.setDefaultDebugPortRange(portRange);
    }

    /**
     * Attaches a debugger to the VM.
     *
     * @param suspendPolicy the suspend policy of the debugger.
     * @return true if the debugger is attached
     */ 
    public static synchronized boolean attachDebugger(SuspendPolicy suspendPolicy)
    {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.attachDebugger(suspendPolicy);
    }

    /**
     * Attaches a debugger to the VM using the given port.
     *
     * @param port the debug port.
     * @param suspendPolicy the suspend policy of the debugger.
     * @return true if the debugger is attached
     */ 
    public static synchronized boolean attachDebugger(int port, SuspendPolicy
        suspendPolicy)
    {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.attachDebugger(port, suspendPolicy);
    }

    /**
     * Attaches a debugger to the VM using a port from the given range.
     *
     * @param portRange range of port numbers from which a debug port is selected.
     * @param suspendPolicy the suspend policy of the debugger.
     * @return true if the debugger is attached
     */ 
    public static synchronized boolean attachDebugger(PortRange portRange, SuspendPolicy
        suspendPolicy)
    {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.attachDebugger(portRange, suspendPolicy);
    }

    /**
     * Sets a restricted debugger. The package list is converted into a class filter that excludes
     * the given packages.
     *  
     * @param suspendPolicy the suspend policy of the debugger.
     * @param packageList the packages to be filtered during breakpointing.
     * @return true if restricted debugger is set
     */
    public static synchronized boolean attachRestrictedDebugger(SuspendPolicy suspendPolicy, List<String> packageList)
    {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.attachRestrictedDebugger(suspendPolicy, convertListToClassFilter(packageList));
    }

    /**
     * Sets a restricted debugger on the given port. The package list is converted into a class filter that
     * excludes the given packages.
     *  
     * @param port the debug port.
     * @param suspendPolicy the suspend policy of the debugger.
     * @param packageList the packages to be filtered during breakpointing.
     * @return true if restricted debugger is set
     */ 
    public static synchronized boolean attachRestrictedDebugger(int port, SuspendPolicy suspendPolicy, 
    															List<String> packageList)
    {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.attachRestrictedDebugger(port, suspendPolicy, convertListToClassFilter(packageList));
    }

    /**
     * Sets a restricted debugger on a port from the given range. The package list is converted into a class
     * filter that excludes the given packages.
     *  
     * @param portRange range of port numbers from which a debug port is selected.
     * @param suspendPolicy the suspend policy of the debugger.
     * @param packageList the packages to be filtered during breakpointing.
     * @return true if restricted debugger is set
     */
    public static synchronized boolean attachRestrictedDebugger(PortRange portRange, SuspendPolicy suspendPolicy, 					                                	                                         List<String> packageList)
    {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.attachRestrictedDebugger(portRange, suspendPolicy, convertListToClassFilter(packageList));
    }

	/**
	 * Sets a restricted debugger. Only debug threads are allowed to access to regular Java threads of the VM. 
	 * The restricted debug threads needs be explicitly added by using the addRestrictedDebugThread() API. 
	 * 
	 * @param suspendPolicy the suspend policy of the debugger.
	 * @param classFilter the class filter that is to be filtered during breakpointing.
	 * 
	 * @return true if restricted debugger is set
	 */
    public static synchronized boolean attachRestrictedDebugger(SuspendPolicy suspendPolicy, ClassFilter classFilter)
    {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.attachRestrictedDebugger(suspendPolicy, classFilter);
    }

	/**
	 * Sets a restricted debugger on the given port. Only debug threads are allowed to access to regular Java
	 * threads of the VM. 
	 * The restricted debug threads needs be explicitly added by using the addRestrictedDebugThread() API. 
	 * 
	 * @param port the debug port.
	 * @param suspendPolicy the suspend policy of the debugger.
	 * @param classFilter the class filter that is to be filtered during breakpointing.
	 * 
	 * @return true if restricted debugger is set
	 */
    public static synchronized boolean attachRestrictedDebugger(int port, SuspendPolicy suspendPolicy, ClassFilter classFilter)
    {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.attachRestrictedDebugger(port, suspendPolicy, classFilter);
    }

	/**
	 * Sets a restricted debugger on a port from the given range. Only debug threads are allowed to access to
	 * regular Java threads of the VM. 
	 * The restricted debug threads needs be explicitly added by using the addRestrictedDebugThread() API. 
	 * 
	 * @param portRange range of port numbers from which a debug port is selected.
	 * @param suspendPolicy the suspend policy of the debugger.
	 * @param classFilter the class filter that is to be filtered during breakpointing.
	 * 
	 * @return true if restricted debugger is set
	 */
    public static synchronized boolean attachRestrictedDebugger(PortRange portRange, SuspendPolicy suspendPolicy, ClassFilter classFilter)
    {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.attachRestrictedDebugger(portRange, suspendPolicy, classFilter);
    }

    /**
     * Sets a restricted debugger without suspending and without a class filter.
     *
     * @return true if restricted debugger is set
     */
    public static synchronized boolean attachRestrictedDebugger()
    {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.attachRestrictedDebugger(SuspendPolicy.SUSPEND_NONE, null);
    }

    /**
     * Attaches a local debugger to the VM.
     *
     * @param suspendPolicy the suspend policy of the debugger.
     * @return true if the debugger is attached
     */
    public static synchronized boolean attachLocalDebugger(SuspendPolicy suspendPolicy)
    {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.attachLocalDebugger(suspendPolicy);
    }

    /**
     * Attaches a local debugger to the VM using the given port.
     *
     * @param port the debug port.
     * @param suspendPolicy the suspend policy of the debugger.
     * @return true if the debugger is attached
     */
    public static synchronized boolean attachLocalDebugger(int port, SuspendPolicy suspendPolicy)
    {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.attachLocalDebugger(port, suspendPolicy);
    }
    
    /**
     * Attaches a local debugger to the VM using a port from the given range.
     *
     * @param portRange range of port numbers from which a debug port is selected.
     * @param suspendPolicy the suspend policy of the debugger.
     * @return true if the debugger is attached
     */
    public static synchronized boolean attachLocalDebugger(PortRange portRange, SuspendPolicy suspendPolicy)
    {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.attachLocalDebugger(portRange, suspendPolicy);
    }
    
    /**
     * Detaches the debugger from the VM.
     *
     * @return true if the debugger is detached
     */
    public static synchronized boolean detachDebugger()
    {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.detachDebugger();
    }

    /**
     * Adds the calling debug thread to a list of restricted debug threads. 
     * Only debug threads are allowed to access to regular Java threads of the VM
     * 
     * @return true if the calling thread is added to the restricted debug thread list
     */
    public static boolean addRestrictedDebugThread()
    {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.addRestrictedDebugThread();
    }

    /**
     * Removes the calling debug thread from the list of restricted debug threads. 
     * Only debug threads are allowed to access to regular Java threads of the VM
     * 
     * @return true if the calling thread is removed
     */
    public static boolean removeRestrictedDebugThread()
    {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.removeRestrictedDebugThread();
    }

    /**
     * Tells whether the calling thread is restricted or not.
     * 
     * @return true if the calling thread is restricted
     */
    public static boolean isThreadRestricted()
    {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.isThreadRestricted();
    }
    
    /**
     * Tells whether a thread is restricted or not.
     * 
     * @param threadId ID of the thread to be checked if restricted or not.
     * @return true if the thread is restricted
     */
    public static boolean isThreadRestricted(long threadId)
    {
    	MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
    	return delegate.isThreadRestricted(threadId);
    }

    /**
     * Tells whether a thread is restricted or not.
     * 
     * @param thread object to be checked if restricted or not.
     * @return true if the thread is restricted
     */
    public static boolean isThreadRestricted(Thread thread)
    {
    	MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
    	return delegate.isThreadRestricted(thread);
    }
    
    /**
     * Converts a package list to a class filter
     * 
     * @param packageList
     * @return the converted package list
     */
    private static ClassFilter convertListToClassFilter(List<String> packageList) 
    {
    	if (packageList == null)
    		return null;
    	Iterator<String> it = packageList.iterator();
    	if (!it.hasNext())
    		return null;
    	StringBuffer classFilter = new StringBuffer(1024);
    	String packageName  = it.next();
  		classFilter.append("(!" + packageName + ")");
  		while (it.hasNext()) {
  			packageName  = it.next();
  			classFilter.append("&(!" + packageName + ")");
  		}
  		try {
  			return new ClassFilter(classFilter.toString());
  		} catch (ClassFilterParseException e) {
  			Tracer tracer = TracerFactory.getTracer(VmDebug.class);
  			tracer.error("Cannot convert package list to class filter", e);
  		}
    	return null;
    }
 
    /**
     * Creates an instance for the delegate
     */
    static class Factory
    {
        static VmDebugDelegate getInstance()
        {
            try {                
                Class clazz = Class.forName(IMPLEMENTATION_CLASS);
                return (VmDebugDelegate)clazz.newInstance();
            } catch (ClassNotFoundException ex) {
                Tracer tracer = TracerFactory.getTracer(VmDebug.class);
                tracer.error("Cannot find the implementation class", ex);
            } catch (InstantiationException ex) {
                Tracer tracer = TracerFactory.getTracer(VmDebug.class);
                tracer.error("Cannot instantiate the implementation class", 
                    ex);
            } catch (IllegalAccessException ex) {
                Tracer tracer = TracerFactory.getTracer(VmDebug.class);
                tracer.error("Cannot access the implementation class", ex);
            }
            return null;
        }
    }
}
