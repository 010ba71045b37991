package com.sap.jvm.monitor.vm;

public interface ThreadTimeInfo
{
	/**
	 * Returns the cpu time in nano seconds of the current thread.
	 * @return the cpu time of the current thread in nano seconds.
	 */
	public long getCpuTime();

	/**
	 * Returns the system time in nano seconds of the current thread.
	 * @return the system time of the current thread in nano seconds.
	 */
	public long getSystemTime();

	/**
	 * Returns the user time in nano seconds of the current thread.
	 * @return the user time of the current thread in nano seconds.
	 */
	public long getUserTime();
}
