/*
 * Stand-in for the SAP JVM host: the VM and thread records that the SAP JVM reported, built from
 * the running JVM in exactly the layout the project's readers read (com.sap.jvm.impl.monitor.vm.*Impl,
 * MonitorInfoImpl, DeadlockImpl). Values OpenJDK cannot measure are -1, as the API documents.
 */
package sapjvm.standin;

import com.sap.jvm.util.diag.DiagBufWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.lang.management.GarbageCollectorMXBean;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Records {

	static final com.sun.management.ThreadMXBean THREADS =
			(com.sun.management.ThreadMXBean) ManagementFactory.getThreadMXBean();

	private Records() {
	}

	/** Writes a record raw, as ClusterNatives returns it: DataOutputStream values, no tags and no nodes. */
	static final class RawWriter extends DiagBufWriter {

		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private final DataOutputStream out = new DataOutputStream(bytes);

		@Override
		public void writeNodeStart(String name) {
		}

		@Override
		public void writeNodeEnd(String name) {
		}

		@Override
		public void writeLong(long v) {
			write(() -> out.writeLong(v));
		}

		@Override
		public void writeInt(int v) {
			write(() -> out.writeInt(v));
		}

		@Override
		public void writeBoolean(boolean v) {
			write(() -> out.writeBoolean(v));
		}

		@Override
		public void writeString(String v) {
			write(() -> out.writeUTF(v == null ? "" : v));
		}

		@Override
		public byte[] close() {
			return bytes.toByteArray();
		}

		private interface Write {
			void run() throws IOException;
		}

		private static void write(Write w) {
			try {
				w.run();
			} catch (IOException e) {
				throw new UncheckedIOException(e); // not from a ByteArrayOutputStream
			}
		}
	}

	/** The leading int of the DiagBuf time record, which the stream layout does not have. */
	static void time(DiagBufWriter w, boolean diagBuf) {
		long[] ticks = procStatTicks();
		w.writeNodeStart("VmTimeInfo");
		if (diagBuf) {
			w.writeInt(0);
		}
		w.writeLong(ticks == null ? -1 : (ticks[0] + ticks[1]) * 10);
		w.writeLong(ticks == null ? -1 : ticks[1] * 10);
		w.writeLong(ticks == null ? -1 : ticks[0] * 10);
		w.writeLong(-1); // processing time of requests: tracked only by the SAP JVM
		w.writeNodeEnd("VmTimeInfo");
	}

	/** utime and stime of this process in clock ticks (USER_HZ, 100 per second), or null. */
	private static long[] procStatTicks() {
		try {
			String stat = new String(Files.readAllBytes(Paths.get("/proc/self/stat")));
			String[] f = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
			return new long[] { Long.parseLong(f[11]), Long.parseLong(f[12]) };
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	static void memory(DiagBufWriter w) {
		long[] heap = usage(ManagementFactory.getMemoryMXBean().getHeapMemoryUsage());
		MemoryPoolMXBean meta = VmNatives.pool(false);
		long[] klass = meta == null ? new long[2] : usage(meta.getUsage());
		long[] code = { 0, 0 };
		for (MemoryPoolMXBean p : ManagementFactory.getMemoryPoolMXBeans()) {
			if (p.getName().startsWith("Code")) {
				long[] u = usage(p.getUsage());
				code[0] += u[0];
				code[1] += u[1];
			}
		}
		long[] nonHeap = usage(ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage());
		long[] misc = { nonHeap[0] - klass[0] - code[0], nonHeap[1] - klass[1] - code[1] };
		w.writeNodeStart("VmMemoryInfo");
		for (int i = 0; i < 2; i++) {
			w.writeLong(heap[i] + nonHeap[i]);
			w.writeLong(heap[i]);
			w.writeLong(klass[i]);
			w.writeLong(code[i]);
			w.writeLong(misc[i]);
		}
		for (int i = 0; i < 15; i++) {
			w.writeLong(-1); // the SAP JVM's shared pool
		}
		long gcs = 0, fullGcs = 0, gcTime = 0, fullGcTime = 0;
		for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
			gcs += gc.getCollectionCount();
			gcTime += gc.getCollectionTime();
			if (gc.getName().contains("Old") || gc.getName().contains("MarkSweep")) {
				fullGcs += gc.getCollectionCount();
				fullGcTime += gc.getCollectionTime();
			}
		}
		w.writeLong(gcs);
		w.writeLong(fullGcs);
		w.writeLong(gcTime);
		w.writeLong(fullGcTime);
		w.writeLong(-1); // concurrent GC time
		w.writeLong(-1); // GC CPU time
		w.writeLong(-1); // full GC CPU time
		long now = System.currentTimeMillis();
		w.writeInt(VmNatives.getJavaHeapMemoryShortages0(0, now));
		w.writeInt(VmNatives.getPermGenMemoryShortages0(0, now));
		w.writeInt(-1); // GC spinning: measured only by the SAP JVM
		w.writeInt(-1);
		w.writeInt(VmNatives.getOutOfMemoryErrorCount0(0, now));
		w.writeLong(VmNatives.getOldGenMemoryConsumptionAfterLastGc0());
		w.writeLong(VmNatives.getPermGenMemoryConsumptionAfterLastGc0());
		w.writeLong(VmNatives.getMaxOldGenSize0());
		w.writeLong(VmNatives.getMaxPermGenSize0());
		w.writeNodeEnd("VmMemoryInfo");
	}

	private static long[] usage(MemoryUsage u) {
		return new long[] { u.getUsed(), u.getCommitted() };
	}

	static void state(DiagBufWriter w) {
		w.writeNodeStart("VmStateInfo");
		w.writeInt(0);
		w.writeInt(VmNatives.PID);
		w.writeInt(-1); // not read by com.sap.jvm; com.sap.vmc reads the VM type: unknown
		for (int flag : VmNatives.traceFlags()) {
			w.writeInt(flag);
		}
		w.writeInt(-1);
		w.writeNodeEnd("VmStateInfo");
	}

	static void start(DiagBufWriter w) {
		List<String> args = ManagementFactory.getRuntimeMXBean().getInputArguments();
		StringBuilder flags = new StringBuilder();
		for (String a : args) {
			if (a.startsWith("-XX:")) {
				flags.append(a.substring(4)).append('\001');
			}
		}
		String command = System.getProperty("sun.java.command", "");
		w.writeNodeStart("VmStartInfo");
		w.writeString(System.getProperty("java.version"));
		w.writeString(Paths.get("").toAbsolutePath().toString());
		w.writeString(flags.toString());
		w.writeString(String.join("\001", args));
		w.writeString(command);
		w.writeString(""); // no SAP tag
		w.writeString(""); // javaArgs is split on blanks
		w.writeString(jarMainClass(command));
		w.writeBoolean(false); // no monitoring board
		w.writeNodeEnd("VmStartInfo");
	}

	/** The Main-Class of the jar that java -jar ran, or "". */
	private static String jarMainClass(String command) {
		String first = command.split(" ", 2)[0];
		if (!first.endsWith(".jar")) {
			return "";
		}
		try (JarFile jar = new JarFile(first)) {
			String main = jar.getManifest().getMainAttributes().getValue("Main-Class");
			return main == null ? "" : main;
		} catch (IOException | NullPointerException e) {
			return "";
		}
	}

	static void debug(DiagBufWriter w) {
		w.writeNodeStart("VmDebugInfo");
		w.writeBoolean(VmNatives.debugOnDemand);
		w.writeInt(VmNatives.debugFrom);
		w.writeInt(VmNatives.debugTo);
		w.writeInt(VmNatives.debugState);
		w.writeInt(VmNatives.debugPort);
		w.writeString(VmNatives.debugClient);
		w.writeBoolean(VmNatives.debugLocalOnly);
		w.writeNodeEnd("VmDebugInfo");
	}

	/** The profiling runs (ProfilingControl) now active; no command-line profiling, no profiler port. */
	static void profiling(DiagBufWriter w) {
		w.writeNodeStart("VmProfilingInfo");
		w.writeInt(ProfilingControl.activeRuns());
		w.writeBoolean(false);
		w.writeBoolean(ProfilingControl.activeRuns() > 0);
		w.writeInt(-1);
		w.writeBoolean(false);
		w.writeNodeEnd("VmProfilingInfo");
	}

	// threads ------------------------------------------------------------------------------------

	static void threadTime(DiagBufWriter w, Thread t) {
		long[] base = VmNatives.baseline(t);
		long cpu = THREADS.getThreadCpuTime(t.getId());
		long user = THREADS.getThreadUserTime(t.getId());
		w.writeNodeStart("ThreadTimeInfo");
		w.writeLong(cpu < 0 ? -1 : cpu - base[0]);
		w.writeLong(cpu < 0 || user < 0 ? -1 : cpu - user - base[0] + base[1]);
		w.writeLong(user < 0 ? -1 : user - base[1]);
		w.writeNodeEnd("ThreadTimeInfo");
	}

	static void threadMemory(DiagBufWriter w, Thread t) {
		long allocated = THREADS.getThreadAllocatedBytes(t.getId());
		w.writeNodeStart("ThreadMemoryInfo");
		w.writeLong(allocated < 0 ? -1 : allocated - VmNatives.baseline(t)[2]);
		w.writeNodeEnd("ThreadMemoryInfo");
	}

	/** The thread's frames from the agent: { class, method, signature, source file per frame }, { bytecode index, line per frame }. */
	private static native Object[] frames(Thread t);

	static void threadState(DiagBufWriter w, Thread t) {
		ThreadInfo info = THREADS.getThreadInfo(t.getId(), 0);
		Object[] frames = frames(t);
		Object[] names = frames == null ? new Object[0] : (Object[]) frames[0];
		int[] numbers = frames == null ? new int[0] : (int[]) frames[1];
		Thread.State s = info == null ? t.getState() : info.getThreadState();
		w.writeNodeStart("ThreadStateInfo");
		w.writeString(t.getName());
		w.writeInt(s == Thread.State.BLOCKED ? 1 : s == Thread.State.TIMED_WAITING ? 2 : s == Thread.State.WAITING ? 3 : 0);
		w.writeBoolean(info != null && info.isSuspended());
		w.writeNodeStart("StackTrace");
		for (int i = 0; i < numbers.length / 2; i++) {
			w.writeString(((Class<?>) names[4 * i]).getName());
			w.writeString((String) names[4 * i + 1]);
			w.writeString((String) names[4 * i + 2]);
			w.writeString((String) names[4 * i + 3]);
			w.writeInt(numbers[2 * i + 1]);
			w.writeInt(numbers[2 * i]);
			w.writeBoolean(numbers[2 * i + 1] == -2);
			w.writeBoolean(false);
		}
		w.writeNodeEnd("StackTrace");
		w.writeNodeEnd("ThreadStateInfo");
	}

	static void threadApp(DiagBufWriter w, Thread t) {
		w.writeNodeStart("ThreadAppInfo");
		w.writeNodeStart("ThreadAppInfo.Annotations");
		for (String s : Host.ThreadAnnotations.INSTANCE.keysAndValues(t)) {
			w.writeString(s);
		}
		w.writeNodeEnd("ThreadAppInfo.Annotations");
		w.writeShort(VmNatives.getThreadTag0(t));
		w.writeNodeEnd("ThreadAppInfo");
	}

	/** The Linux thread id of each Java thread (by thread id) that Thread.print listed last ("#id ... nid=0x..."). */
	private static volatile Map<Long, Integer> tids = new HashMap<>();
	private static final Pattern NID = Pattern.compile("(?m)^\".*\" #(\\d+) .* nid=0x(\\p{XDigit}+) ");

	/** The thread's Linux thread id, or -1 if it is not known. */
	private static int tid(Thread t) {
		Integer tid = tids.get(t.getId());
		if (tid == null) {
			Map<Long, Integer> now = new HashMap<>();
			Matcher m = NID.matcher(VmNatives.diagnosticCommand("threadPrint"));
			while (m.find()) {
				now.put(Long.parseLong(m.group(1)), Integer.parseInt(m.group(2), 16));
			}
			tids = now;
			tid = now.get(t.getId());
		}
		return tid == null ? -1 : tid;
	}

	/** Bytes the thread read and wrote (rchar and wchar of /proc/self/task/<tid>/io), or null. */
	static long[] io(Thread t) {
		long[] io = new long[2];
		try {
			String file = t == Thread.currentThread() ? "/proc/thread-self/io" : "/proc/self/task/" + tid(t) + "/io";
			for (String line : Files.readAllLines(Paths.get(file))) {
				if (line.startsWith("rchar:") || line.startsWith("wchar:")) {
					io[line.charAt(0) == 'r' ? 0 : 1] = Long.parseLong(line.substring(6).trim());
				}
			}
			return io;
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	/** File bytes of the thread; network bytes, files and sockets are not measured. */
	static void threadIo(DiagBufWriter w, Thread t) {
		long[] io = io(t);
		long[] base = VmNatives.baseline(t);
		w.writeNodeStart("ThreadIoInfo");
		w.writeLong(io == null ? -1 : io[0] - base[3]);
		w.writeLong(io == null ? -1 : io[1] - base[4]);
		for (int i = 0; i < 4; i++) {
			w.writeLong(-1);
		}
		w.writeNodeEnd("ThreadIoInfo");
	}

	static void threadSnapshot(DiagBufWriter w, Thread t) {
		w.writeNodeStart("ThreadSnapshot");
		w.writeLong(t.getId());
		threadTime(w, t);
		threadMemory(w, t);
		threadState(w, t);
		threadApp(w, t);
		threadIo(w, t);
		w.writeNodeEnd("ThreadSnapshot");
	}

	static void threadSnapshots(DiagBufWriter w) {
		w.writeNodeStart("ThreadSnapshots");
		for (Thread t : VmNatives.getAllThreads0()) {
			threadSnapshot(w, t);
		}
		w.writeNodeEnd("ThreadSnapshots");
	}

	// locks --------------------------------------------------------------------------------------

	/** Java monitors that are owned, or that threads block on or wait in: owner, locking and waiting threads. */
	static void monitors(DiagBufWriter w) {
		Map<Integer, Object[]> monitors = new LinkedHashMap<>();
		for (ThreadInfo ti : THREADS.dumpAllThreads(true, false)) {
			for (MonitorInfo m : ti.getLockedMonitors()) {
				monitor(monitors, m)[1] = ti.getThreadId();
			}
			LockInfo lock = ti.getLockInfo();
			StackTraceElement[] stack = ti.getStackTrace();
			if (lock != null && ti.getThreadState() == Thread.State.BLOCKED) {
				locking(monitor(monitors, lock), 2).add(ti.getThreadId());
			} else if (lock != null && stack.length > 0 && stack[0].getClassName().equals("java.lang.Object")
					&& stack[0].getMethodName().equals("wait")) {
				locking(monitor(monitors, lock), 3).add(ti.getThreadId());
			}
		}
		w.writeNodeStart("MonitorInfo");
		for (Object[] m : monitors.values()) {
			LockInfo lock = (LockInfo) m[0];
			w.writeNodeStart("MonitorInfo");
			w.writeString(lock.getClassName().replace('.', '/') + "@0x" + Integer.toHexString(lock.getIdentityHashCode()));
			w.writeLong(lock.getIdentityHashCode());
			w.writeLong((Long) m[1]);
			for (int i = 2; i < 4; i++) {
				List<Long> ids = locking(m, i);
				w.writeInt(ids.size());
				for (long id : ids) {
					w.writeLong(id);
				}
			}
			w.writeNodeEnd("MonitorInfo");
		}
		w.writeNodeEnd("MonitorInfo");
	}

	private static Object[] monitor(Map<Integer, Object[]> monitors, LockInfo lock) {
		return monitors.computeIfAbsent(lock.getIdentityHashCode(),
				h -> new Object[] { lock, -1L, new ArrayList<Long>(), new ArrayList<Long>() });
	}

	@SuppressWarnings("unchecked")
	private static List<Long> locking(Object[] monitor, int i) {
		return (List<Long>) monitor[i];
	}

	/** Each cycle of deadlocked threads, with the other threads blocked on a lock one of them holds. */
	static void deadlocks(DiagBufWriter w) {
		long[] ids = THREADS.findDeadlockedThreads();
		Map<Long, ThreadInfo> all = new LinkedHashMap<>();
		for (ThreadInfo ti : THREADS.dumpAllThreads(false, false)) {
			all.put(ti.getThreadId(), ti);
		}
		List<List<Long>> cycles = new ArrayList<>();
		Set<Long> seen = new HashSet<>();
		for (long id : ids == null ? new long[0] : ids) {
			List<Long> cycle = new ArrayList<>();
			long cur = id;
			for (; all.containsKey(cur) && seen.add(cur); cur = all.get(cur).getLockOwnerId()) {
				cycle.add(cur);
			}
			// the threads before the one met again only lead into a cycle: they wait
			List<Long> leading = cycle.subList(0, cycle.contains(cur) ? cycle.indexOf(cur) : cycle.size());
			seen.removeAll(leading);
			leading.clear();
			if (!cycle.isEmpty()) {
				cycles.add(cycle);
			}
		}
		w.writeNodeStart("Deadlocks");
		for (List<Long> cycle : cycles) {
			w.writeNodeStart("Deadlock");
			w.writeNodeStart("DeadlockedThreads");
			for (long id : cycle) {
				deadlockedThread(w, all.get(id));
			}
			w.writeNodeEnd("DeadlockedThreads");
			w.writeNodeStart("WaitingThreads");
			for (ThreadInfo ti : all.values()) {
				if (!seen.contains(ti.getThreadId()) && cycle.contains(ti.getLockOwnerId())) {
					deadlockedThread(w, ti);
				}
			}
			w.writeNodeEnd("WaitingThreads");
			w.writeNodeEnd("Deadlock");
		}
		w.writeNodeEnd("Deadlocks");
	}

	private static void deadlockedThread(DiagBufWriter w, ThreadInfo ti) {
		LockInfo lock = ti.getLockInfo();
		w.writeNodeStart("DeadlockedThread");
		w.writeLong(ti.getThreadId());
		w.writeLong(lock == null ? 0 : lock.getIdentityHashCode());
		w.writeString(lock == null ? "" : lock.getClassName());
		w.writeLong(ti.getLockOwnerId());
		w.writeNodeEnd("DeadlockedThread");
	}
}
