package com.sap.jvm.impl.session;

import java.io.IOException;

/**
 * <p>Exception thrown when shared memory or pool handles are exhausted.
 */
public class OutOfSharedMemoryExceptionImpl extends IOException {
	
	public OutOfSharedMemoryExceptionImpl(String message) {
		super(message);
	}
	
	public OutOfSharedMemoryExceptionImpl(long bytes) {
		super("Cannot allocate " + bytes + " bytes of shared memory");
	}
}
