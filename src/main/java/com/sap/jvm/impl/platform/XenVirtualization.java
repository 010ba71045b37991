/*
 * Exposes Xen host and domain metrics as MBean attributes by caching values from the attribute map
 * returned by VirtualizationMBeanProvider.getPlatformAttributes. Every getter except
 * getVirtualizationPlatform calls checkState first, which re-reads the map only when more than
 * TIME_RESOLUTION (5000) milliseconds have passed and then copies each known key into a field.
 * Numeric values are kept as longs with -1 as the default, and text values, including the CPU-time
 * figures, as strings with null as the default. Attributes fall into host, domU, dom0 and mode
 * groups, chosen by the key prefixes HOST_, VM_domU_, VM_dom0_ and the XEN_MODE key.
 */
package com.sap.jvm.impl.platform;

import com.sap.jvm.platform.VirtualizationMBeanProvider;
import com.sap.jvm.platform.XenVirtualizationMBean;

import java.util.Map;

public class XenVirtualization implements XenVirtualizationMBean{

  /**
   * Refresh interval in milliseconds; values can be up to about five seconds old, and a call
   * exactly 5000 ms after the last refresh still uses the cache.
   */
  public static final int  TIME_RESOLUTION = 5000;

  /**
   * Latest provider snapshot; replaced on each refresh and read only inside checkState.
   */
  private Map<String, String> infoMap;

  /**
   * Epoch milliseconds of the last refresh; the initial 0 makes the first getter call fetch.
   */
  private long     lastCheck                              = 0;

  /**
   * CPU times are held as strings, not parsed into numbers, and start as null like the other text
   * fields.
   */
  private String   hostTotalCPUTime                       = null;
  private long     hostPagedOutMemory                     = -1;
  private long     hostPagedInMemory                      = -1;
  private long     hostUsedVirtualMemory                  = -1;
  private long     hostFreeVirtualMemory                  = -1;
  private long     hostFreePhysicalMemory                 = -1;
  private long     hostMemoryAllocatedToVirtualServers    = -1;
  private long     hostNumberOfPhysicalCPUs               = -1;
  private String   hostSystemInfo                         = null;
  private String   hostVirtProductInfo                    = null;
  private String   hostVirtualizationVendor               = null;
  private String   hostTime                               = null;
  private String   hostName                               = null;

  /**
   * Figures for domU and dom0, filled from keys prefixed VM_domU_ and VM_dom0_; both groups start
   * at -1 or null like the host fields.
   */
  private long     domUPhysicalMemoryAllocatedToVirtualSystem = -1;
  private long     domUResourceMemoryLimit                    = -1;
  private long     domUResourceProcessorLimit                 = -1;
  private String   domUTotalCPUTime                         = null;
  private long     domUId                                   = -1;
  private String   domUUuid                                 = null;

  private long     dom0PhysicalMemoryAllocatedToVirtualSystem = -1;
  private long     dom0ResourceMemoryLimit                    = -1;
  private long     dom0ResourceProcessorLimit                 = -1;
  private String   dom0TotalCPUTime                         = null;
  private String   dom0Uuid                                 = null;

  private String   xenVirtualizationType                    = null;


