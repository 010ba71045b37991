package com.sap.jvm.monitor.vm;

/**
 * An error context. Base interface used for the {@link OutOfMemoryError}
 * context.
 * 
 */
public interface OutOfMemoryErrorContext extends ErrorContext {

	/**
	 * Returns the number of bytes for which the memory allocation failed.
	 * 
	 * @return The allocation goal in bytes, or <code>-1</code> if the allocation goal
	 *         cannot be determined.
	 */
	public long getAllocationGoal();
	
	/**
	 * 
	 * Returns the reason causing an OutOfMemoryError to be thrown.
	 *  
	 * @return reason of this OutOfMemoryError.
	 */
	public OutOfMemoryErrorReason getReason();
}
