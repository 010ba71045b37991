/*
 * Stand-in for the SAP JVM host: the natives of com.sap.jvm.impl.monitor.vm.natives.VmNatives,
 * answered from the running JVM. One process cluster with one VM: this JVM, index 0.
 */
package sapjvm.standin;

import com.sap.jvm.Bootstrap;
import com.sap.jvm.impl.monitor.vm.natives.NativeOutOfMemoryContext;
import com.sap.jvm.monitor.vm.VmTrace;
import com.sap.jvm.monitor.vm.VmTraceFlag;
import com.sap.jvm.monitor.vm.VmTraceMessageClass;
import com.sap.jvm.util.diag.DiagBufWriter;
import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.ObjectName;

import sun.misc.Unsafe;

public final class VmNatives {

	static final int PID = (int) ProcessHandle.current().pid();
	/** A stable, non-negative id of this VM, unique among the VMs of this machine. */
	static final int UNIQUE_ID = (int) ((PID * 31L + ManagementFactory.getRuntimeMXBean().getStartTime())
			& Integer.MAX_VALUE);

	private static final Pattern FLAG = Pattern.compile("(?m)^\\s*(\\S+)\\s+(\\S+)\\s+= ?(.*?)\\s+(\\{.*)$");

	/** The VM's trace flags (VmTraceFlag numbers), one store for every native that reads or writes them. */
	private static final Set<Integer> traceFlags = new TreeSet<>();
	/** Debugging on demand: default port range, state (DebugState index), port, client, local only. */
	static boolean debugOnDemand = true;
	static int debugFrom = -1;
	static int debugTo = -1;
	static int debugState = 1;
	static int debugPort = -1;
	static String debugClient = "";
	static boolean debugLocalOnly;

	private static final Map<Thread, Short> tags = new WeakHashMap<>();
	/** Per thread: cpu and user time, allocated bytes, bytes read and written when its statistics were reset. */
	private static final Map<Thread, long[]> baselines = new WeakHashMap<>();

	private VmNatives() {
	}

	static synchronized int[] traceFlags() {
		return traceFlags.stream().mapToInt(Integer::intValue).toArray();
	}

	private interface Record {
		void write(DiagBufWriter w);
	}

	private static byte[] diagBuf(Record r) {
		DiagBufWriter w = new DiagBufWriter();
		r.write(w);
		return w.close();
	}

	/** A thread's record, or null for a thread that is not alive. */
	private static byte[] threadRecord(Thread t, BiConsumer<DiagBufWriter, Thread> r) {
		return t.isAlive() ? diagBuf(w -> r.accept(w, t)) : null;
	}

	public static byte[] getVmMemoryInfo0() {
		return diagBuf(Records::memory);
	}

	public static byte[] getVmTimeInfo0() {
		return diagBuf(w -> Records.time(w, true));
	}

	public static byte[] getVmStateInfo0() {
		return diagBuf(Records::state);
	}

	public static byte[] getVmStartInfo0() {
		return diagBuf(Records::start);
	}

	public static byte[] getVmDebugInfo0() {
		return diagBuf(Records::debug);
	}

	public static byte[] getVmProfilingInfo0() {
		return diagBuf(Records::profiling);
	}

	public static byte[] getExtendedVmSnapshot0() {
		return diagBuf(w -> {
			w.writeNodeStart("ExtendedVmSnapshot");
			Records.threadSnapshots(w);
			Records.monitors(w);
			Records.memory(w);
			Records.time(w, true);
			Records.state(w);
			Records.start(w);
			Records.debug(w);
			w.writeNodeEnd("ExtendedVmSnapshot");
		});
	}

	public static byte[] getVmAllThreadSnapshots0() {
		return diagBuf(Records::threadSnapshots);
	}

	public static byte[] getThreadSnapshot0(Thread t) {
		return threadRecord(t, Records::threadSnapshot);
	}

	public static byte[] getThreadTimeInfo0(Thread t) {
		return threadRecord(t, Records::threadTime);
	}

	public static byte[] getThreadMemoryInfo0(Thread t) {
		return threadRecord(t, Records::threadMemory);
	}

