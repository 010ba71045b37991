package com.sap.jvm.platform;

/**
 * This MXBean provides access to  Solaris Zones virtualization related 
 * information.
 * If current Sun Solaris operating system supports Solaris Zones,
 * then the SolarisZonesVirtualizationMBean attributes are provided for JVM.
 * 
 * The getter methods of the attributes defined by this MXBean throw 
 * <tt>UnsupportedOperationException</tt> when the operating system does 
 * not support this feature.
 * 
 *  
 * @see VirtualizationMBean#getVirtualizationPlatform()
 */
public interface SolarisZonesVirtualizationMBean extends VirtualizationMBean {
	
	/**
	 * Returns the name of the Solaris zone.
	 * 
	 * @return the name of the Solaris zone.
	 */
	public String getZoneName();
}
