package com.sap.jvm.monitor.thread;

/**
 * Container class for detected deadlock threads.
 * 
 */
public interface DeadlockedThread {

	/**
	 * The id of the deadlocked thread.
	 * 
	 * @return the id.
	 */
	long getId();

	/**
	 * The address of the monitor this thread is waiting for.
	 * 
	 * @return the address.
	 */
	long getLockAddress();

	/**
	 * The name of the monitor this thread is waiting for.
	 * 
	 * @return the name.
	 * @see #getLockAddress()
	 */
	String getLockName();

	/**
	 * The thread-id of the thread owning the monitor this thread is waiting
	 * for. This info is interesting because the owning thread causes this
	 * thread to deadlock.
	 * 
	 * @return the id.
	 */
	long getLockOwner();
}
