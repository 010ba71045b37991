package com.sap.jvm.monitor.vm;

public interface ThreadMemoryInfo
{
	/**
	 * Returns the memory consumption in bytes of the current thread.
	 * @return the memory consumption of the current thread in bytes.
	 */
	public long getMemoryConsumption();
}
