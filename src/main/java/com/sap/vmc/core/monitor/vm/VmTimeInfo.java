package com.sap.vmc.core.monitor.vm;

/**
 * Container for VM time information.
 * 
 * @deprecated This API is deprecated
 */
@Deprecated
public interface VmTimeInfo {

	/**
	 * @return last used time
	 */
	public long getLastUsedTime();

	/**
	 * @return CPU time
	 */
	public long getCpuTime();

	/**
	 * @return system time
	 */
	public long getSystemTime();

	/**
	 * @return user time
	 */
	public long getUserTime();

	/**
	 * @return processing time
	 */
	public long getProcessingTime();
}
