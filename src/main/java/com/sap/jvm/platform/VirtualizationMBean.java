package com.sap.jvm.platform;

/**
 * This MXBean provides access to generic virtualization related 
 * information. If current running operating system
 * supports any type of the supported virtualization methods, then this MXBean
 * gives the abstract from the currently used virtualization.
 * 
 * 
 * 
 */
public interface VirtualizationMBean {

	/**
	 * Return the one of the following virtualization
	 * techniques:
	 * <ul>
	 * <li>No or unknown virtual computing platform</li>
	 * <li>VMware vSphere</li>
	 * <li>PowerVM</li>
	 * <li>Solaris Zones</li>
	 * <li>Xen</li>
	 * <li>KVM</li>
	 * <li>HP-UX Virtualization</li>
	 * </ul>
	 */
	public String getVirtualizationPlatform();
}
