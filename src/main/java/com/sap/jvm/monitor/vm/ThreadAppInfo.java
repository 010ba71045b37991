package com.sap.jvm.monitor.vm;

/**
 * Provides data about a single thread regarding the application.
 */
public interface ThreadAppInfo
{
	/**
	 * Returns an user identifier that is running the current thread.
	 * @return the user name of the thread.
	 */
	public String getUser();

	/**
	 * Returns the identifier of the session that is running the current thread.
	 * @return the session identifier of the thread.
	 */
	public String getSessionId();

	/**
	 * Returns the thread's request identifier.
	 * @return the request identifier of the thread.
	 */
	public String getRequestId();

	/**
	 * Returns the application name.
	 * @return The name of the application or null if no application is running.
	 */
	public String getApplicationName();

	/**
	 * @deprecated Use {@link #getApplicationName()} instead.
	 */
	@Deprecated
	public String getComponentName();
	
	/**
	 * Retrieves the annotations for the given thread. This method must be called in a safepoint. It can't be invoked
	 * from any other thread than the thread of interest or it won't return consistent values.
	 * @return the annotations of the given thread.
	 */
	public ThreadAnnotation.Annotation[] getAnnotations();

	/**
	 * Retrieves the thread's tag identifier, only unique for this VM.
	 * @return a short identifier.
	 */
	public short getThreadTag();
}
