package com.sap.vmc.core.impl.sapjvm.monitor;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;

/**
 * SAP JVM implementation of {@link com.sap.vmc.core.monitor.ClassLoaderIdentifier}: the address of a
 * class loader is the id the VM gives it.
 */
@Deprecated
public class ClassLoaderIdentifier extends com.sap.vmc.core.monitor.ClassLoaderIdentifier {

	private static final long serialVersionUID = 1L;

	/**
	 * Implementation of the class loader identifier delegate.
	 */
	@Deprecated
	public static final class ClassLoaderIdentifierDelegateImpl implements ClassLoaderIdentifierDelegate {

		public long getAddress(ClassLoader classLoader) {
			return VmNatives.getClassLoaderId(classLoader);
		}
	}
}
