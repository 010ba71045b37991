/*
 * Exposes the Solaris Zones platform name and a zone name taken from the platform attributes.
 */
package com.sap.jvm.impl.platform;

import com.sap.jvm.platform.SolarisZonesVirtualizationMBean;
import com.sap.jvm.platform.VirtualizationMBeanProvider;

/**
 * Implementation for the {@link SolarisZonesVirtualizationMBean} interface.
 */
public class SolarisZonesVirtualization implements SolarisZonesVirtualizationMBean {

	/**
	 * Static, so it is read once at class initialization and shared by all instances; an empty
	 * string is the fallback passed to Util for the Zone key.
	 */
	private static String zoneName = Util.getStringValue("Zone", VirtualizationMBeanProvider.getPlatformAttributes(), "");
			
	@Override
	public String getVirtualizationPlatform() {
		return "Solaris Zones";
	}
	
	@Override
	public String getZoneName() {
		return zoneName;
	}
}
