package com.sap.jvm.monitor.vm;

/**
 * The states of remote debugging ("in-vm-debugging")
 * 
 */
public enum DebugState {
	
	/** Debugging state is unknown, e.g. when debugging was not enabled. */
	STATE_UNKNOWN("Debugging state is unknown"),
	/** Debugging is not active. */
	STATE_NOT_ACTIVE("Debugging not active"),
	/** Debugging is not active, but was requested. */
	STATE_REQUESTED("Debugging not active, but requested"),
	/** Debugging is starting up (this state is rarely used, because the startup
	 * of the debugging back-end only takes seconds */
	STATE_STARTING("Debugging is starting up"),
	/** Debugging back is waiting for debugger to connect */
	STATE_WAIT_FOR_DEBUGGER("Debugging back is waiting for debugger to connect"),
	/** Debugger is attached. */
	STATE_DEBUGGER_ATTACHED("Debugger is attached"),
	/** Debugging is stopping. */
	STATE_STOPPING("Debugging is stopping");
	
	private final String description;
	
	private DebugState(String description) {
		this.description = description;
	}
	
	/**
	 * Returns a textual description of the debug state.
	 * 
	 * @return a description.
	 */
	public String getDescription() {
		return this.description;
	}
	

}