	public static byte[] getThreadStateInfo0(Thread t) {
		return threadRecord(t, Records::threadState);
	}

	public static byte[] getThreadAppInfo0(Thread t) {
		return threadRecord(t, Records::threadApp);
	}

	public static byte[] getThreadIoInfo0(Thread t) {
		return threadRecord(t, Records::threadIo);
	}

	public static byte[] getMonitorInfo0() {
		return diagBuf(Records::monitors);
	}

	public static byte[] findDeadlocks0() {
		return diagBuf(Records::deadlocks);
	}

	/** Network traffic per thread is not measured on this JVM. */
	public static boolean getCurrentThreadNetworkTraffic0(long[] values) {
		return false;
	}

	/** The live threads of this JVM. */
	public static Thread[] getAllThreads0() {
		ThreadGroup root = Thread.currentThread().getThreadGroup();
		while (root.getParent() != null) {
			root = root.getParent();
		}
		Thread[] threads;
		int n;
		do {
			threads = new Thread[root.activeCount() + 8];
			n = root.enumerate(threads, true);
		} while (n == threads.length);
		return Arrays.copyOf(threads, n);
	}

	public static short getThreadTag0() {
		return getThreadTag0(Thread.currentThread());
	}

	public static synchronized short getThreadTag0(Thread t) {
		return tags.getOrDefault(t, (short) 0);
	}

	public static void setTagForCurrentThread0(short tag) {
		setTagForThread0(Thread.currentThread(), tag);
	}

	public static synchronized void setTagForThread0(Thread t, short tag) {
		tags.put(t, tag);
	}

	/** Restarts the thread's statistics (time, memory, I/O records) from zero. */
	public static void resetStatistics0(Thread t) {
		long[] io = Records.io(t);
		long[] now = { Math.max(0, Records.THREADS.getThreadCpuTime(t.getId())),
				Math.max(0, Records.THREADS.getThreadUserTime(t.getId())),
				Math.max(0, Records.THREADS.getThreadAllocatedBytes(t.getId())),
				io == null ? 0 : io[0], io == null ? 0 : io[1] };
		synchronized (baselines) {
			baselines.put(t, now);
		}
	}

	static long[] baseline(Thread t) {
		synchronized (baselines) {
			return baselines.getOrDefault(t, new long[5]);
		}
	}

	public static int getMaxVms0() {
		return 1;
	}

	public static int getCurrentVmIndex0() {
		return 0;
	}

	public static boolean useJvmExtensions0() {
		return false;
	}

	public static int getClusterId0(int vmIndex) {
		return vmIndex == 0 ? PID : -1;
	}

	public static int getVmUniqueId0(int vmIndex) {
		return vmIndex == 0 ? UNIQUE_ID : -1;
	}

	public static boolean isVmIndexValid0(int vmIndex) {
		return vmIndex == 0;
	}

	public static boolean isValid0(int vmIndex, int uniqueId) {
		return vmIndex == 0 && uniqueId == UNIQUE_ID;
	}

	/** "code|value" of an -XX flag (code 0 string, 1 int, 2 boolean, 3 unsigned, 4 double), "|" if unknown. */
	public static String getValueOfXXOption0(String name) {
		String[] f = flags().get(name);
		if (f == null) {
			return "|";
		}
		String type = f[0];
		int code = type.equals("bool") ? 2 : type.equals("double") ? 4 : type.startsWith("ccstr") ? 0
				: type.equals("intx") || type.equals("int") ? 1 : 3;
		return code + "|" + f[1];
	}

	/** The extensions are the classes on the boot class path that com.sap.jvm.Bootstrap came from. */
	public static String getExtensionsJarPath0() {
		try {
			URL url = Bootstrap.class.getResource("Bootstrap.class");
			if (url.getProtocol().equals("jar")) {
				return ((JarURLConnection) url.openConnection()).getJarFileURL().getPath();
			}
			String path = url.getPath();
			return path.substring(0, path.length() - "/com/sap/jvm/Bootstrap.class".length());
		} catch (java.io.IOException e) {
			return null;
		}
	}

	/** This JVM has no tools extensions. */
	public static String getToolsExtensionsJarPath0() {
		return null;
	}

