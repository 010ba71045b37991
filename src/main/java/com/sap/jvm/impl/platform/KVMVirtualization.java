/*
 * Serves KVM host and guest metrics as an MBean by caching values parsed from the platform
 * attribute map. Every getter except getVirtualizationPlatform first calls checkState, then
 * returns the cached field. checkState refetches the map and reparses all fields when more than
 * five seconds have passed since the last fetch. Numeric fields use -1 and text fields null as the
 * fallback passed to Util for each key. checkState is synchronized, so only one thread refreshes
 * at a time.
 */
package com.sap.jvm.impl.platform;

import com.sap.jvm.platform.KVMVirtualizationMBean;
import com.sap.jvm.platform.VirtualizationMBeanProvider;

import java.util.Map;

/**
 * Implementation for the KVMVirtualizationMBean interface
 */
public class KVMVirtualization implements KVMVirtualizationMBean {
	/**
	 * Refresh interval in milliseconds: 5 * 1000 = 5000, five seconds.
	 */
	public static final int TIME_RESOLUTION = 5 * 1000;
	private Map<String, String> infoMap;
	/**
	 * Epoch milliseconds of the last refresh; starting at 0 makes the first checkState call
	 * refresh, since the current time minus 0 exceeds the interval.
	 */
	private long lastCheck = 0; 
	//Host attributes
	private String hostTotalCPUTime = null; 
	/**
	 * -1 marks a value not loaded yet or set to the -1 fallback on refresh.
	 */
	private long hostPagedOutMemory = -1; 
	private long hostPagedInMemory = -1; 
	private long hostUsedVirtualMemory = -1; 
	private long hostFreeVirtualMemory = -1; 
	private long hostFreePhysicalMemory =  -1; 
	private long hostMemoryAllocatedToVirtualServers = -1; 
	private long hostNumberOfPhysicalCPUs = -1; 
	private String hostSystemInfo = null; 
	private String hostVirtProductInfo = null; 
	private String hostVirtualizationVendor = null; 
	private String hostTime = null; 
	private String hostName = null; 
	//Guest attributes
	private long domUPhysicalMemoryAllocatedToVirtualSystem = -1; 
	private long domUResourceMemoryLimit = -1;
	private long domUResourceProcessorLimit = -1; 
	private String domUTotalCPUTime = null; 
	private long domUId = -1; 
	private String domUUuid = null; 
	
	/**
	 * checking state, reloads all data if the last load is older than TIME_RESOLUTION milliseconds
	 */
	private synchronized void checkState() {
		long actTime = System.currentTimeMillis();
		// Strictly greater: after a refresh at 10000 ms, a call at 15000 reuses the cache and one
		// at 15001 refetches.
		if ((actTime - lastCheck) > TIME_RESOLUTION) {
			// Stamped before the fetch, so if fetching or parsing throws, calls in the next five
			// seconds return the values already cached.
			lastCheck = actTime;
			// Every key below is parsed from this one snapshot, so a single refresh does not
			// combine values from two fetches.
			this.infoMap = VirtualizationMBeanProvider.getPlatformAttributes();
			// Each field is reassigned from the new map on every refresh, so nothing from an
			// earlier map survives; host keys carry the HOST_ prefix.
			hostTotalCPUTime = Util.getStringValue("HOST_TotalCPUTime", infoMap, null);
			hostPagedOutMemory = Util.getLongValue("HOST_PagedOutMemory", infoMap, -1);
			hostPagedInMemory = Util.getLongValue("HOST_PagedInMemory", infoMap, -1);
			hostUsedVirtualMemory = Util.getLongValue("HOST_UsedVirtualMemoryMB", infoMap, -1);
			hostFreeVirtualMemory = Util.getLongValue("HOST_FreeVirtualMemoryMB", infoMap, -1);
			hostFreePhysicalMemory =  Util.getLongValue("HOST_FreePhysicalMemoryMB", infoMap, -1);
			hostMemoryAllocatedToVirtualServers = Util.getLongValue("HOST_MemoryAllocatedToVirtualServersMB", infoMap, -1);
			hostNumberOfPhysicalCPUs = Util.getLongValue("HOST_NumberOfPhysicalCPUs", infoMap, -1);
			hostSystemInfo = Util.getStringValue("HOST_HostSystemInfo", infoMap, null);
			hostVirtProductInfo = Util.getStringValue("HOST_VirtProductInfo", infoMap, null);
			hostVirtualizationVendor = Util.getStringValue("HOST_VirtualizationVendor", infoMap, null);
			hostTime = Util.getStringValue("HOST_Time", infoMap, null);
			hostName = Util.getStringValue("HOST_HostName", infoMap, null);
			// Guest keys carry the VM_domU_ prefix and fill the domU fields.
			domUPhysicalMemoryAllocatedToVirtualSystem = Util.getLongValue("VM_domU_PhysicalMemoryAllocatedToVirtualSystemMB", infoMap, -1);
			domUResourceMemoryLimit = Util.getLongValue("VM_domU_ResourceMemoryLimitMB", infoMap, -1);
			domUResourceProcessorLimit = Util.getLongValue("VM_domU_ResourceProcessorLimit", infoMap, -1);
			domUTotalCPUTime = Util.getStringValue("VM_domU_TotalCPUTime", infoMap, null);
			domUId = Util.getLongValue("VM_domU_Id", infoMap, -1);
			domUUuid = Util.getStringValue("VM_domU_Uuid", infoMap, null);
		}
	}
	
	@Override
	public String getHostTotalCPUTime() {
		 // Refresh if stale, then return the cached value; every getter below follows these two
		 // steps except getVirtualizationPlatform.
		 checkState();
		 return hostTotalCPUTime;
	}

	@Override
	public long getHostPagedOutMemory() {
		checkState();
		return hostPagedOutMemory;
	}

	@Override
	public long getHostPagedInMemory() {
		checkState();
		return hostPagedInMemory;
	}

	@Override
	public long getHostUsedVirtualMemoryMB() {
		checkState();
		return hostUsedVirtualMemory;
	}

	@Override
	public long getHostFreeVirtualMemoryMB() {
		checkState();
		return hostFreeVirtualMemory;
	}

	@Override
	public long getHostMemoryAllocatedToVirtualServersMB() {
		checkState();
		return hostMemoryAllocatedToVirtualServers;
	}

	@Override
	public long getHostNumberOfPhysicalCPUs() {
		checkState();
		return hostNumberOfPhysicalCPUs;
	}

	@Override
	public String getHostSystemInfo() {
		checkState();
		return hostSystemInfo;
	}

	@Override
	public String getHostName() {
		checkState();
		return hostName;
	}

	@Override
	public String getHostVirtProductInfo() {
		checkState();
		return hostVirtProductInfo;
	}

	@Override
	public String getHostVirtualizationVendor() {
		checkState();
		return hostVirtualizationVendor;
	}

	@Override
	public long getGuestDomUPhysicalMemoryAllocatedToVirtualSystemMB() {
		checkState();
		return domUPhysicalMemoryAllocatedToVirtualSystem;
	}

	@Override
	public long getGuestDomUResourceProcessorLimit() {
		checkState();
		return domUResourceProcessorLimit;
	}

	@Override
	public String getGuestDomUTotalCPUTime() {
		checkState();
		return domUTotalCPUTime;
	}

	@Override
	public String getGuestDomUUuid() {
		checkState();
		return domUUuid;
	}

	@Override
	public long getGuestDomUId() {
		checkState();
		return domUId;
	}

	@Override
	public String getVirtualizationPlatform() {
		// Constant, so no refresh is needed.
		return "KVM";
	}
}
