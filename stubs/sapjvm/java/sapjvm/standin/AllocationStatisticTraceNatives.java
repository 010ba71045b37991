/*
 * Stand-in for the SAP JVM host: the natives of
 * com.sap.jvm.impl.monitor.statistic.allocation.natives.AllocationStatisticTraceNatives, served by the
 * agent (JVMTI allocation sampling of every allocation, object tags and ObjectFree events).
 */
package sapjvm.standin;

public final class AllocationStatisticTraceNatives {

	private AllocationStatisticTraceNatives() {
	}

	/** false if tracing was already started. */
	private static native boolean startTracing();

	/** Per class row: allocated instances and bytes, freed instances and bytes; null if not tracing. */
	private static native long[] counts(boolean gc, boolean stop);

	private static native void rows(Object[] objects, short[] tags);

	public static boolean start0() {
		return startTracing();
	}

	public static long[] get0() {
		return counts(true, false);
	}

	public static long[] getWithoutGC0() {
		return counts(false, false);
	}

	public static long[] stop0() {
		return counts(false, true);
	}

	/** Each object's class row, as in the counts; all 0 when not tracing. */
	public static boolean getTagsForObjects0(Object[] objects, short[] tags) {
		rows(objects, tags);
		return true;
	}
}
