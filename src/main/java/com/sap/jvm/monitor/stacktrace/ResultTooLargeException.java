package com.sap.jvm.monitor.stacktrace;

/**
 * An exception that can be thrown by the stack trace provider whenever the resulting 
 * stack trace is too large to fit into a single byte buffer.
 * 
 * @deprecated This class is no longer supported
 */
@Deprecated
public class ResultTooLargeException extends RuntimeException {
	/**
	 * Creates a <code>ResultTooLargeException</code> with
	 * no error message.
	 */
	public ResultTooLargeException() {
	}
	
	/**
     * Constructs a new exception with the specified detail message and cause.
	 * @param message the detail message. The detail message is saved for later 
	 * retrieval by the Throwable.getMessage() method.
	 * @param cause the cause (which is saved for later retrieval by the 
	 * Throwable.getCause() method). (A null value is permitted, indicating that
	 * the cause is nonexistent or unknown.)
	 */
	public ResultTooLargeException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates a <code>ResultTooLargeException</code> with the 
	 * given error message.
	 * 
	 * @param message the error message
	 */
	public ResultTooLargeException(String message) {
		super(message);
	}

	/**
     * Constructs a new exception with the specified cause and a detail message of 
     * (cause==null ? null : cause.toString()) (which typically contains the class and
     * detail message of cause). 
	 * @param cause the cause (which is saved for later retrieval by the Throwable.getCause() 
	 * method). (A null value is permitted, indicating that the cause is nonexistent or unknown.)
	 */
	public ResultTooLargeException(Throwable cause) {
		super(cause);
	}
}
