/*
 * Stand-in for the SAP JVM host: the natives of com.sap.jvm.impl.monitor.cluster.natives.ClusterNatives.
 * Each stand-in JVM of this host is a process cluster of one VM, (PROCESS, its pid, index 0). A native
 * addressed to this JVM is answered here; one addressed to another stand-in JVM is answered by that
 * JVM, over the Channel, as it answers for itself; any other VM is answered as one that is gone
 * (null, -1 or false). Records are the VmNatives ones, written raw.
 */
package sapjvm.standin;

import com.sap.jvm.util.diag.DiagBufWriter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import sun.misc.Unsafe;

public final class ClusterNatives {

	private ClusterNatives() {
	}

	private static boolean isThisVm(int clusterTypeId, int id, int vmIndex) {
		return clusterTypeId == 1 && id == VmNatives.PID && vmIndex == 0;
	}

	/** The answer of the native called (the outermost method of this class on the stack): that of the
	 * VM addressed if it is another stand-in JVM of this host, which runs the same native with the same
	 * arguments (clusterTypeId, id, vmIndex, then more); else here's. */
	@SuppressWarnings("unchecked")
	private static <T> T answer(int clusterTypeId, int id, int vmIndex, Supplier<T> here, Object... more) {
		if (clusterTypeId == 1 && vmIndex == 0 && Channel.isVm(id)) {
			String called = StackWalker.getInstance().walk(s -> s.takeWhile(f -> f.getClassName().equals(ClusterNatives.class.getName()))
					.reduce((inner, outer) -> outer).get().getMethodName());
			Object[] args = new Object[3 + more.length];
			args[0] = clusterTypeId;
			args[1] = id;
			args[2] = vmIndex;
			System.arraycopy(more, 0, args, 3, more.length);
			try {
				return (T) Channel.call(id, ClusterNatives.class, called, args);
			} catch (IOException e) {
				// it is gone
			}
		}
		return here.get();
	}

	/** Runs the action if (clusterTypeId, id, vmIndex) is this JVM; returns whether the VM is there. */
	private static boolean onThisVm(int clusterTypeId, int id, int vmIndex, Runnable action, Object... more) {
		return answer(clusterTypeId, id, vmIndex, () -> {
			if (isThisVm(clusterTypeId, id, vmIndex)) {
				action.run();
			}
			return isThisVm(clusterTypeId, id, vmIndex);
		}, more);
	}

	private static byte[] raw(int clusterTypeId, int id, int vmIndex, Consumer<DiagBufWriter> record) {
		return answer(clusterTypeId, id, vmIndex, () -> {
			if (!isThisVm(clusterTypeId, id, vmIndex)) {
				return null;
			}
			Records.RawWriter w = new Records.RawWriter();
			record.accept(w);
			return w.close();
		});
	}

	/** One attachable process cluster per stand-in JVM of this host, this one among them. */
	public static byte[] getClusterInfo0() {
		List<Integer> pids = Channel.vms();
		return raw(1, VmNatives.PID, 0, w -> {
			w.writeInt(pids.size());
			for (int pid : pids) {
				w.writeBoolean(true);
				w.writeInt(1);
				w.writeInt(pid);
			}
		});
	}

	public static int getUniqueId0(int clusterTypeId, int id, int vmIndex) {
		return answer(clusterTypeId, id, vmIndex, () -> isThisVm(clusterTypeId, id, vmIndex) ? VmNatives.UNIQUE_ID : -1);
	}

	/** There is no instance cluster. */
	public static int getMaxVms0(int instanceId) {
		return -1;
	}

	public static boolean isValidVm0(int clusterTypeId, int id, int vmIndex) {
		return answer(clusterTypeId, id, vmIndex, () -> isThisVm(clusterTypeId, id, vmIndex));
	}

	public static byte[] getVmMemoryInfo0(int clusterTypeId, int id, int vmIndex) {
		return raw(clusterTypeId, id, vmIndex, Records::memory);
	}

	public static byte[] getVmTimeInfo0(int clusterTypeId, int id, int vmIndex) {
		return raw(clusterTypeId, id, vmIndex, w -> Records.time(w, false));
	}

	public static byte[] getVmStateInfo0(int clusterTypeId, int id, int vmIndex) {
		return raw(clusterTypeId, id, vmIndex, Records::state);
	}

	public static byte[] getVmStartInfo0(int clusterTypeId, int id, int vmIndex) {
		return raw(clusterTypeId, id, vmIndex, Records::start);
	}

	public static byte[] getVmDebugInfo0(int clusterTypeId, int id, int vmIndex) {
		return raw(clusterTypeId, id, vmIndex, Records::debug);
	}

	public static byte[] getVmProfilingInfo0(int clusterTypeId, int id, int vmIndex) {
		return raw(clusterTypeId, id, vmIndex, Records::profiling);
	}

	public static byte[] getVmSnapshot0(int clusterTypeId, int id, int vmIndex) {
		return raw(clusterTypeId, id, vmIndex, w -> {
			Records.memory(w);
			Records.time(w, false);
			Records.state(w);
			Records.start(w);
			Records.debug(w);
		});
	}

