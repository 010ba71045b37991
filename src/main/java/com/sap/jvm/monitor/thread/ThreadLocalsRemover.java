package com.sap.jvm.monitor.thread;

import com.sap.jvm.monitor.MonitoringPermission;

import java.lang.reflect.Field;

/**
 * Utility class to remove thread-local variables.
 * This is used to remove potential references to classes and class loaders
 * maintained in thread locals, so that the classes and the classloaders can be
 * garbage collected, even when threads are not garbage collected.
 * 
 * This method is not used when isolating application threads in the isolate. Since
 * threads are not garbage collected when using thread pools in the application,
 * and application classes are not garbage collected when corresponding application
 * is shut down, leaving the threads running, references to the application are 
 * leaked through the threads, and the application will not be garbage collected.
 * 
 * To remove all thread locals (in all threads of the current app), do the following:
 * 
 * <code><pre>
 * ThreadLocalsRemover remover= ThreadLocalsRemover.getInstance();
 * remover.removeAllThreadLocals();
 * </pre></code>
 * 
 * The remove method should be applied to each thread that uses the application,
 * (one thread is enough if a thread pool is used) at the time when the application is shut
 * down (which basically causes ServletContextListener.contextDestroyed to be called).
 * Several threads should be used if the application launches several other
 * (non-pooled) threads.
 * 
 */
public final class ThreadLocalsRemover {
	private static ThreadLocalsRemover theInstance;
	/** Only for compatibility mode*/
	private static boolean getInstanceCalled = false;

	private Field threadLocalsField;
	private Field inheritableThreadLocalsField;

	private ThreadLocalsRemover() throws UnsupportedOperationException,
			SecurityException {

		try {
			this.threadLocalsField = Thread.class
					.getDeclaredField("threadLocals");
			this.inheritableThreadLocalsField = Thread.class
					.getDeclaredField("inheritableThreadLocals");
		} catch (NoSuchFieldException e) {
			throw new UnsupportedOperationException(
					"This VM does not support access to thread locals", e);
		}

		this.threadLocalsField.setAccessible(true);
		this.inheritableThreadLocalsField.setAccessible(true);
	}

	/**
	 * Returns the ThreadLocalsRemover instance. For compatibility reasons only
	 * the first caller can get the instance.
	 * 
	 * @return The {@link ThreadLocalsRemover} instance.
	 * 
	 * @throws UnsupportedOperationException
	 *             If the monitoring VM does not support this API, i.e. thread
	 *             local variables cannot be accessed.
	 *             
	 * @throws SecurityException
	 *             If the caller is not the first caller of this method.
	 */
	@Deprecated
	synchronized public static ThreadLocalsRemover getInstanceOnce()
			throws UnsupportedOperationException, SecurityException {
		if(getInstanceCalled){
			throw new SecurityException("Only the first caller of this method is allowed to get the instance");
		}
		
		getInstanceCalled = true;

		return getInstance();		
	}
	
	/**
	 * Returns the ThreadLocalsRemover instance.
	 * 
	 * @return The {@link ThreadLocalsRemover} instance.
	 * 
	 * @throws UnsupportedOperationException
	 *             If the monitoring VM does not support this API, i.e. thread
	 *             local variables cannot be accessed.
	 *             
	 * @throws SecurityException
	 *             If the caller does not have the
	 *             {@link com.sap.jvm.monitor.MonitoringPermission#EXECUTE_PERMISSION}.
	 */
	synchronized public static ThreadLocalsRemover getInstance()
			throws UnsupportedOperationException, SecurityException {
		
		MonitoringPermission
				.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
		
		if (theInstance == null) {
			theInstance = new ThreadLocalsRemover();
		}
		
		return theInstance;
	}

	/**
	 * Removes all thread local variables.
	 */
	public void removeAllThreadLocals() {
		Thread thread = Thread.currentThread();
		try {
			this.threadLocalsField.set(thread, null);
			this.inheritableThreadLocalsField.set(thread, null);
		} catch (IllegalArgumentException e) {
			throw new InternalError(
					"Unexpected IllegalArgumentException accessing thread locals");
		} catch (IllegalAccessException e) {
			throw new InternalError(
					"Unexpected IllegalAccessException accessing thread locals");
		}
	}
}
