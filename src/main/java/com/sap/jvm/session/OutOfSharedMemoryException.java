package com.sap.jvm.session;

import java.io.IOException;

/**
 * Exception thrown on attempts to add data to shared domains, sessions or
 * chunks, when those attempts would exceed the given memory limits.
 */
public class OutOfSharedMemoryException extends IOException {

    /**
     * Default constructor. 
     * @param message exception message
     */
    public OutOfSharedMemoryException(java.lang.String message) {
        super(message);
    }

    /**
     * Constructor, capturing an underlying cause. 
     * @param message exception message
     * @param cause underlying cause
     */
    public OutOfSharedMemoryException(java.lang.String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
    
}