	public static int[] getVmTraceFlags0(int clusterTypeId, int id, int vmIndex) {
		return answer(clusterTypeId, id, vmIndex, () -> isThisVm(clusterTypeId, id, vmIndex) ? VmNatives.traceFlags() : null);
	}

	public static boolean setVmTraceFlags0(int clusterTypeId, int id, int vmIndex, int[] flags, int number) {
		return onThisVm(clusterTypeId, id, vmIndex, () -> VmNatives.replaceTraceFlags(flags, number), flags, number);
	}

	/** -1, -1: no default range. */
	public static boolean setDefaultDebugPortRange0(int clusterTypeId, int id, int vmIndex, int from, int to) {
		return onThisVm(clusterTypeId, id, vmIndex, () -> {
			VmNatives.debugFrom = from;
			VmNatives.debugTo = to;
		}, from, to);
	}

	public static boolean startDebug0(int clusterTypeId, int id, int vmIndex, int suspendPolicy) {
		return answer(clusterTypeId, id, vmIndex, () -> isThisVm(clusterTypeId, id, vmIndex)
				&& VmNatives.attachDebugger0(-1, -1, suspendPolicy), suspendPolicy);
	}

	public static boolean startLocalDebug0(int clusterTypeId, int id, int vmIndex, int suspendPolicy) {
		return answer(clusterTypeId, id, vmIndex, () -> isThisVm(clusterTypeId, id, vmIndex)
				&& VmNatives.attachLocalDebugger0(-1, -1, suspendPolicy), suspendPolicy);
	}

	public static boolean stopDebug0(int clusterTypeId, int id, int vmIndex) {
		return answer(clusterTypeId, id, vmIndex, () -> isThisVm(clusterTypeId, id, vmIndex) && VmNatives.detachDebugger0());
	}

	/** Exits after returning (also to a caller in another JVM), so that the caller learns that it worked. */
	public static boolean exit0(int clusterTypeId, int id, int vmIndex, int exitCode) {
		return onThisVm(clusterTypeId, id, vmIndex, () -> new Thread(() -> {
			Channel.answered();
			System.exit(exitCode);
		}, "SAP JVM exit").start(), exitCode);
	}

	public static boolean printStackDump0(int clusterTypeId, int id, int vmIndex, String info) {
		return onThisVm(clusterTypeId, id, vmIndex, () -> VmNatives.printStackDump0(info), info);
	}

	public static boolean dumpHeap0(int clusterTypeId, int id, int vmIndex, String info) {
		return onThisVm(clusterTypeId, id, vmIndex, () -> VmNatives.dumpHeap0(null, true, info), info);
	}

	public static boolean forceGC0(int clusterTypeId, int id, int vmIndex) {
		return onThisVm(clusterTypeId, id, vmIndex, VmNatives::forceGc0);
	}

	public static boolean forceMaxGC0(int clusterTypeId, int id, int vmIndex) {
		return onThisVm(clusterTypeId, id, vmIndex, VmNatives::forceMaxGc0);
	}

	public static boolean dumpGCHistory0(int clusterTypeId, int id, int vmIndex) {
		return onThisVm(clusterTypeId, id, vmIndex, VmNatives::dumpGcHistory0);
	}

	public static boolean dumpClassStatistic0(int clusterTypeId, int id, int vmIndex) {
		return onThisVm(clusterTypeId, id, vmIndex, () -> VmNatives.dumpClassStatistic(false));
	}

	public static boolean dumpDetailedClassStatistic0(int clusterTypeId, int id, int vmIndex) {
		return onThisVm(clusterTypeId, id, vmIndex, () -> VmNatives.dumpClassStatistic(true));
	}

	public static boolean dumpDllInfo0(int clusterTypeId, int id, int vmIndex) {
		return onThisVm(clusterTypeId, id, vmIndex, VmNatives::dumpDllInfo0);
	}

	public static boolean dumpSymbolInfo0(int clusterTypeId, int id, int vmIndex) {
		return onThisVm(clusterTypeId, id, vmIndex, () -> VmNatives.trace(VmNatives.diagnosticCommand("vmSymboltable")));
	}

	/** The VM operations, which the VM runs at safepoints, from the VM's event log. */
	public static boolean dumpSafepointState0(int clusterTypeId, int id, int vmIndex) {
		return onThisVm(clusterTypeId, id, vmIndex, () -> VmNatives.trace(VmNatives.diagnosticCommand("vmEvents", "log=vmops")));
	}

	/** What HotSpot writes to an hs_err file, as VM.info prints it. */
	public static boolean dumpHsErrInfo0(int clusterTypeId, int id, int vmIndex) {
		return onThisVm(clusterTypeId, id, vmIndex, () -> VmNatives.trace(VmNatives.diagnosticCommand("vmInfo")));
	}

	/** The compiled methods (codeBlobs) to the VM trace. */
	public static boolean dumpCodeBlobs0(int clusterTypeId, int id, int vmIndex, String filter, boolean full) {
		return onThisVm(clusterTypeId, id, vmIndex, () -> VmNatives.trace("Code blobs:" + codeBlobs(filter, full)), filter, full);
	}