  /* Refreshes the cached values at most once per TIME_RESOLUTION milliseconds */
  private synchronized void checkState() {
    long actTime = System.currentTimeMillis();
    // Example: with lastCheck at 10000, a call at 14000 gives 4000 and keeps the cache, while a
    // call at 15500 gives 5500 and refreshes; being synchronized, concurrent callers cause one
    // fetch, since later ones see the updated lastCheck.
    if (actTime - lastCheck > TIME_RESOLUTION){
      // Set before fetching, so a throwing provider call leaves all fields as they were until the
      // next interval has elapsed.
      lastCheck = actTime;
      infoMap = VirtualizationMBeanProvider.getPlatformAttributes();

      // String keys are read with null as the default, matching the initial values of the string
      // fields.
      hostTotalCPUTime                       = Util.getStringValue("HOST_TotalCPUTime", infoMap, null);
      hostPagedOutMemory                     = Util.getLongValue("HOST_PagedOutMemory", infoMap, -1);
      hostPagedInMemory                      = Util.getLongValue("HOST_PagedInMemory", infoMap, -1);

      // These keys end in MB while the fields omit the suffix; the getters below that end in MB
      // return them.
      hostUsedVirtualMemory                  = Util.getLongValue("HOST_UsedVirtualMemoryMB", infoMap, -1);
      hostFreeVirtualMemory                  = Util.getLongValue("HOST_FreeVirtualMemoryMB", infoMap, -1);
      hostFreePhysicalMemory                 = Util.getLongValue("HOST_FreePhysicalMemoryMB", infoMap, -1);
      hostMemoryAllocatedToVirtualServers    = Util.getLongValue("HOST_MemoryAllocatedToVirtualServersMB", infoMap, -1);
      hostNumberOfPhysicalCPUs               = Util.getLongValue("HOST_NumberOfPhysicalCPUs", infoMap, -1);
      hostSystemInfo                         = Util.getStringValue("HOST_HostSystemInfo", infoMap, null);
      hostVirtProductInfo                    = Util.getStringValue("HOST_VirtProductInfo", infoMap, null);
      hostVirtualizationVendor               = Util.getStringValue("HOST_VirtualizationVendor", infoMap, null);
      hostTime                               = Util.getStringValue("HOST_Time", infoMap, null);
      hostName                               = Util.getStringValue("HOST_HostName", infoMap, null);

      domUPhysicalMemoryAllocatedToVirtualSystem = Util.getLongValue("VM_domU_PhysicalMemoryAllocatedToVirtualSystemMB", infoMap, -1);
      domUResourceMemoryLimit                    = Util.getLongValue("VM_domU_ResourceMemoryLimitMB", infoMap, -1);
      domUResourceProcessorLimit                 = Util.getLongValue("VM_domU_ResourceProcessorLimit", infoMap, -1);
      domUTotalCPUTime                           = Util.getStringValue("VM_domU_TotalCPUTime", infoMap, null);
      domUId                                     = Util.getLongValue("VM_domU_Id", infoMap, -1);
      domUUuid                                   = Util.getStringValue("VM_domU_Uuid", infoMap, null);

      // The dom0 block mirrors the domU block key for key, except that no Id is read for dom0.
      dom0PhysicalMemoryAllocatedToVirtualSystem = Util.getLongValue("VM_dom0_PhysicalMemoryAllocatedToVirtualSystemMB", infoMap, -1);
      dom0ResourceMemoryLimit                    = Util.getLongValue("VM_dom0_ResourceMemoryLimitMB", infoMap, -1);
      dom0ResourceProcessorLimit                 = Util.getLongValue("VM_dom0_ResourceProcessorLimit", infoMap, -1);
      dom0TotalCPUTime                           = Util.getStringValue("VM_dom0_TotalCPUTime", infoMap, null);
      dom0Uuid                                   = Util.getStringValue("VM_dom0_Uuid", infoMap, null);

      // The mode comes from the XEN_MODE key and is exposed through getXenVirtualizationType.
      xenVirtualizationType                     = Util.getStringValue("XEN_MODE", infoMap, null);

    }
  }



  /**
   * Getters share one pattern: checkState refreshes if the interval has passed, then the cached
   * field is returned, so calls within five seconds of a refresh return the same values.
   */
  public String getHostTotalCPUTime() {
    checkState();
    return hostTotalCPUTime;
  }



  public long getHostPagedOutMemory() {
    checkState();
    return hostPagedOutMemory;
  }



  public long getHostPagedInMemory() {
    checkState();
    return hostPagedInMemory;
  }



  public long getHostUsedVirtualMemoryMB() {
    checkState();
    return hostUsedVirtualMemory;
  }



  public long getHostFreeVirtualMemoryMB() {
    checkState();
    return hostFreeVirtualMemory;
  }



  public long getHostMemoryAllocatedToVirtualServersMB() {
    checkState();
    return hostMemoryAllocatedToVirtualServers;
  }



  public long getHostNumberOfPhysicalCPUs() {
    checkState();
    return hostNumberOfPhysicalCPUs;
  }



  public String getHostSystemInfo() {
    checkState();
    return hostSystemInfo;
  }



  public String getHostName() {
    checkState();
    return hostName;
  }



  public String getHostVirtProductInfo() {
    checkState();
    return hostVirtProductInfo;
  }

  public String getHostVirtualizationVendor() {
    checkState();
    return hostVirtualizationVendor;
  }


  /**
   * Getters prefixed Guest read the domU or dom0 fields; both domains are updated by the same
   * refresh.
   */
  public long getGuestDomUPhysicalMemoryAllocatedToVirtualSystemMB() {
    checkState();
    return domUPhysicalMemoryAllocatedToVirtualSystem;
  }



  public long getGuestDom0PhysicalMemoryAllocatedToVirtualSystemMB() {
    checkState();
    return dom0PhysicalMemoryAllocatedToVirtualSystem;
  }



  public long getGuestDomUResourceProcessorLimit() {
    checkState();
    return domUResourceProcessorLimit;
  }



  public long getGuestDom0ResourceProcessorLimit() {
    checkState();
    return dom0ResourceProcessorLimit;
  }



  public String getGuestDomUTotalCPUTime() {
    checkState();
    return domUTotalCPUTime;
  }



  public String getGuestDom0TotalCPUTime() {
    checkState();
    return dom0TotalCPUTime;
  }



  public String getGuestDomUUuid() {
    checkState();
    return domUUuid;
  }



  public String getGuestDom0Uuid() {
    checkState();
    return dom0Uuid;
  }



  /**
   * Returns the numeric id read from VM_domU_Id, with -1 being the default passed for it.
   */
  public long getGuestDomUId() {
    checkState();
    return domUId;
  }



  public String getXenVirtualizationType() {
    checkState();
    return xenVirtualizationType;
  }



  /**
   * Constant result; checkState is not called, so this never triggers a fetch.
   */
  public String getVirtualizationPlatform() {
    return "Xen";
  }

}
