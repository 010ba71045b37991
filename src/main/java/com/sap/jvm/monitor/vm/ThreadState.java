package com.sap.jvm.monitor.vm;

/**
 * Represents the thread state.
 */
public enum ThreadState {
	/**
	 * Thread is running.
	 */
	RUNNING("Thread is running"),
	/** 
	 * Thread is waiting to get a lock.
	 */
	WAITING_FOR_LOCK("Thread is waiting to get a lock"),
	/**
	 *  Thread is in wait() operation with timeout.
	 */
	IN_WAIT_WITH_TIMEOUT("Thread is in wait() operation with timeout"),
	/**
	 * Thread is in wait() operation without a timeout.
	 */
	IN_WAIT_WITHOUT_TIMEOUT("Thread is in wait() operation without a timeout");
	
	private final String description;
	
	/**
	 * Creates a new display state.
	 * @param description a description for this thread state.
	 */
	private ThreadState(String description)
	{
		this.description = description;
	}
	
	/**
	 * Returns the description of the threads state constant.
	 * @return the description.
	 */
	public String getDescription()
	{
		return description;
	}
}
