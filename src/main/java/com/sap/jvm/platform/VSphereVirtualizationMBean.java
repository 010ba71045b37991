package com.sap.jvm.platform;

/**
 * This MXBean provides access to <tt>VSphere</tt> 
 * virtualization related information.
 * All getter methods throw <tt>UnsupportedOperationException</tt> when the 
 * operating system or the platform does not support this feature.
 * This MXBean defines a set of attributes that span VSphere server 
 * and guest specific resources.
 * 
 * 
 * @see VirtualizationMBean#getVirtualizationPlatform()
 */
public interface VSphereVirtualizationMBean extends VirtualizationMBean {
	
	// Host specific virtualization parameters
	public long getHostProcessorSpeedMHz();
	
	// VM specific virtualization parameters
	public long getCpuLimitMHz();	
	public long getCpuReservationMHz();
	public long getCpuShares();
	public long getCpuStolenMs();
	public long getCpuUsedMs();
	public long getCpuElapsedMs();
	public long getMemoryReservationMB();
	public long getMemoryLimitMB();
	public long getMemoryShares();
	public long getMemoryMappedMB();
	public long getMemoryActiveMB();
	public long getMemoryOverheadMB();
	public long getMemoryBalloonedMB();
	public long getMemorySwappedMB();
	public long getMemorySharedMB();
	public long getMemorySharedSavedMB();
	public long getMemoryUsedMB();
	public long getMemoryTargetSizeMB();
	public long getHostNumCpuCores();
	public long getHostMemSwappedMB();
	public long getHostMemSharedMB();
	public long getHostMemUsedMB();
	public long getHostMemPhysMB();
	public long getHostMemPhysFreeMB();
	public long getHostMemKernOvhdMB();
	public long getHostMemMappedMB();
	public long getHostMemUnmappedMB();
	public String getResourcePoolPath();
	
	/* Returns the API's access to CPU resource information for non-root resource pools.
	 * It is the percentage of the resource limit used over the last minute. 
	 * For root resource pools, this value is zero. 
	 * If there is no maximum limit, this value is also zero.
	 * If the entity has been disconnected or templatized, or if there are no
	 * usage stats available yet, this is an unset value. You should only trust the
	 * resource allocation values after the entity has been powered-on for at least
	 * one minute.
	 */
	public float getCpuUtilization060();

	public float getCpuUtilization300();
	
	public float getCpuUtilization900();
}
