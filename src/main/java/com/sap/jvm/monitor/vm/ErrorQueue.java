package com.sap.jvm.monitor.vm;

import com.sap.jvm.monitor.MonitoringPermission;
import com.sap.jvm.util.Tracer;
import com.sap.jvm.util.TracerFactory;

/**
 * ErrorQueue class is used to receive errors that happen in the monitored JVM
 * along with the corresponding {@link ErrorContext}.<br>
 * Errors are received through an
 * {@link ErrorQueue#getErrorQueue() ErrorQueue instance}.
 * However only one instance can be used at a time.
 * 
 * If an error occurs in the monitored JVM the error therefore is put into the
 * queue if the ErrorQueue instance is active.<br>
 * The receiving thread can remove the error from the queue with the
 * {@link ErrorQueue#remove() remove} method of the ErrorQueue.<br>
 * 
 * There is only one queue for all errors.
 * 
 * If the queue is not properly used by one of the concerned processes the queue
 * can fill up. To prevent an overflow of the queue, errors are ignored if too
 * much information is still kept back.
 * 
 * Therefore the Error Queue should only be used for dedicated error handling,
 * for example in problem analysis, and not as message queue.
 * 
 * <h3>Usage:</h3><br>
 * 
 * <h4>example:</h4>
 * 
 * <pre>
 * 
 * if (com.sap.jvm.monitor.MonitoringPermission
 * 		.isGranted(com.sap.jvm.monitor.MonitoringPermission.EXECUTE_PERMISSION)) {
 * 	// Acquire ErrorQueue instance to receive errors.
 * 	final ErrorQueue queue = ErrorQueue.getErrorQueue();
 * 
 * 	while (!otherProcessGotInfo) {
 * 		try {
 * 			// get Entry from queue.
 * 			ErrorQueueEntry entry = null;
 * 			entry = queue.remove();
 * 			// do something with the entry
 * 			// for example in the problem analysis
 * 			ErrorContext context = entry.getContext();
 * 		} catch (InterruptedException e) {
 * 			e.printStackTrace();
 * 		}
 * 
 * 	}
 * }
 * 
 * </pre>
 * 
 */
public class ErrorQueue {
	private final static String IMPLEMENTATION_CLASS = "com.sap.jvm.impl.monitor.vm.ErrorQueue$ErrorQueueDelegateImpl";
	private static ErrorQueueDelegate delegate = Factory.getInstance();
	private static boolean isQueueInUse = false;

	static class Factory {

		static ErrorQueueDelegate getInstance() {

			try {
				Class clazz = Class.forName(IMPLEMENTATION_CLASS);
				return (ErrorQueueDelegate) clazz.newInstance();
			} catch (ClassNotFoundException ex) {
				Tracer tracer = TracerFactory.getTracer(ErrorQueue.class);
				tracer.error("Cannot find the implementation class", ex);
			} catch (InstantiationException ex) {
				Tracer tracer = TracerFactory.getTracer(ErrorQueue.class);
				tracer.error("Cannot instantiate the implementation class", ex);
			} catch (IllegalAccessException ex) {
				Tracer tracer = TracerFactory.getTracer(ErrorQueue.class);
				tracer.error("Cannot access the implementation class", ex);
			}
			return null;
		}

	}

	protected interface ErrorQueueDelegate {

		ErrorQueueEntry remove(long timeout) throws IllegalArgumentException, InterruptedException;

		ErrorQueueEntry poll();
	}

	protected ErrorQueue() {
		synchronized (ErrorQueue.class) {
			if (isQueueInUse) {
				throw new IllegalStateException("Error Queue already in use");
			} else {
				isQueueInUse = true;
			}
		}
	}

	/**
	 * Static factory to get an ErrorQueue instance.
	 * 
	 * @return the ErrorQueue
	 * @throws IllegalStateException
	 *             if a second ErrorQueue instance should be obtained.
	 * 
	 */
	public static ErrorQueue getErrorQueue() throws IllegalStateException {

		MonitoringPermission
				.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);

		return new ErrorQueue();
	}

	/**
	 * Retrieves if present an object from the Queue for processing.
	 * 
	 * @return the first element, or null.
	 */
	public ErrorQueueEntry poll() {
		return delegate.poll();
	}
	
	
	/**
	 * Retrieves an object from the Queue for processing. If no Entry is in the
	 * Queue the calling thread waits for a specific amount of time or until an
	 * Entry appears.
	 * 
	 * @param timeout
	 *            The timeout in milliseconds.
	 * @return the first element, or null.
	 * @throws InterruptedException
	 *             if the waiting was interrupted.
	 * @throws IllegalArgumentException
	 *             if timeout is less than 0.
	 */
	public ErrorQueueEntry remove(long timeout) throws IllegalArgumentException,
			InterruptedException {
		return delegate.remove(timeout);
	}

	/**
	 * Retrieves an object from the Queue for processing. If no Entry is in the
	 * Queue the calling thread waits until an Entry appears.
	 * 
	 * @return the first element, or null.
	 * @throws InterruptedException
	 *             if the waiting was interrupted.
	 */
	public ErrorQueueEntry remove() throws InterruptedException {
		return remove(0);
	}
}
