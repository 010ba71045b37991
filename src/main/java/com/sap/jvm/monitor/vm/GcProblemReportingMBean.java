package com.sap.jvm.monitor.vm;

/**
 * MBean providing polling-based access to major GC problem indicators.
 * 
 * The underlying data are computed within dedicated background threads and
 * exposed to the user by queries. The output does not only base on pure
 * counters but also on the evaluation of e.g. consumption ratios and excess
 * ratios after GC (OLD, PERM etc.).
 */
public interface GcProblemReportingMBean {

	/**
	 * The JMX object name to identify a {@link GcProblemReportingMBean}
	 * instance.
	 */
	final String GC_PROBLEM_REPORTING_MBEAN_NAME = "sap.management:type=GcProblemReporting";

	/**
	 * Double array {time_total,time_gc,ratio} with ratio = time_gc /
	 * time_total. For more information, see 'int getJavaHeapMemoryShortages()'.
	 * The array contains elements representing the moving average for past time
	 * segments of 1,10,60,24*60,24*7,24*7*4 minutes.
	 * 
	 */
	double[] getGcRatio();

	/**
	 * Same as in 'double[] getGcRatio()', but for the concurrent GC only.
	 */
	double[] getConcurrentGcRatio();

	/**
	 * The array contains the total number of stop-the-world GCs,the number of
	 * GCs causing a Java-Heap growth of less than (1,5,10,15,20,25) percent (of
	 * the last GC) and the number of GCs growing the Java-Heap to less than the
	 * maximum heap size.
	 * 
	 */
	int[] getGcSpinningDueToJavaHeap();

	/**
	 * Same as in 'int[] getGcSpinningDueToJavaHeap()', but with Perm-Gens
	 * instead of heaps.
	 * 
	 */
	int[] getGcSpinningDueToPermGen();

	/**
	 * The number of Java heap memory shortages since VM start. A Java heap
	 * memory shortage happens when the GC cannot free enough objects in the
	 * Java heap after a stop-the-world GC. Then the Java heap is grown. Java
	 * heap exhaustion will be signaled by an OutOfMemoryError exception.
	 * <p/>
	 * The array contains the total number of stop-the-world GCs since VM start,
	 * the total number of stop-the-world GCs moving less than 5 percent of the
	 * total number of objects, and the number of stop-the-world GCs moving more
	 * than 10 percent of the total number of objects.
	 * 
	 * @return {Total stop-the-world GC's since VM start, total number of
	 *         stop-the-world GC's moving less than 5% of the objects, number of
	 *         GC's moving more than 10% of the objects}
	 * 
	 */
	int[] getJavaHeapMemoryShortages();

	/**
	 * Same as 'int[] getJavaHeapMemoryShortages()', but with Perm-Gens instead
	 * of heaps.
	 * 
	 */
	int[] getPermGenMemoryShortages();

	/**
	 * The array contains java.lang.OutOfMemoryError exception count (Heap
	 * Space),java.lang.OutOfMemoryError (Perm Gen),java.lang.VirtualMachineError
	 * (Stack Size).
	 * 
	 */
	int[] getOutOfMemoryErrorCount();

	/**
	 * The memory consumption of the old generation in byte after last heap scan
	 * (if a GC was run). <code>-1</code> if not known.
	 * 
	 */
	long getOldGenMemoryConsumptionAfterLastGc();

	/**
	 * The memory consumption of the Perm Gen space in byte after last Perm Gen
	 * scan (if a GC was run).<code>-1</code> if not known..
	 * 
	 */
	long getPermGenMemoryConsumptionAfterLastGc();

	/**
	 * The maximum amount of bytes in the old generation in byte.
	 * <code>-1</code> means unbounded, <code>-2</code> that the value is not
	 * yet determined.
	 * 
	 */
	long getMaxOldGenSize();

	/**
	 * The maximum amount of bytes in the Perm Gen generation in byte.
	 * <code>-1</code> means unbounded, <code>-2</code> that the value is not
	 * yet determined.
	 * 
	 */
	long getMaxPermGenSize();

	/**
	 * The ratio of the memory consumption of the old generation in byte after
	 * last heap scan (if a GC was run) and the maximum amount of bytes in the
	 * old generation in bytes. <code>-2</code> means maximum was not yet
	 * determined, <code>-1</code> that its is unbounded.
	 * 
	 */
	double getOldGenMemoryConsumptionAfterLastGcRatio();

	/**
	 * The ratio of the memory consumption of the Perm Gen in byte after last
	 * scan (if a GC was run) and the maximum amount of bytes in the Perm Gen.
	 * <code>-2</code> means maximum was not yet determined, <code>-1</code>
	 * that its is unbounded.
	 * 
	 */
	double getPermGenMemoryConsumptionAfterLastGcRatio();
}
