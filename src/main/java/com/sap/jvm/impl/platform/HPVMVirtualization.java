/*
 * Exposes the HP-UX virtualization platform name and a type string taken from the platform
 * attributes.
 */
package com.sap.jvm.impl.platform;

import com.sap.jvm.platform.HPVMVirtualizationMBean;
import com.sap.jvm.platform.VirtualizationMBeanProvider;

/**
 * Implementation for the {@link HPVMVirtualizationMBean} interface.
 */
public class HPVMVirtualization implements HPVMVirtualizationMBean {
	
	/**
	 * Static, so it is read once at class initialization and shared by all instances; an empty
	 * string is the fallback passed to Util.
	 */
	private static String _type =Util.getStringValue("Type", VirtualizationMBeanProvider.getPlatformAttributes(), "");

	@Override
	public String getVirtualizationPlatform() {
		return "HP-UX Virtualization";
	}
	
	@Override
	public String getType() {
		 return _type;
	}
}
