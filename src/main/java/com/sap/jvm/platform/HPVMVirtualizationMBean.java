package com.sap.jvm.platform;

/**
 * This MXbean provides access to <tt>HPVM</tt> virtualization related
 * information.
 * All properties return <tt>null</tt> or <tt>-1</tt> if the underlying
 * operating system does not support this feature.
 * This MXBean defines a set of attributes that span Integrity Virtual Machine 
 * "guest" specific resources.
 * 
 * @see VirtualizationMBean#getVirtualizationPlatform()
 */
public interface HPVMVirtualizationMBean extends VirtualizationMBean {
	
	/**
	 * Returns the type of the SYSDEFHVM guest specific parameter.
	 * 
	 * @return the hpvm type
	 */
	public String getType();
}
