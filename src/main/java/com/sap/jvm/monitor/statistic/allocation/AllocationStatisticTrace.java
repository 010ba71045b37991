package com.sap.jvm.monitor.statistic.allocation;

import com.sap.jvm.monitor.MonitoringPermission;
import com.sap.jvm.util.Tracer;
import com.sap.jvm.util.TracerFactory;

import java.util.Map;

/**
 * A class for monitoring instances of a class and the amount of memory that is
 * allocated or freed per class.
 * 
 * <ul>
 * <li>For the monitoring a {@link MonitoringPermission#EXECUTE_PERMISSION} is
 * needed.</li>
 * <li>For reading the statistics of the monitoring a
 * {@link MonitoringPermission#READ_PERMISSION} is needed</li>
 * <li>To stop the allocation statistic a
 * {@link MonitoringPermission#EXECUTE_PERMISSION} is needed.</li>
 * </ul>
 * 
 * <br>
 * <b>Note:</b> Due to limitations of the underlying JVMTI functionalities, the
 * number of freed instances is only an approximation if a GC was executed. In
 * such a case, a call of this interface may return deallocated objects as zombi
 * objects in a not collected state, resulting in a wrong statistical data count
 * - especially for classes with a high instance count.
 * 
 */
public class AllocationStatisticTrace {

	private static AllocationStatisticTraceDelegate delegate = Factory
			.getInstance();

	private static final String IMPLEMENTATION_CLASS = "com.sap.jvm.impl.monitor.statistic.allocation.AllocationStatisticTrace$AllocationStatisticTraceDelegateImpl";

	protected interface AllocationStatisticTraceDelegate {
		boolean start();

		Map<Short, AllocationStatistic> get();

		Map<Short, AllocationStatistic> getWithoutGC();

		short[] getTagsForObjects(Object[] objects);

		Map<Short, AllocationStatistic> stop();
	}

	static class Factory {
		static AllocationStatisticTraceDelegate getInstance() {

			try {

				Class clazz = Class.forName(IMPLEMENTATION_CLASS);

				return (AllocationStatisticTraceDelegate) clazz.newInstance();

			} catch (ClassNotFoundException ex) {
				Tracer tracer = TracerFactory
						.getTracer(AllocationStatisticTrace.class);
				tracer.error("Cannot find the implementation class", ex);
			} catch (InstantiationException ex) {
				Tracer tracer = TracerFactory
						.getTracer(AllocationStatisticTrace.class);
				tracer.error("Cannot instantiate the implementation class", ex);
			} catch (IllegalAccessException ex) {
				Tracer tracer = TracerFactory
						.getTracer(AllocationStatisticTrace.class);
				tracer.error("Cannot access the implementation class", ex);
			}

			return null;
		}

	}

	/**
	 * Start tracing the allocated and freed objects and their class types to
	 * compute the statistical data.
	 * 
	 * <b>Note:</b> Due to limitations of the underlying JVMTI functionalities,
	 * the number of freed instances is only an approximation if a GC was
	 * executed. In such a case, a call of this interface may return deallocated
	 * objects as zombi objects in a not collected state, resulting in a wrong
	 * statistical data count - especially for classes with a high instance
	 * count.
	 * 
	 * @return True if tracing was started successfully. If another thread has
	 *         already started allocation tracing, the method returns false.
	 * @see #get()
	 * @see #stop()
	 */
	synchronized public static boolean start() {
		MonitoringPermission
				.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);

		return delegate.start();
	}

	/**
	 * Get the statistical data computed from the allocated and freed objects.
	 * However, it does trigger a GC before any call to
	 * {@link #getTagsForObjects(Object[] tags)}.
	 * 
	 * <pre>
	 * Note: The internal object statistic table used, has a fixed size of 50000 entries, 
	 * which is way more than a regular java application ever uses of different classes/types of objects. 
	 * </pre>
	 * 
	 * @return A mapping from the tags received by
	 *         {@link #getTagsForObjects(Object[] tags)} to their current
	 *         {@link AllocationStatistic}. Returns null if tracing was not
	 *         started.
	 * 
	 * @throws InternalError
	 *             If number of different classes exceeds the limit of 50000.
	 * 
	 * @see #start()
	 * @see #stop()
	 */
	synchronized public static Map<Short, AllocationStatistic> get() {
		MonitoringPermission
				.checkPermission(MonitoringPermission.READ_PERMISSION);

		return delegate.get();
	}

	/**
	 * Since this method can force a GC to allow updating the statistical data,
	 * this parameter can be configured for performance reasons.
	 * 
	 * @param fullGC
	 *            True(default): Force GC before collecting statistics and
	 *            returns an up do date statistic.<br>
	 *            False: Do not force GC but collect statistics and returns
	 *            possibly outdated statistical data.
	 * @return A mapping from the tags received by
	 *         {@link #getTagsForObjects(Object[] tags)} to their current
	 *         {@link AllocationStatistic}. Returns null if tracing was not
	 *         started.
	 * 
	 * @throws InternalError
	 *             If number of different classes exceeds the limit of 50000.
	 * 
	 * @see #getTagsForObjects(Object[])
	 * @see #start()
	 * @see #stop()
	 * @see #get()
	 */
	synchronized public static Map<Short, AllocationStatistic> get(
			boolean fullGC) {
		if (fullGC) {
			return get();
		}
		MonitoringPermission
				.checkPermission(MonitoringPermission.READ_PERMISSION);

		return delegate.getWithoutGC();
	}

	/**
	 * Get the tags for the passed objects (that is, the mapping from
	 * {@link Object} to a {@link Short} compatible to the {@link Map} that can
	 * be retrieved by {@link #get()}).
	 * 
	 * <b>Note:</b> Due to limitations of the underlying JVMTI functionalities,
	 * the number of freed instances is only an approximation if a GC was
	 * executed. In such a case, a call of this interface may return deallocated
	 * objects as zombi objects in a not collected state, resulting in a wrong
	 * statistical data count - especially for classes with a high instance
	 * count.
	 * 
	 * @param objects
	 *            the objects to get the tags for.
	 * @return The tags for the passed objects. If no allocation tracing is
	 *         started, then all tags are 0.
	 * 
	 * @see #start()
	 * @see #get()
	 * @see #stop()
	 */
	synchronized public static short[] getTagsForObjects(Object[] objects) {
		MonitoringPermission
				.checkPermission(MonitoringPermission.READ_PERMISSION);

		return delegate.getTagsForObjects(objects);
	}

	/**
	 * Stop tracing the allocated and freed objects and their class types. The
	 * statistical data collected so far are returned. The GC is not triggered
	 * and the objects summarized in the returned statistical data aren't
	 * consequently up to date, objects that were freed, but not collected yet
	 * are not considered.
	 * 
	 * @return A mapping from the tags received by
	 *         {@link #getTagsForObjects(Object[] tags)} to their final
	 *         {@link AllocationStatistic}. Returns null if allocation statistic
	 *         was not started.
	 * 
	 * @see #start()
	 * @see #get()
	 * 
	 * @throws InternalError
	 *             If number of different classes exceeds the limit of 50000.
	 */
	synchronized public static Map<Short, AllocationStatistic> stop() {
		MonitoringPermission
				.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);

		return delegate.stop();
	}

}