	/** The extensions are already on the boot class path. */
	public static boolean enableExtensions0() {
		return getExtensionsJarPath0() != null;
	}

	public static boolean enableToolsExtensions0() {
		return getToolsExtensionsJarPath0() != null;
	}

	// trace flags and the VM trace -------------------------------------------------------------

	public static synchronized boolean setTraceFlags0(int[] flags, int number) {
		for (int i = 0; i < number; i++) {
			traceFlags.add(flags[i]);
		}
		updateTraceFlagBytes();
		return true;
	}

	public static synchronized boolean clearTraceFlags0(int[] flags, int number) {
		for (int i = 0; i < number; i++) {
			traceFlags.remove(flags[i]);
		}
		updateTraceFlagBytes();
		return true;
	}

	/** Replaces all trace flags (ClusterNatives.setVmTraceFlags0). */
	static synchronized void replaceTraceFlags(int[] flags, int number) {
		traceFlags.clear();
		setTraceFlags0(flags, number);
	}

	/** The byte, never freed, that is 1 while the flag is set (NativeTracer reads it). */
	private static final Map<Integer, Long> traceFlagBytes = new TreeMap<>();

	static synchronized long traceFlagAddress(int flag) {
		traceFlagBytes.computeIfAbsent(flag, f -> UNSAFE.allocateMemory(1));
		updateTraceFlagBytes();
		return traceFlagBytes.get(flag);
	}

	private static void updateTraceFlagBytes() {
		traceFlagBytes.forEach((flag, address) -> UNSAFE.putByte(address, (byte) (traceFlags.contains(flag) ? 1 : 0)));
	}

	/** The description the VM's flag table (VmTraceFlag) gives, or null for no such flag. */
	public static String getFlagDescription0(int flag) {
		VmTraceFlag f = VmTraceFlag.getFlagByFlagnumber(flag);
		return f == null ? null : f.getDescription();
	}

	public static void trace0(int cls, int flag, String text) {
		VmTraceFlag f = VmTraceFlag.getFlagByFlagnumber(flag);
		trace(VmTraceMessageClass.values()[cls] + " " + (f == null ? flag : f.name()) + ": " + text);
	}

	/** The VM trace: stdout, or the trace file set last, cyclic over its count files of at most maxSize bytes. */
	private static String traceFile;
	private static int traceFileCount;
	private static int traceFileMaxSize;
	private static int traceFileIndex;

	public static synchronized boolean setRotatingTraceFile0(String name, int count, int maxSize) {
		if (name == null || count < 1 || maxSize < 0) {
			return false;
		}
		for (int i = count - 1; i >= 0; i--) {
			try {
				new FileOutputStream(traceFile(name, count, i)).close();
			} catch (IOException e) {
				return false;
			}
		}
		traceFile = name;
		traceFileCount = count;
		traceFileMaxSize = maxSize;
		traceFileIndex = 0;
		return true;
	}

	/** The index-th of count trace files named name: name itself when there is one. */
	private static File traceFile(String name, int count, int index) {
		return new File(count == 1 ? name : name + "." + index);
	}

	public static void logAssertionErrorImpl0(String info) {
		trace(info);
	}

	public static void logInternalErrorImpl0(String info) {
		trace(info);
	}

	public static boolean setTraceFile0(String path) {
		return setRotatingTraceFile0(path, 1, 0);
	}

