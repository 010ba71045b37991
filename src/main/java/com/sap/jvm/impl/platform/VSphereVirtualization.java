/*
 * Exposes vSphere guest and host metrics as MBean attributes by caching values from the attribute
 * map that VirtualizationMBeanProvider.getPlatformAttributes returns. Every getter except
 * getVirtualizationPlatform first calls checkState, which re-reads the whole map once more than
 * TIME_RESOLUTION milliseconds have passed since the last read and copies each known key into its
 * own field. Callers can therefore see values up to about one second old, and all fields set by
 * one refresh come from the same map snapshot. Numeric fields start at -1 and the pool path starts
 * as an empty string, and the same values are passed to Util as defaults.
 */
package com.sap.jvm.impl.platform;

import com.sap.jvm.platform.VSphereVirtualizationMBean;
import com.sap.jvm.platform.VirtualizationMBeanProvider;

import java.util.Map;

public class VSphereVirtualization implements VSphereVirtualizationMBean {

  /**
   * Age in milliseconds the cached values must exceed before checkState fetches again; the test is
   * strict, so a call exactly 1000 ms after the last refresh still returns cached data.
   */
  public static final int TIME_RESOLUTION = 1000;

  /**
   * Most recent map from the provider; it is replaced on each refresh and read only inside
   * checkState.
   */
  private Map<String, String> infoMap;

  /**
   * Epoch milliseconds of the last refresh; starting at 0 makes the first checkState call refresh,
   * since the current time is far more than 1000 ms past the epoch.
   */
  private long lastCheck = 0;

  /**
   * Long metrics start at -1, the same default each refresh passes to Util.getLongValue.
   */
  private long cpuReservationMHz = -1;
  private long cpuLimitMHz = -1;
  private long cpuElapsedMs = -1;
  private long cpuUsedMs = -1;
  private long cpuShares = -1;
  private long cpuStolenMs = -1;

  private long memoryReservationMB = -1;
  private long memoryLimitMB = -1;
  private long memoryShares = -1;
  private long memoryMappedMB = -1;
  private long memoryActiveMB = -1;
  private long memoryOverheadMB = -1;
  private long memoryBalloonedMB = -1;
  private long memorySwappedMB = -1;
  private long memorySharedMB = -1;
  private long memorySharedSavedMB = -1;
  private long memoryUsedMB = -1;
  private long memoryTargetSizeMB = -1;

  /**
   * Floats filled from the CPU_utilization_060, _300 and _900 keys; like the longs they start at
   * -1.
   */
  private float cpuUtilization060 = -1;

  private float cpuUtilization300 = -1;

  private float cpuUtilization900 = -1;

  private long hostProcessorSpeedMHz = -1;

  private long hostNumCpuCores = -1;
  private long hostMemSwappedMB = -1;
  private long hostMemSharedMB = -1;
  private long hostMemUsedMB = -1;
  private long hostMemPhysMB = -1;
  private long hostMemPhysFreeMB = -1;
  private long hostMemKernOvhdMB = -1;
  private long hostMemMappedMB = -1;
  private long hostMemUnmappedMB = -1;

  /**
   * Starts empty, matching the default passed when reading RESOURCE_PoolPath.
   */
  private String resourcePoolPath = "";

  /* Refreshes the cached values at most once per TIME_RESOLUTION milliseconds */
  private synchronized void checkState() {
    // Example: with lastCheck at 4500, a call at 5400 differs by 900 and keeps the cache, while a
    // call at 5600 differs by 1100 and refreshes; because the method is synchronized, two threads
    // arriving together cause one fetch, since the second sees the updated lastCheck.
    long actTime = System.currentTimeMillis();
    if (actTime - lastCheck > TIME_RESOLUTION) {
      // lastCheck is set before the fetch, so if getPlatformAttributes throws, the old field
      // values remain and no new fetch happens until another full interval passes.
      lastCheck = actTime;
      infoMap = VirtualizationMBeanProvider.getPlatformAttributes();
      // Each field is overwritten from its key in the new map with -1 as the default, so the field
      // no longer holds the value from an earlier map after a refresh.
      hostProcessorSpeedMHz = Util.getLongValue("HOST_ProcessorSpeedMHz", infoMap, -1);

      cpuLimitMHz = Util.getLongValue("CPU_LimitMHz", infoMap, -1);
      cpuReservationMHz = Util.getLongValue("CPU_ReservationMHz", infoMap, -1);
      cpuShares = Util.getLongValue("CPU_Shares", infoMap, -1);
      cpuStolenMs = Util.getLongValue("CPU_StolenMs", infoMap, -1);
      cpuUsedMs = Util.getLongValue("CPU_CpuUsedMs", infoMap, -1);
      cpuElapsedMs = Util.getLongValue("CPU_ElapsedMs", infoMap, -1);

      memoryReservationMB = Util.getLongValue("MEMORY_ReservationMB", infoMap, -1);
      memoryLimitMB = Util.getLongValue("MEMORY_LimitMB", infoMap, -1);
      memoryShares = Util.getLongValue("MEMORY_Shares", infoMap, -1);
      memoryMappedMB = Util.getLongValue("MEMORY_MappedMB", infoMap, -1);
      memoryOverheadMB = Util.getLongValue("MEMORY_OverheadMB", infoMap, -1);
      memoryBalloonedMB = Util.getLongValue("MEMORY_BalloonedMB", infoMap, -1);
      memorySwappedMB = Util.getLongValue("MEMORY_SwappedMB", infoMap, -1);
      memorySharedMB = Util.getLongValue("MEMORY_SharedMB", infoMap, -1);
      memorySharedSavedMB = Util.getLongValue("MEMORY_SharedSavedMB", infoMap, -1);
      memoryUsedMB = Util.getLongValue("MEMORY_UsedMB", infoMap, -1);
      memoryTargetSizeMB = Util.getLongValue("MEMORY_TargetSizeMB", infoMap, -1);
      memoryActiveMB = Util.getLongValue("MEMORY_ActiveMB", infoMap, -1);

      hostNumCpuCores = Util.getLongValue("HOST_NumCpuCores", infoMap, -1);

      hostMemSwappedMB = Util.getLongValue("HOST_MemSwappedMB", infoMap, -1);
      hostMemSharedMB = Util.getLongValue("HOST_MemSharedMB", infoMap, -1);
      hostMemUsedMB = Util.getLongValue("HOST_MemUsedMB", infoMap, -1);
      hostMemPhysMB = Util.getLongValue("HOST_MemPhysMB", infoMap, -1);
      hostMemPhysFreeMB = Util.getLongValue("HOST_MemPhysFreeMB", infoMap, -1);
      hostMemKernOvhdMB = Util.getLongValue("HOST_MemKernOvhdMB", infoMap, -1);
      hostMemMappedMB = Util.getLongValue("HOST_MemMappedMB", infoMap, -1);
      hostMemUnmappedMB = Util.getLongValue("HOST_MemUnmappedMB", infoMap, -1);

      // The pool path uses an empty string rather than null as its default.
      resourcePoolPath = Util.getStringValue("RESOURCE_PoolPath", infoMap, "");

      // Utilization values are read as floats, again with -1 as the default.
      cpuUtilization060 = Util.getFloatValue("CPU_utilization_060", infoMap, -1);
      cpuUtilization300 = Util.getFloatValue("CPU_utilization_300", infoMap, -1);
      cpuUtilization900 = Util.getFloatValue("CPU_utilization_900", infoMap, -1);

    }
  }

