package com.sap.vmc.core.monitor.vm;

import com.sap.vmc.core.Tracer;
import com.sap.vmc.core.TracerFactory;

/**
 * The <code>VmFactory</code> class gets instances of classes that represent virtual machines (VM).
 */
@Deprecated
public class VmFactory {
	
	/**
	 * Name of class containing the delegated functionality.
	 */
	private static final String IMPLEMENTATION_CLASS =
							"com.sap.vmc.core.impl.sapjvm.monitor.vm.VmFactory$VmFactoryDelegateImpl";

    /**
     * Reference to class implementing the delegate.
     */
	private static VmFactoryDelegate delegate = Factory.getInstance();

	/**
	 * Gets an array of handles to all VMs.
	 *
	 * @return array of VM instances
	 */
	public static Vm[] getAllVms() {
		return delegate.getAllVms();
	}

	/**
	 * Gets a virtual machine's handle by decoding the given string handle. The decoded handle is
	 * checked for validity; if not valid anymore, <code>null</code> is returned. Handles are usually
	 * stored in monitoring data records.
	 *
	 * @param encodedVmHandle the string to decode
	 * @return <code>null</code> if the passed handle is not valid anymore (eg. because the VM has
	 *		   terminated) or if there was no VM to decode the string for
	 */
	public static Vm decode(String encodedVmHandle) {

		return delegate.decode(encodedVmHandle);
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

	/**
	* This interface defines the delegation method which need to be
	* implemented in the internal implementation class. If any subjects
	* are allowed to be changed or added this delegate interface has to
	* be synchronized with changes in the VmFactory class.
	*/
	protected interface VmFactoryDelegate {

		public Vm[] getAllVms();

		public Vm decode(String encodedVmHandle);
	}
}
