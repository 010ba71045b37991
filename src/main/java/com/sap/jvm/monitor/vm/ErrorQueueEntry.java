package com.sap.jvm.monitor.vm;

/**
 * An entry in the error queue that represents a single occurred error.
 * 
 */
public interface ErrorQueueEntry {

	/**
	 * Returns the specific subtype of an {@link Throwable} that occurred in the
	 * virtual machine.
	 * 
	 * @return the occurred error.
	 */
	Throwable getError();

	/**
	 * Returns the context in which an error occurred.
	 * 
	 * @return the context.
	 */
	ErrorContext getContext();

}
