package com.sap.jvm.monitor.vm;

import com.sap.jvm.monitor.ExtendedStackTraceElement;

/**
 * Provides data about a single thread regarding threads and runnable status.
 */
public interface ThreadStateInfo
{
	/**
	 * Returns the thread name.
	 * @return the name of the thread.
	 */
	public String getThreadName();

	/**
	 * Returns a value indicating whether this thread suspended or not.
	 * @return <code>true</code> if the thread is suspended.
	 */
	public boolean isSuspended();

	/**
	 * Returns the stack trace of the thread.
	 * @return the stack trace of element of the thread.
	 */
	public ExtendedStackTraceElement[] getStackTrace();

	/**
	 * Returns the thread state of the thread.
	 * @return the thread state of the thread.
	 */
	public ThreadState getThreadState();
}