	/** The compiled methods (matching filter, if not null), a line each; not full: only their names. */
	static String codeBlobs(String filter, boolean full) {
		StringBuilder b = new StringBuilder();
		for (String line : VmNatives.diagnosticCommand("compilerCodelist").split("\n")) {
			String[] f = line.split(" ");
			if (f.length > 3 && (filter == null || f[3].contains(filter))) {
				b.append(System.lineSeparator()).append(full ? line : f[3]);
			}
		}
		return b.toString();
	}

	/** Starts HotSpot's attach listener the way an attaching tool does: trigger file and SIGQUIT. */
	public static boolean startAttachServer0(int clusterTypeId, int id, int vmIndex) {
		return answer(clusterTypeId, id, vmIndex, () -> isThisVm(clusterTypeId, id, vmIndex) && startAttachServer());
	}

	private static boolean startAttachServer() {
		File trigger = new File(".attach_pid" + VmNatives.PID).getAbsoluteFile();
		try {
			trigger.createNewFile();
			signalQuit();
			for (int i = 0; i < 100 && !attachServerIsStarted(); i++) {
				Thread.sleep(50);
			}
		} catch (IOException e) {
			return false;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			trigger.delete();
		}
		return attachServerIsStarted();
	}

	/** Sends SIGQUIT to this process. */
	private static native void signalQuit();

	/** Whether HotSpot's attach listener has its socket. */
	public static boolean attachServerIsStarted0(int clusterTypeId, int id, int vmIndex) {
		return answer(clusterTypeId, id, vmIndex, () -> isThisVm(clusterTypeId, id, vmIndex) && attachServerIsStarted());
	}

	private static boolean attachServerIsStarted() {
		return new File("/tmp/.java_pid" + VmNatives.PID).exists();
	}

	/** A process cluster has no shared IPC resources to clean. */
	public static void cleanIpc0(int clusterTypeId, int id) {
	}

	/** Ends the VM as on a fatal error (a write to address 0: HotSpot writes its hs_err file), after returning. */
	public static boolean crashVM0(int clusterTypeId, int id, int vmIndex) {
		return onThisVm(clusterTypeId, id, vmIndex, () -> new Thread(() -> {
			Channel.answered();
			Unsafe.getUnsafe().putAddress(0, 0);
		}, "SAP JVM crash").start());
	}

	/** The VM's tag as its start record holds it: this VM has none. */
	public static byte[] getVmTag0(int clusterTypeId, int id, int vmIndex) {
		return raw(clusterTypeId, id, vmIndex, w -> w.writeString(""));
	}

	/** This VM runs no profiling started from the command line (its profiling record says so). */
	public static boolean stopCommandLineProfiling0(int clusterTypeId, int id, int vmIndex) {
		return false;
	}

	/** Sets the flags at run time (VmNatives.changeCommandLineFlag0); false if one cannot be set. */
	public static boolean changeCommandLineFlags0(int clusterTypeId, int id, int vmIndex, String flags) {
		try {
			return onThisVm(clusterTypeId, id, vmIndex, () -> VmNatives.changeCommandLineFlag0(flags), flags);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public static boolean setCoreSizeToMax0(int clusterTypeId, int id, int vmIndex) {
		return answer(clusterTypeId, id, vmIndex, () -> isThisVm(clusterTypeId, id, vmIndex) && coreSizeToMax());
	}

	/** Raises the core file size limit to the hard limit (setrlimit). */
	private static native boolean coreSizeToMax();

	/** The terminal settings of standard input before setConsoleMode0, as stty -g gives them. */
	private static String consoleMode;
	private static final FileInputStream CONSOLE = new FileInputStream(FileDescriptor.in);

	/** Standard input without echo and line buffering. */
	public static synchronized void setConsoleMode0() {
		String mode = stty("-g");
		if (mode != null && stty("-echo", "-icanon", "min", "1") != null && consoleMode == null) {
			consoleMode = mode.trim();
		}
	}

	public static synchronized void restoreConsoleMode0() {
		if (consoleMode != null && stty(consoleMode) != null) {
			consoleMode = null;
		}
	}

	/** One byte of standard input; -1 at its end. */
	public static int readByteFromConsole0() {
		try {
			return CONSOLE.read();
		} catch (IOException e) {
			return -1;
		}
	}

	/** Runs stty on standard input; its output, or null if it failed (standard input is no terminal). */
	private static String stty(String... args) {
		List<String> command = new ArrayList<>(List.of("stty"));
		command.addAll(List.of(args));
		try {
			Process p = new ProcessBuilder(command).redirectInput(ProcessBuilder.Redirect.INHERIT).start();
			String out = new String(p.getInputStream().readAllBytes());
			return p.waitFor() == 0 ? out : null;
		} catch (IOException e) {
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/** "key\001value\001...", the virtualization information of this JVM's platform. */
	public static String getVirtualizationInfo0(int clusterTypeId, int id, int vmIndex) {
		return answer(clusterTypeId, id, vmIndex, () -> isThisVm(clusterTypeId, id, vmIndex)
				? String.join("\001", VmNatives.virtualization()) : null);
	}
}
