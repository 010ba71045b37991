package com.sap.jvm.monitor.thread;

import com.sap.jvm.monitor.MonitoringPermission;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Thread watcher receives callbacks when application threads are started and
 * stopped, and thus can be used to isolate application code running in any
 * thread in the context of its application.
 * 
 * @see #registerCallback(Callback)
 * 
 */
public abstract class ThreadWatcher {

	private static ThreadWatcher theInstance;

	protected ThreadWatcher() {
		// Class cannot be created directly, use getInstance()
	}

	/**
	 * Returns the ThreadWatcher instance. For compatibility reasons only
	 * the first caller can get the instance.
	 * 
	 * @return The {@link ThreadWatcher} instance.
	 * 
	 * @throws UnsupportedOperationException
	 *             If the monitoring VM does not support this API, i.e. if reliable
	 *             notifications on thread starts/terminations cannot be guaranteed.
	 *             
	 * @throws SecurityException
	 *             If the caller is not the first caller of this method.
	 */
	@Deprecated	
	synchronized public static ThreadWatcher getInstanceOnce()
			throws UnsupportedOperationException, SecurityException {
		
		if(getInstanceCalled){
			throw new SecurityException("Only the first caller of this method is allowed to get the instance");
		}
		
		getInstanceCalled = true;

		return getInstance();
	}

	/** Only for compatibility mode*/
	private static boolean getInstanceCalled = false;

	
	/**
	 * Get the ThreadWatcher instance.
	 * 
	 * @return The singleton {@link ThreadWatcher} instance.
	 * 
	 * @throws UnsupportedOperationException
	 *             If the monitoring VM does not support this API, i.e. if reliable
	 *             notifications on thread starts/terminations cannot be guaranteed.
	 *             
	 * @throws SecurityException
	 *             If the caller does not have the
	 *             {@link com.sap.jvm.monitor.MonitoringPermission#EXECUTE_PERMISSION}.
	 */
	synchronized public static ThreadWatcher getInstance()
			throws UnsupportedOperationException, SecurityException {

		MonitoringPermission
				.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);

		if (theInstance != null) {
			return theInstance;
		}

		Class implClass;
		try {
			implClass = Class.forName("com.sap.jvm.impl.monitor.thread.ThreadWatcherImpl");
			Method getInstanceMethod= implClass.getDeclaredMethod("getInstance");		
			theInstance= (ThreadWatcher)getInstanceMethod.invoke(null);
		} catch (ClassNotFoundException e) {
			// Implementation not available on this VM
			throw new UnsupportedOperationException(
					"This VM does not support thread watching", e);
		} catch (NoClassDefFoundError e) {
			// Implementation not available on this VM
			throw new UnsupportedOperationException(
					"This VM does not support thread watching", e);
		} catch (NoSuchMethodException e) {
			// Implementation not available on this VM
			throw new UnsupportedOperationException(
					"This VM does not support thread watching", e);
		} catch (IllegalAccessException e) {
			// Implementation not available on this VM
			throw new UnsupportedOperationException(
					"This VM does not support thread watching", e);
		} catch (InvocationTargetException e){
			Throwable cause= e.getCause();
			if(cause instanceof SecurityException){
				throw (SecurityException)cause;
			}
			else if(cause instanceof UnsupportedOperationException){
				throw (UnsupportedOperationException)cause;
			}
			else{
				throw new UnsupportedOperationException(
						"This VM does not support thread watching", e.getCause());
			}
		}
		return theInstance;
	}

	/**
	 * Register a callback receiver to be notified for application thread
	 * starts/terminations.
	 * 
	 * @param callback
	 *            A callback instance.
	 */
	public abstract void registerCallback(Callback callback);

	/**
	 * Callback receiver of the {@link ThreadWatcher}.
	 * 
	 */
	public static class Callback {

		/**
		 * A thread has been started and contains the given runnable object.
		 * This method is guaranteed to be called before the runnable code
		 * itself, and before any non-system superclasses' code is executed. Any
		 * callbacks triggered from unwrapped (see below) runnables overriding
		 * Runnable.run should only be triggered after this method has been
		 * called. Thread.run cannot be guaranteed to be wrapped, and can be
		 * observed from started().
		 * 
		 * This method may be called in arbitrary system and user threads,
		 * and must be expected to be called by arbitrary threads in the system.
		 * This especially includes all kinds of by-product-threads.
		 * 
		 * The method may be called with any kinds of runnables, but <b>not</b>
		 * with null. In particular, this <b>currently</b> means that null is
		 * not passed when 'new Thread()' is used without initializing run()
		 * (e.g. when overriding it). The given runnable can also be of
		 * <b>system</b> type.
		 * 
		 * Every call of started guarantees exactly one subsequent call of
		 * ended. Interfering callbacks from the JVM (see known bug below)
		 * will be filtered.
		 * 
		 * This method may be called at any task and therefore evolve from
		 * everywhere, including from synchronized blocks, from deadlocked /
		 * blocked threads and from process-affine mode.
		 * 
		 * Exceptions thrown by this method are ignored.
		 * 
		 * Due to a known bug, different threads will only be reported once.
		 * 
		 * @param threadRunnable
		 *            The runnable object. If the {@link Thread} object passed
		 *            to new Thread(java.lang.Thread, java.lang.Runnable) is
		 *            given, i.e. the thread is run within the new threads
		 *            subject AND all system related stuff is run under the old
		 *            threads subject. "Through the insider", it is guaranteed
		 *            that this method is still passed the Runnable set by the
		 *            New Thread work. A wrapped thread, created by a
		 *            SystemThreadFactory (running the new thread without
		 *            switching the subject), is not unwrapped.
		 */
		public void started(Runnable threadRunnable) {
		}

		/**
		 * A thread has ended by throwing an exception, or right before
		 * JVMTI_EVENT_THREAD_END. Only wrapped runnables or runnables
		 * explicitly overriding Runnable.run may trigger this callback, if the
		 * runnable by itself never throws any exception. If the runnable ends
		 * after throwing an exception, the callback is called directly after
		 * Thread.exit is executed.
		 * 
		 * In all other cases, this method will only be called by JVMTI_EVENT_THREAD_END.
		 * In summary, this method will be called by all JVM-internal threads.
		 * 
		 * To guarantee that every call of started() will be followed by ended()
		 * exactly once, these conditions imply that application runnables
		 * overriding Thread.run <b>must</b> call this method for their own by
		 * adding Callback.ended() at the end of run().
		 * 
		 * Exceptions thrown by this method are ignored.
		 * 
		 * Due to a known bug, ended() callbacks will only be reported for the
		 * thread in which the bug was produced by started().
		 */
		public void ended() {
		}

	}
}