	/** The zone of the VM's time stamps, the default time zone the JDK notified last. */
	private static volatile ZoneId zone = ZoneId.systemDefault();
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);

	public static void notifyDefaultTimeZone0(String id) {
		zone = TimeZone.getTimeZone(id).toZoneId();
	}

	/** A time stamp of the VM's (as Date prints it), in its zone. */
	static String stamp(long millis) {
		return STAMP.format(Instant.ofEpochMilli(millis).atZone(zone));
	}

	static synchronized void trace(String text) {
		String line = stamp(System.currentTimeMillis()) + " " + text + System.lineSeparator();
		if (traceFile == null) {
			System.out.print(line);
			return;
		}
		File f = traceFile(traceFile, traceFileCount, traceFileIndex);
		byte[] bytes = line.getBytes();
		boolean next = traceFileMaxSize > 0 && f.length() > 0 && f.length() + bytes.length > traceFileMaxSize;
		if (next) {
			traceFileIndex = (traceFileIndex + 1) % traceFileCount;
			f = traceFile(traceFile, traceFileCount, traceFileIndex);
		}
		try (FileOutputStream out = new FileOutputStream(f, !next)) {
			out.write(bytes);
		} catch (IOException e) {
			System.out.print(line);
		}
	}

	// dumps and GC -------------------------------------------------------------------------------

	public static void printStackDump0(String info) {
		trace((info == null ? "" : info + System.lineSeparator()) + diagnosticCommand("threadPrint"));
	}

	public static void printStackTrace0(Thread t, String info) {
		trace((info == null ? "" : info + System.lineSeparator()) + getStackTrace0(t));
	}

	public static String getStackTrace0(Thread t) {
		StringBuilder b = new StringBuilder("\"" + t.getName() + "\" Id=" + t.getId() + " " + t.getState());
		for (StackTraceElement e : t.getStackTrace()) {
			b.append(System.lineSeparator()).append("\tat ").append(e);
		}
		return b.toString();
	}

	public static void printStackDumpAndHeapDump0(String stackInfo, String heapInfo) {
		printStackDump0(stackInfo);
		dumpHeap0(null, true, heapInfo);
	}

	public static void dumpHeapIncludingAllocationStatistic0(String file, boolean fullGc, String info) {
		dumpHeap0(file, fullGc, info);
	}

	/** An hprof file (of live objects after a full GC, or of all objects); info ("" if none) becomes its first UTF8 record. */
	public static void dumpHeap0(String file, boolean fullGc, String info) {
		long gcs = 0;
		for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
			gcs += gc.getCollectionCount();
		}
		File f = new File((file == null ? VmTrace.DEFAULT_HEAP_DUMP_FILENAME : file).replace("@PID", "" + PID)
				.replace("@count", "" + gcs)).getAbsoluteFile();
		File dump = new File(f.getPath() + ".tmp.hprof");
		try {
			dump.delete();
			ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(dump.getPath(), fullGc);
			try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(dump)));
					DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)))) {
				int b;
				while ((b = in.read()) > 0) {
					out.write(b); // "JAVA PROFILE 1.0.x"
				}
				out.write(0);
				int idSize = in.readInt();
				out.writeInt(idSize);
				out.writeLong(in.readLong());
				byte[] utf8 = (info == null ? "" : info).getBytes(StandardCharsets.UTF_8);
				out.write(1);
				out.writeInt(0);
				out.writeInt(idSize + utf8.length);
				out.write(new byte[idSize]);
				out.write(utf8);
				in.transferTo(out);
			}
			trace("Heap dump written to " + f + (info == null ? "" : " (" + info + ")"));
		} catch (IOException | RuntimeException e) {
			trace("Heap dump to " + f + " failed: " + e);
		} finally {
			dump.delete();
		}
	}

	public static void forceGc0() {
		System.gc();
	}

	public static void forceMaxGc0() {
		System.gc();
		System.runFinalization();
		System.gc();
	}

	public static void dumpGcHistory0() {
		trace("GC history (last 15 minutes):" + System.lineSeparator()
				+ String.join(System.lineSeparator(), GcHistory.lines()));
	}

	public static void dumpDllInfo0() {
		trace(diagnosticCommand("vmDynlibs"));
	}

	static void dumpClassStatistic(boolean detailed) {
		trace("Class statistic:" + System.lineSeparator() + classStatistic(detailed));
	}

	/** The class histogram; unless detailed, the classes of the same name are summarized over their loaders. */
	static String classStatistic(boolean detailed) {
		String histogram = diagnosticCommand("gcClassHistogram", "-all"); // no GC: the caller asks for one
		if (!detailed) {
			Map<String, long[]> byName = new TreeMap<>();
			Matcher m = HISTOGRAM_ROW.matcher(histogram);
			while (m.find()) {
				long[] sum = byName.computeIfAbsent(m.group(3), n -> new long[2]);
				sum[0] += Long.parseLong(m.group(1));
				sum[1] += Long.parseLong(m.group(2));
			}
			StringBuilder b = new StringBuilder(" #instances         #bytes  class name");
			for (Map.Entry<String, long[]> e : byName.entrySet()) {
				b.append(String.format("%n%11d %14d  %s", e.getValue()[0], e.getValue()[1], e.getKey()));
			}
			histogram = b.toString();
		}
		return histogram;
	}

	private static final Pattern HISTOGRAM_ROW = Pattern.compile("(?m)^\\s*\\d+:\\s+(\\d+)\\s+(\\d+)\\s+(\\S+)");

	// GC and system problem indicators -----------------------------------------------------------

	public static double getGcRatio0(long from, long to) {
		return GcHistory.ratio(from, to, false, false);
	}

	public static double getConcGcRatio0(long from, long to) {
		return GcHistory.ratio(from, to, false, true);
	}

	/** In percent. */
	public static double getGcWorkRatio0(long from, long to) {
		return 100 * GcHistory.ratio(from, to, false, false);
	}

	/** In percent. */
	public static double getFullGcWorkRatio0(long from, long to) {
		return 100 * GcHistory.ratio(from, to, true, false);
	}

	/** GC spinning is measured only by the SAP JVM. */
	public static int getGcSpinningDueToJavaHeap0(long from, long to) {
		return -1;
	}

	public static int getGcSpinningDueToPermGen0(long from, long to) {
		return -1;
	}

	public static int getJavaHeapMemoryShortages0(long from, long to) {
		return GcHistory.shortages(from, to, false);
	}

	public static int getPermGenMemoryShortages0(long from, long to) {
		return GcHistory.shortages(from, to, true);
	}

	public static int getOutOfMemoryErrorCount0(long from, long to) {
		return GcHistory.outOfMemoryErrors(from, to);
	}

	public static long getOldGenMemoryConsumptionAfterLastGc0() {
		MemoryPoolMXBean old = pool(true);
		MemoryUsage u = old == null ? null : old.getCollectionUsage();
		return u == null ? -1 : u.getUsed();
	}

	/** Metaspace, the PermGen of this JVM, is not measured after GC. */
	public static long getPermGenMemoryConsumptionAfterLastGc0() {
		return -1;
	}

	public static long getMaxOldGenSize0() {
		MemoryPoolMXBean old = pool(true);
		return old == null ? -2 : old.getUsage().getMax();
	}

	public static long getMaxPermGenSize0() {
		MemoryPoolMXBean meta = pool(false);
		return meta == null ? -2 : meta.getUsage().getMax();
	}

	/** The old generation's pool, or else metaspace; null if this JVM has none. */
	static MemoryPoolMXBean pool(boolean old) {
		for (MemoryPoolMXBean p : ManagementFactory.getMemoryPoolMXBeans()) {
			String n = p.getName();
			if (old ? p.getType() == MemoryType.HEAP && (n.contains("Old") || n.contains("Tenured")) : n.equals("Metaspace")) {
				return p;
			}
		}
		return null;
	}

	public static int getSystemLoadAverage0(double[] loadavg, int nelem) {
		try {
			String[] f = new String(Files.readAllBytes(Paths.get("/proc/loadavg"))).split(" ");
			int n = Math.min(Math.min(nelem, loadavg.length), 3);
			for (int i = 0; i < n; i++) {
				loadavg[i] = Double.parseDouble(f[i]);
			}
			return n;
		} catch (IOException | RuntimeException e) {
			return -1;
		}
	}

	// debugging on demand ------------------------------------------------------------------------

	public static boolean attachDebugger0(int from, int to, int suspendPolicy) {
		return Debugger.attach(from, to, suspendPolicy, false);
	}

	public static boolean attachLocalDebugger0(int from, int to, int suspendPolicy) {
		return Debugger.attach(from, to, suspendPolicy, true);
	}

	/** OpenJDK's JDWP cannot restrict a debugger to the debug threads. */
	public static boolean attachRestrictedDebugger0(int from, int to, int suspendPolicy, String classFilter) {
		return false;
	}

	public static boolean detachDebugger0() {
		return Debugger.detach();
	}

	/** Starts the dormant JDWP agent (library path); null, or why not. */
	static native String startJdwp(String library);

	/** Threads not made debug threads (addRestrictedDebugThread) are restricted. */
	private static final Map<Thread, Boolean> unrestricted = new WeakHashMap<>();

	public static boolean isThreadRestricted0() {
		return isThreadRestricted0(Thread.currentThread());
	}

	public static synchronized boolean isThreadRestricted0(Thread t) {
		return !unrestricted.containsKey(t);
	}

	public static synchronized void setThreadRestricted0() {
		unrestricted.remove(Thread.currentThread());
	}

	public static synchronized void clearThreadRestricted0() {
		unrestricted.put(Thread.currentThread(), Boolean.TRUE);
	}

	// error queue and memory reserve -------------------------------------------------------------

	private static final Unsafe UNSAFE = Unsafe.getUnsafe();
	private static Object[] errorQueue;
	private static long reserve;
	private static boolean reserveUsed;

	/** The queue the VM puts its errors in; errors are watched (JVMTI Exception events, kept by the agent)
	 * from now on, and a thread of the queue's own puts them in. */
	public static synchronized Object[] getErrorQueue0() {
		if (errorQueue == null) {
			errorQueue = new Object[64];
			watchErrors();
			Thread t = new Thread(() -> {
				while (true) {
					try {
						errorThrown(nextError());
					} catch (RuntimeException | Error e) {
						// this one is lost; the queue goes on
					}
				}
			}, "SAP JVM error queue");
			t.setDaemon(true);
			t.start();
		}
		return errorQueue;
	}

	private static native void watchErrors();

	/** The next error thrown; waits for one. */
	private static native Throwable nextError();

	/** A java.lang.Error was thrown; an OutOfMemoryError is followed by its context. Whether it is in the queue. */
	public static boolean errorThrown(Throwable t) {
		Object[] q = errorQueue;
		Object context = t instanceof OutOfMemoryError ? outOfMemoryContext(t.getMessage()) : null;
		synchronized (q) {
			int free = 0;
			for (; free < q.length && q[free] != null; free++) {
				if (q[free] == t) {
					return true; // thrown again
				}
			}
			if (free + (context == null ? 1 : 2) <= q.length) {
				q[free] = t;
				if (context != null) {
					q[free + 1] = context;
				}
				q.notifyAll();
				return true;
			}
		}
		return false;
	}

	/** Queues the error as the VM queues the errors thrown. */
	public static boolean enqueueErrorQueue0(Throwable error) {
		getErrorQueue0();
		return errorThrown(error);
	}

	/** The context of an OutOfMemoryError (reason as OutOfMemoryErrorReason index; the goal is not known). */
	private static Object outOfMemoryContext(String message) {
		int reason = "Java heap space".equals(message) ? 0 : "PermGen space".equals(message) ? 1
				: "GC overhead limit exceeded".equals(message) ? 2
				: "Metaspace".equals(message) || "Compressed class space".equals(message) ? 3 : -1;
		if (reason < 0) {
			return null;
		}
		try {
			NativeOutOfMemoryContext c = new NativeOutOfMemoryContext();
			Field size = NativeOutOfMemoryContext.class.getDeclaredField("size");
			size.setAccessible(true);
			size.setLong(c, reason);
			return c;
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/** JVMTI ResourceExhausted: the VM ran out of memory; the reserve is given up. Allocates nothing. */
	public static synchronized void resourceExhausted(int flags) {
		GcHistory.outOfMemory();
		if (reserve != 0) {
			UNSAFE.freeMemory(reserve);
			reserve = 0;
			reserveUsed = true;
		}
	}

	/** Holds a reserve of nrOfBytes of C memory (touched, so it is really there), replacing the old one. */
	public static synchronized long reserveMemory0(long nrOfBytes) {
		if (nrOfBytes < 0) {
			throw new IllegalArgumentException("nrOfBytes < 0");
		}
		if (reserve != 0) {
			UNSAFE.freeMemory(reserve);
			reserve = 0;
		}
		try {
			reserve = nrOfBytes == 0 ? 0 : UNSAFE.allocateMemory(nrOfBytes);
			UNSAFE.setMemory(reserve, nrOfBytes, (byte) 0);
			reserveUsed = false;
			return nrOfBytes;
		} catch (OutOfMemoryError e) {
			return 0;
		}
	}

	public static synchronized boolean rainyDayFundIsUsed0() {
		return reserveUsed;
	}

	/** The answer to a diagnostic request; null for one that is not known or cannot be read. */
	public static byte[] getDiagnosticInfo0(byte[] request) {
		try {
			return Jit.answer(request);
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	private static final ClassValue<Long> classIds = new ClassValue<Long>() {
		@Override
		protected Long computeValue(Class<?> type) {
			return nextId();
		}
	};
	private static final Map<ClassLoader, Long> loaderIds = new WeakHashMap<>();
	private static long lastId;

	private static synchronized long nextId() {
		return ++lastId;
	}

	/** A stable id, distinct from every other class's and loader's. */
	public static long getClassId0(Class<?> type) {
		return classIds.get(type);
	}

	/** A stable id, distinct from every other loader's and class's; 0 for the boot loader. */
	public static long getClassLoaderId0(ClassLoader loader) {
		synchronized (loaderIds) {
			return loader == null ? 0 : loaderIds.computeIfAbsent(loader, l -> nextId());
		}
	}

	/** The version of the profiler behind VmProfiling: the JDK's Flight Recorder, that is this JDK's version. */
	public static byte[] getVmProfilingVersionInfo0() {
		Runtime.Version v = Runtime.version();
		return diagBuf(w -> {
			w.writeNodeStart("VmProfilingVersionInfo");
			w.writeInt(v.feature());
			w.writeInt(v.interim());
			w.writeInt(v.update());
			w.writeNodeEnd("VmProfilingVersionInfo");
		});
	}

	public static long getTotalSpace0(String path) {
		return space(path, 0);
	}

	public static long getFreeSpace0(String path) {
		return space(path, 1);
	}

	public static long getUsableSpace0(String path) {
		return space(path, 2);
	}

	/** Total, unallocated or usable bytes of the file store of path; -1 if there is none. */
	private static long space(String path, int which) {
		try {
			FileStore store = Files.getFileStore(Paths.get(path));
			return which == 0 ? store.getTotalSpace() : which == 1 ? store.getUnallocatedSpace() : store.getUsableSpace();
		} catch (IOException | RuntimeException e) {
			return -1;
		}
	}

	/** The port of a service (name or alias) for a protocol, from the services database; -1 if unknown. */
	public static int getServiceByName0(String name, String protocol) {
		try {
			for (String line : Files.readAllLines(Paths.get("/etc/services"))) {
				String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
				if (f.length > 1 && f[1].endsWith("/" + protocol)
						&& (f[0].equals(name) || Arrays.asList(f).subList(2, f.length).contains(name))) {
					return Integer.parseInt(f[1].substring(0, f[1].indexOf('/')));
				}
			}
		} catch (IOException | RuntimeException e) {
			// no services database
		}
		return -1;
	}

	public static byte[] getVirtualizationInfo0() {
		return diagBuf(w -> {
			w.writeNodeStart("PlatformVirtualizationInfo");
			for (String s : virtualization()) {
				w.writeString(s);
			}
			w.writeNodeEnd("PlatformVirtualizationInfo");
		});
	}

	/** The OSGi workspace (osgi.instance.area) that PropertyTracer reports: the SAP JVM kept it for its own
	 * reports, which this stand-in does not write. */
	public static void setWorspaceUrl0(String url) {
	}

	/** The loaded classes, from the agent (JVMTI GetLoadedClasses). */
	public static native Class<?>[] getAllClasses0();

	public static int getPid0() {
		return PID;
	}

	/** Runs r in the calling thread, under the given name (a C string) while it runs. */
	public static void runWithAttachCurrentThread0(Runnable r, byte[] name) {
		Thread t = Thread.currentThread();
		String old = t.getName();
		t.setName(new String(name, StandardCharsets.UTF_8).split("\0", 2)[0]);
		try {
			r.run();
		} finally {
			t.setName(old);
		}
	}

	/** Sets -XX flags at run time ("+Name", "-Name" or "Name=value", -XX: optional, separated by blanks), as
	 * HotSpot lets them change (manageable flags); IllegalArgumentException for a flag it does not. */
	public static void changeCommandLineFlag0(String flags) {
		for (String f : flags.trim().split("\\s+")) {
			String flag = f.startsWith("-XX:") ? f.substring(4) : f;
			String[] nameValue = flag.startsWith("+") || flag.startsWith("-")
					? new String[] { flag.substring(1), String.valueOf(flag.startsWith("+")) } : flag.split("=", 2);
			if (nameValue.length < 2) {
				throw new IllegalArgumentException("Not a flag setting: " + f);
			}
			ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).setVMOption(nameValue[0], nameValue[1]);
		}
	}

	/** The SAP VM's method and class filters (their syntax), its native class data, disassembler and
	 * generations are its own: here each answers as the SAP VM does when it cannot (null, false, nothing). */
	public static String getMethodFilter0(String pattern, String leftBoundary, String rightBoundary) {
		return null;
	}

	public static boolean matchesMethodFilter0(String pattern, Method toMatch) {
		return false;
	}

	public static String getClassFilterError0(Class<?> toCheck, String pattern, int version) {
		return null;
	}

	public static boolean applyClassFilter0(Class<?> toCheck, String pattern, int version, boolean expected) {
		return false;
	}

	public static void fillInClasses0(Class<?>[] classes) {
	}

	public static String disassembleMethod0(Method method) {
		return null;
	}

	public static String disassembleConstructor0(Constructor<?> ctor) {
		return null;
	}

	public static boolean isInOldGen0(Object obj) {
		return false;
	}

	/** The VM flag that lets the native test methods run: -Dsapjvm.AllowNativeTestMethodAccess=true, as the VM started. */
	private static final boolean ALLOW_NATIVE_TEST_METHOD_ACCESS = Boolean.getBoolean("sapjvm.AllowNativeTestMethodAccess");

	public static boolean allowNativeTestMethodAccess() {
		return ALLOW_NATIVE_TEST_METHOD_ACCESS;
	}

	/** OpenJDK 17's own ClassCastException messages name the class loaders, as the smart message does. */
	public static int getClassCassExceptionDetail() {
		return 1;
	}

	/** Java stack traces on OpenJDK hold no native (C) frames: nothing to remove. */
	public static void removeNativeStackTrace0(Throwable t) {
	}

	/** The virtualization platform this JVM runs on, as /sys tells it (hypervisor type, DMI): key, value, ... */
	static String[] virtualization() {
		String hypervisor = sysFile("/sys/hypervisor/type");
		String vendor = sysFile("/sys/class/dmi/id/sys_vendor");
		String product = sysFile("/sys/class/dmi/id/product_name");
		String platform = vendor.contains("VMware") ? "VMware vSphere"
				: hypervisor.equals("xen") || vendor.contains("Xen") ? "Xen"
				: product.contains("KVM") || vendor.contains("QEMU") ? "KVM" : null;
		return platform == null ? new String[0] : new String[] { "VirtualizationPlatform", platform };
	}

	private static String sysFile(String name) {
		try {
			return new String(Files.readAllBytes(Paths.get(name))).trim();
		} catch (IOException e) {
			return "";
		}
	}

	/** The VM's flags now, from the VM.flags -all diagnostic command: name -> { type, value, kind and origin }. */
	static Map<String, String[]> flags() {
		Map<String, String[]> flags = new TreeMap<>();
		Matcher m = FLAG.matcher(diagnosticCommand("vmFlags", "-all"));
		while (m.find()) {
			flags.put(m.group(2), new String[] { m.group(1), m.group(3), m.group(4) });
		}
		return flags;
	}

	/** Runs a DiagnosticCommand MBean operation (a jcmd command) in this VM and returns its output. */
	static String diagnosticCommand(String operation, String... args) {
		try {
			return (String) ManagementFactory.getPlatformMBeanServer().invoke(
					new ObjectName("com.sun.management:type=DiagnosticCommand"), operation, new Object[] { args },
					new String[] { String[].class.getName() });
		} catch (Exception e) {
			throw new IllegalStateException(operation + " failed", e);
		}
	}
}
