/*
 * Stand-in for the SAP JVM host: the natives of com.sap.jvm.impl.monitor.vm.natives.VmNatives,
 * answered from the running JVM. One process cluster with one VM: this JVM, index 0.
 */
package sapjvm.standin;

import com.sap.jvm.Bootstrap;
import com.sap.jvm.util.diag.DiagBufWriter;

import java.lang.management.ManagementFactory;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.ObjectName;

public final class VmNatives {

	static final int PID = (int) ProcessHandle.current().pid();
	/** A stable, non-negative id of this VM, unique among the VMs of this machine. */
	static final int UNIQUE_ID = (int) ((PID * 31L + ManagementFactory.getRuntimeMXBean().getStartTime())
			& Integer.MAX_VALUE);

	private static final Pattern FLAG = Pattern.compile("(?m)^\\s*(\\S+)\\s+(\\S+)\\s+= ?(.*?)\\s+(\\{.*)$");

	/** The VM's trace flags (VmTraceFlag numbers), one store for every native that reads or writes them. */
	private static final Set<Integer> traceFlags = new TreeSet<>();
	/** Debugging on demand: default port range, state (DebugState index), port, client, local only. */
	static boolean debugOnDemand;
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

	static synchronized Integer[] traceFlags() {
		return traceFlags.toArray(new Integer[0]);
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
		long[] io = t == Thread.currentThread() ? Records.currentThreadIo() : null;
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
