package com.sap.jvm.impl.session;

import java.io.IOException;

/**
 * <p>Exception on read or write access to shared memory.
 * Thrown when attempted access to shared memory is not possible. 
 */
public class SharedDataAccessExceptionImpl extends IOException {
    
    /**
     * <p>Constructor taking a message string.
     * @param message message string
     */
    public SharedDataAccessExceptionImpl(String message) {
        super(message);
    }

    /**
     * <p>Constructor taking a message string and a cause.
     * @param message message string
     * @param cause cause of this exception
     */
    public SharedDataAccessExceptionImpl(String message, Throwable cause) {
        super(message);
        this.initCause(cause);
    }
}
