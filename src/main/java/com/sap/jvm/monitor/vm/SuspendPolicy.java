package com.sap.jvm.monitor.vm;

/**
 * The suspend policy for resuming from debugging (i.e. {@link Vm#enableDebugging()}
 * 
 */
public enum SuspendPolicy {
	
	/**
	 * Suspend no threads when starting debugging.
	 */
	SUSPEND_NONE("Suspend no threads when starting debugging"),
	/**
	 * Suspend all threads (except in GC) when starting debugging.
	 * WARNING: this may prevent correct JVM operation and even cause
	 * the JVM to choke up.
	 */
	SUSPEND_ALL("Suspend all threads when starting debugging");
	
	private final String description;
	
	private SuspendPolicy(String description) {
		this.description = description;
	}
	
	/**
	 * Returns a textual description of the suspend policy.
	 * 
	 * @return a description.
	 */
	public String getDescription() {
		return this.description;
	}
}
