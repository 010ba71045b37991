/*
 * Stand-in for the SAP JVM host: the GC and out-of-memory history the SAP JVM kept, recorded from
 * the GC beans' notifications and from JVMTI ResourceExhausted events (the last 15 minutes).
 */
package sapjvm.standin;

import com.sun.management.GarbageCollectionNotificationInfo;
import com.sun.management.GcInfo;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import javax.management.NotificationEmitter;
import javax.management.openmbean.CompositeData;

final class GcHistory {

	private static final long KEEP = 15 * 60 * 1000L;
	private static final long START = ManagementFactory.getRuntimeMXBean().getStartTime();

	/** One GC: end (epoch ms), duration (ms), full, concurrent, heap grew, metaspace grew; and its text. */
	private static final class Gc {
		final long end, duration;
		final boolean full, concurrent, heapGrew, metaGrew;
		final String text;

		Gc(GarbageCollectionNotificationInfo n) {
			GcInfo info = n.getGcInfo();
			end = START + info.getEndTime();
			duration = info.getDuration();
			full = n.getGcAction().contains("major");
			concurrent = n.getGcName().contains("Cycles") || n.getGcName().contains("Concurrent");
			heapGrew = grew(info, false);
			metaGrew = grew(info, true);
			text = n.getGcName() + " (" + n.getGcAction() + ", " + n.getGcCause() + ") #"
					+ info.getId() + " " + duration + " ms";
		}

		private static boolean grew(GcInfo info, boolean metaspace) {
			long before = 0, after = 0;
			for (Map.Entry<String, MemoryUsage> e : info.getMemoryUsageAfterGc().entrySet()) {
				if (e.getKey().equals("Metaspace") == metaspace && (metaspace || !e.getKey().startsWith("Code"))) {
					after += e.getValue().getCommitted();
					before += info.getMemoryUsageBeforeGc().get(e.getKey()).getCommitted();
				}
			}
			return after > before;
		}
	}

	private static final Deque<Gc> gcs = new ArrayDeque<>();
	/** Since VM start: GCs after which the heap, and metaspace, had to grow. */
	private static int heapShortages, metaShortages;
	private static final long[] outOfMemory = new long[256];
	private static int outOfMemoryCount;

	private GcHistory() {
	}

	static void start() {
		for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
			((NotificationEmitter) gc).addNotificationListener((n, handback) -> {
				if (n.getType().equals(GarbageCollectionNotificationInfo.GARBAGE_COLLECTION_NOTIFICATION)) {
					record(new Gc(GarbageCollectionNotificationInfo.from((CompositeData) n.getUserData())));
				}
			}, null, null);
		}
	}

	private static synchronized void record(Gc gc) {
		gcs.addLast(gc);
		heapShortages += gc.heapGrew ? 1 : 0;
		metaShortages += gc.metaGrew ? 1 : 0;
		while (gcs.getFirst().end < System.currentTimeMillis() - KEEP) {
			gcs.removeFirst();
		}
	}

	/** Called when the VM runs out of a resource; allocates nothing. */
	static synchronized void outOfMemory() {
		outOfMemory[outOfMemoryCount++ % outOfMemory.length] = System.currentTimeMillis();
	}

	/** OutOfMemoryErrors in the window (from 0: since VM start). */
	static synchronized int outOfMemoryErrors(long from, long to) {
		if (from == 0) {
			return outOfMemoryCount;
		}
		int n = 0;
		for (int i = Math.max(0, outOfMemoryCount - outOfMemory.length); i < outOfMemoryCount; i++) {
			long t = outOfMemory[i % outOfMemory.length];
			n += t >= from && t <= to ? 1 : 0;
		}
		return n;
	}

	/** Share (0..1) of the window that the selected GCs took; -1 if this JVM has no such collector. */
	static synchronized double ratio(long from, long to, boolean fullOnly, boolean concurrent) {
		if (concurrent && ManagementFactory.getGarbageCollectorMXBeans().stream()
				.noneMatch(b -> b.getName().contains("Cycles") || b.getName().contains("Concurrent"))) {
			return -1;
		}
		long time = 0;
		for (Gc gc : gcs) {
			if (gc.end >= from && gc.end <= to && gc.concurrent == concurrent && (gc.full || !fullOnly)) {
				time += gc.duration;
			}
		}
		return to > from ? (double) time / (to - from) : 0;
	}

	/** GCs in the window (from 0: since VM start) after which the heap (or metaspace) had to grow. */
	static synchronized int shortages(long from, long to, boolean metaspace) {
		if (from == 0) {
			return metaspace ? metaShortages : heapShortages;
		}
		int n = 0;
		for (Gc gc : gcs) {
			n += gc.end >= from && gc.end <= to && (metaspace ? gc.metaGrew : gc.heapGrew) ? 1 : 0;
		}
		return n;
	}

	static synchronized List<String> lines() {
		List<String> lines = new ArrayList<>();
		for (Gc gc : gcs) {
			lines.add(VmNatives.stamp(gc.end) + " " + gc.text);
		}
		return lines;
	}
}