  /**
   * Getters share this pattern: checkState refreshes if the interval has passed, then the cached
   * field is returned.
   */
  public long getHostProcessorSpeedMHz() {
    checkState();
    return hostProcessorSpeedMHz;
  }

  public long getCpuLimitMHz() {
    checkState();
    return cpuLimitMHz;
  }

  public long getCpuReservationMHz() {
    checkState();
    return cpuReservationMHz;
  }

  public long getCpuShares() {
    checkState();
    return cpuShares;
  }

  public long getCpuStolenMs() {
    checkState();
    return cpuStolenMs;
  }

  public long getCpuUsedMs() {
    checkState();
    return cpuUsedMs;
  }

  public long getCpuElapsedMs() {
    checkState();
    return cpuElapsedMs;
  }

  public long getMemoryReservationMB() {
    checkState();
    return memoryReservationMB;
  }

  public long getMemoryLimitMB() {
    checkState();
    return memoryLimitMB;
  }

  public long getMemoryShares() {
    checkState();
    return memoryShares;
  }

  public long getMemoryMappedMB() {
    checkState();
    return memoryMappedMB;
  }

  public long getMemoryActiveMB() {
    checkState();
    return memoryActiveMB;
  }

  public long getMemoryOverheadMB() {
    checkState();
    return memoryOverheadMB;
  }

  public long getMemoryBalloonedMB() {
    checkState();
    return memoryBalloonedMB;
  }

  public long getMemorySwappedMB() {
    checkState();
    return memorySwappedMB;
  }

  public long getMemorySharedMB() {
    checkState();
    return memorySharedMB;
  }

  public long getMemorySharedSavedMB() {
    checkState();
    return memorySharedSavedMB;
  }

  public long getMemoryUsedMB() {
    checkState();
    return memoryUsedMB;
  }

  public long getMemoryTargetSizeMB() {
    checkState();
    return memoryTargetSizeMB;
  }

  /**
   * Returns a constant and skips checkState, so this call never fetches platform attributes.
   */
  public String getVirtualizationPlatform() {
    return "VMware vSphere";
  }

  public float getCpuUtilization060() {
    checkState();
    return cpuUtilization060;
  }

  public float getCpuUtilization300() {
    checkState();
    return cpuUtilization300;
  }

  public float getCpuUtilization900() {
    checkState();
    return cpuUtilization900;
  }

  public long getHostNumCpuCores() {
    checkState();
    return hostNumCpuCores;
  }

  public long getHostMemSwappedMB() {
    checkState();
    return hostMemSwappedMB;
  }

  public long getHostMemSharedMB() {
    checkState();
    return hostMemSharedMB;
  }

  public long getHostMemUsedMB() {
    checkState();
    return hostMemUsedMB;
  }

  public long getHostMemPhysMB() {
    checkState();
    return hostMemPhysMB;
  }

  public long getHostMemPhysFreeMB() {
    checkState();
    return hostMemPhysFreeMB;
  }

  public long getHostMemKernOvhdMB() {
    checkState();
    return hostMemKernOvhdMB;
  }

  public long getHostMemMappedMB() {
    checkState();
    return hostMemMappedMB;
  }

  public long getHostMemUnmappedMB() {
    checkState();
    return hostMemUnmappedMB;
  }

  public String getResourcePoolPath() {
    checkState();
    return resourcePoolPath;
  }
}
