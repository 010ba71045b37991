package com.sap.jvm.session;

import java.io.IOException;

/**
 * Exception thrown on attempts to access data objects for which the 
 * given handle is invalid e.g. because the data object does not exist 
 * or was deleted.
 */
public class SharedDataAccessException extends IOException {

    /**
     * Default constructor.
     * @param message exception message
     */
    public SharedDataAccessException(java.lang.String message) {
        super(message);
    }

    /**
     * Constructor, capturing an underlying cause. 
     * @param message exception message
     * @param cause underlying cause
     */
    public SharedDataAccessException(java.lang.String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

}
