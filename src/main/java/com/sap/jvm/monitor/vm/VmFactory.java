package com.sap.jvm.monitor.vm;

import com.sap.jvm.monitor.MonitoringPermission;
import com.sap.jvm.util.Tracer;
import com.sap.jvm.util.TracerFactory;

/**
 * The <code>VmFactory</code> class provides a factory of objects of type {@link Vm Vm}, 
 * which allows you to obtain a representation of 
 * the <i>current</i> SAP JVM virtual machine (VM), as well as information about other virtual machines.
 * <p>
 * To obtain the <i>current</i> virtual machine, use the {@link #getCurrentVm} method.
 * To obtain all VMs currently running on the host where the current VM is executed, use 
 * the {@link #getAllVms()} method.
 * To resolve the <i>String</i> representation of a VM, obtained via the {@link Vm#encode()} method,
 * into a {@link Vm Vm} object, use the {@link #decode(String)} method.
 *
 */
public class VmFactory { 

	private static final String IMPLEMENTATION_CLASS = "com.sap.jvm.impl.monitor.vm.VmFactory$VmFactoryDelegateImpl";
	private static VmFactoryDelegate delegate = Factory.getInstance();
	
	/**
	 * Returns a {@link Vm Vm} object representing the <i>current</i> virtual machine.
	 * 
	 * @return a {@link Vm Vm} object representing the <i>current</i> virtual machine.
	 * This method might return a representation of a dead VM, if the VM was already terminated.
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static Vm getCurrentVm() {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getCurrentVm();
	}
	
	/**
	 * Returns an array with {@link Vm Vm} objects that represent all SAP JVM virtual machines
	 * (those with the "<code>-XX:+UseVmId</code>" command line stamp), which are currently running on the same host.
	 * The <i>current</i> VM is always returned as the first element of the array!
	 * 
	 * @return the {@link Vm Vm} objects that represent all SAP JVM virtual machines 
	 * running on the same host. 
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static Vm[] getAllVms() {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getAllVms();
	}
	
	/**
	 * Converts a <i>String</i> representation of a VM object - as obtained 
	 * by the {@link Vm#encode()} method of a {@link Vm Vm} object - into a {@link Vm Vm} object 
	 * again. It throws an {@link java.lang.IllegalArgumentException} if the passed <i>String</i>
	 * is not a valid encoded {@link Vm Vm}, i.e., it doesn't represent either the <i>current</i> VM,
	 * or a VM that is active on the same host.
	 * 
	 * @return a {@link Vm Vm} that encoded by the passed <i>String</i>.
	 * @throws {@link java.lang.IllegalArgumentException} if the passed <i>String</i> is not a valid encoded {@link Vm Vm}, 
	 * i.e., it doesn't represent either the <i>current</i> 
	 * VM, or a VM that is active on the same host.
	 * @throws {@link java.lang.NullPointerException} if the passed <i>String</i> is <code>null</code>.
	 * @throws {@link java.lang.SecurityException} if the caller does not have "<code>read</code>" permission for 
	 * {@link com.sap.jvm.monitor.MonitoringPermission MonitoringPermission}.
	 */
	public static Vm decode(String encodedVmHandle) {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.decode(encodedVmHandle);
	}
	
	protected interface VmFactoryDelegate {
		Vm getCurrentVm();
		Vm[] getAllVms();
		Vm decode(String encodedVmHandle);
	}
	
	/**
	 * Internal utility class to create actual delegate object
	 */
	static class Factory {
		static VmFactoryDelegate getInstance() {
			VmFactoryDelegate control = null;
			try {
				Class clazz = Class.forName(IMPLEMENTATION_CLASS);
				control = (VmFactoryDelegate)clazz.newInstance();
			} catch (ClassNotFoundException ex) {
				Tracer tracer = TracerFactory.getTracer(VmFactory.class);
				tracer.error("Cannot find the implementation class", ex);
			} catch (InstantiationException ex) {
				Tracer tracer = TracerFactory.getTracer(VmFactory.class);
				tracer.error("Cannot instantiate the implementation class", ex);
			} catch (IllegalAccessException ex) {
				Tracer tracer = TracerFactory.getTracer(VmFactory.class);
				tracer.error("Cannot access the implementation class", ex);
			}
			return control;
		}
	}

}
