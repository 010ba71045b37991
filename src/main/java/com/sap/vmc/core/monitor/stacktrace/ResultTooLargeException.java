package com.sap.vmc.core.monitor.stacktrace;

/**
 * Thrown when a stack trace result is too large.
 */
@Deprecated
public class ResultTooLargeException extends RuntimeException {

	/**
	 * Constructs a ResultTooLargeException with null
	 * as its error detail message.
	 */
	public ResultTooLargeException() {
		super();
	}

	/**
	 * Constructs a ResultTooLargeException with the specified detail 
	 * message and cause.
	 *
	 * <p> Note that the detail message associated with <code>cause</code> is
	 * <i>not</i> automatically incorporated into this error's detail
	 * message.
	 *
	 * @param  message
	 *         The detail message
	 *
	 * @param  cause
	 *         The cause (which is saved for later retrieval by the
	 *         {@link #getCause()} method).  (A <tt>null</tt> value is permitted,
	 *         and indicates that the cause is nonexistent or unknown.)
	 */
	public ResultTooLargeException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a ResultTooLargeException with the specified detail
	 * message.
	 *
	 * @param   message
	 *          The detail message, which is saved for later retrieval
	 *          by the {@link #getMessage()} method.
	 */
	public ResultTooLargeException(String message) {
		super(message);
	}

	/**
	 * Constructs a ResultTooLargeException with the specified cause 
	 * and a detail message of <tt>(cause==null ? null : cause.toString())</tt>
	 * (which typically contains the class and detail message of 
	 * <tt>cause</tt>).
	 *
	 * @param cause
	 *        The cause (which is saved for later retrieval by the
	 *        {@link #getCause()} method).  (A <tt>null</tt> value is permitted,
	 *        and indicates that the cause is nonexistent or unknown.)
	 */
	public ResultTooLargeException(Throwable cause) {
		super(cause);
	}

}
