/*
 * Stand-in for the SAP JVM host: the natives of com.sap.jvm.impl.profiling.ProfilingControl and
 * XprofNatives. The SAP JVM's profiling module is stood in for by the JDK's profiler: each run is a
 * Flight Recorder recording (settings "profile") written to <prefix><start time>.jfr when it stops;
 * each command sent to a run is recorded in it as a com.sap.jvm.ProfilingCommand event.
 */
package sapjvm.standin;

import java.io.IOException;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.AbstractQueuedSynchronizer;

import jdk.jfr.Configuration;
import jdk.jfr.Event;
import jdk.jfr.Label;
import jdk.jfr.Name;
import jdk.jfr.Recording;

import sun.misc.Unsafe;

public final class ProfilingControl {

	@Name("com.sap.jvm.ProfilingCommand")
	@Label("Profiling command")
	static final class Command extends Event {
		@Label("Command")
		String command;
	}

	private static final Map<Long, Recording> runs = new ConcurrentHashMap<>();
	private static Recording xprof;

	private ProfilingControl() {
	}

	/** Synchronization tracing is not available: the flag byte stays 0. */
	public static synchronized long getSynchronizationFlagAddr0() {
		Unsafe unsafe = Unsafe.getUnsafe();
		long flag = unsafe.allocateMemory(1);
		unsafe.putByte(flag, (byte) 0);
		return flag;
	}

	/** Synchronization tracing is never on (getSynchronizationFlagAddr0): no run records unlocks. */
	public static void notifyReentrantLockUnlock0(AbstractQueuedSynchronizer lock) {
	}

	/** Starts a run; its handle is the recording's id. One run at a time, as the SAP JVM has one profiling module. */
	public static synchronized long start0(String filePrefix, int eventBufferSize, int mappingBufferSize) throws IOException {
		if (!runs.isEmpty()) {
			throw new IllegalStateException("There is already a JVMTI module attached");
		}
		Recording r = record((filePrefix == null ? "profiling_pid" + VmNatives.PID + "_" : filePrefix)
				+ System.currentTimeMillis() + ".jfr");
		runs.put(r.getId(), r);
		return r.getId();
	}

	private static Recording record(String file) throws IOException {
		try {
			Recording r = new Recording(Configuration.getConfiguration("profile"));
			r.setDestination(Path.of(file));
			r.start();
			return r;
		} catch (ParseException e) {
			throw new IOException(e);
		}
	}

	/** false: no such run (any more). */
	public static boolean sendCommand0(long handle, byte[] data, int offset, int length) {
		if (offset < 0 || length < 0 || offset + length > data.length) {
			throw new IndexOutOfBoundsException();
		}
		if (!runs.containsKey(handle)) {
			return false;
		}
		Command c = new Command();
		c.command = new String(data, offset, length, java.nio.charset.StandardCharsets.ISO_8859_1);
		c.commit();
		return true;
	}

	/** Stops the run and writes its recording; false if it was not running. */
	public static boolean stop0(long handle) {
		Recording r = runs.remove(handle);
		if (r != null) {
			r.close();
		}
		return r != null;
	}

	static int activeRuns() {
		return runs.size();
	}

	/** Xprof: a recording of this JVM, written to xprof_pid<pid>.jfr when deactivated. */
	public static synchronized void activateXprof() throws IOException {
		if (xprof == null) {
			xprof = record("xprof_pid" + VmNatives.PID + ".jfr");
		}
	}

	public static synchronized void deactivateXprof() {
		if (xprof != null) {
			xprof.close();
			xprof = null;
		}
	}
}
