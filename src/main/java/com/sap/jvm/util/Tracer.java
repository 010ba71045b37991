package com.sap.jvm.util;

/**
 * A Tracer is used to trace informational, warning and error messages.
 * <p>
 * A trace level is associated with each message. If the trace level of the
 * message is smaller or equal to the trace level of the Tracer, the message is
 * sent to the trace output.
 * </p>
 */
public interface Tracer {
	/** Symbolic constant for "no tracing ". */
	public static final int LEVEL_NOTRACE = 0;

	/** Symbolic constant for trace level "error". */
	public static final int LEVEL_ERROR = 1;

	/** Symbolic constant for trace level "normal". */
	public static final int LEVEL_NORMAL = 2;

	/** Symbolic constant for trace level "extensive". */
	public static final int LEVEL_EXTENSIVE = 3;

	/**
	 * Traces a message including an outstanding exception using the given trace
	 * level.
	 * 
	 * @param level
	 *            the trace level
	 * @param message
	 *            the message to trace
	 * @param throwable
	 *            the outstanding Throwable
	 * @throws NullPointerException
	 *             if the message or the throwable is null
	 */
	void trace(int level, String message, Throwable throwable);

	/**
	 * Traces a message using the given trace level.
	 * 
	 * @param level
	 *            the trace level
	 * @param message
	 *            the message to trace
	 * @throws NullPointerException
	 *             if the message is null
	 */
	void trace(int level, String message);

	/**
	 * Traces a message including an outstanding exception using the trace level
	 * "normal".
	 * 
	 * @param message
	 *            the message to trace
	 * @param throwable
	 *            the outstanding Throwable
	 * @throws NullPointerException
	 *             if the message or the throwable is null
	 */
	void trace(String message, Throwable throwable);

	/**
	 * Traces a message using the trace level "normal".
	 * 
	 * @param message
	 *            the message to trace
	 * @throws NullPointerException
	 *             if the message is null
	 */
	void trace(String message);

	/**
	 * Traces an error message including an outstanding exception using the
	 * trace level "error".
	 * 
	 * @param message
	 *            the message to trace
	 * @param throwable
	 *            the outstanding Throwable
	 * @throws NullPointerException
	 *             if the message or the throwable is null
	 */
	void error(String message, Throwable throwable);

	/**
	 * Traces an error message using the trace level "error".
	 * 
	 * @param message
	 *            the message to trace
	 * @throws NullPointerException
	 *             if the message is null
	 */
	void error(String message);

	/**
	 * Traces an outstanding exception using the trace level "normal".
	 * 
	 * @param throwable
	 *            the outstanding Throwable
	 * @throws NullPointerException
	 *             if the throwable is null
	 */
	void catching(Throwable throwable);

	/**
	 * Traces an outstanding exception using the trace level "normal".
	 * 
	 * @param throwable
	 *            the outstanding Throwable
	 * @throws NullPointerException
	 *             if the throwable is null
	 */
	void throwing(Throwable throwable);

	/**
	 * Checks if trace level "error" is logged
	 * 
	 * @return <b>true</b> if the level is logged, otherwise <b>false</b>
	 */
	boolean isErrorLogged();

	/**
	 * Checks if the trace level "normal" is logged
	 * 
	 * @return <b>true</b> if the level is logged, otherwise <b>false</b>
	 */
	boolean isNormalLogged();

	/**
	 * Checks if the trace level "extensive" is logged
	 * 
	 * @return <b>true</b> if the level is logged, otherwise <b>false</b>
	 */
	boolean isExtensiveLogged();
}
