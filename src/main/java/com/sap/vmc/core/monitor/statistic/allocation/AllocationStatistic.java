package com.sap.vmc.core.monitor.statistic.allocation;

/**
 * Allocation statistic data.
 */
@Deprecated
public final class AllocationStatistic {

  private final long numberOfAllocatedInstances;
  private final long numberOfAllocatedBytes;
  private final long numberOfFreedInstances;
  private final long numberOfFreedBytes;

  /**
   * Create a statistic.
   */
  public AllocationStatistic(long numberOfAllocatedInstances,
                             long numberOfAllocatedBytes,
                             long numberOfFreedInstances,
                             long numberOfFreedBytes) {
    this.numberOfAllocatedInstances = numberOfAllocatedInstances;
    this.numberOfAllocatedBytes = numberOfAllocatedBytes;
    this.numberOfFreedInstances = numberOfFreedInstances;
    this.numberOfFreedBytes = numberOfFreedBytes;
  }

  /**
   * Returns the number of allocated instances.
   *  
   * @return the number of allocated instances
   */
  public long getNumberOfAllocatedInstances() {
    return numberOfAllocatedInstances;
  }

  /**
   * Returns the number of allocated bytes.
   * 
   * @return the number of allocated bytes
   */
  public long getNumberOfAllocatedBytes() {
    return numberOfAllocatedBytes;
  }

  /**
   * Returns the number of freed instances.
   * 
   * @return the number of freed instances
   */
  public long getNumberOfFreedInstances() {
    return numberOfFreedInstances;
  }

  /**
   * Returns the number of freed bytes.
   * 
   * @return the number of freed bytes
   */
  public long getNumberOfFreedBytes() {
    return numberOfFreedBytes;
  }

}
