/*
 * Stand-in for the SAP JVM host: the SAP JVM's attach listener, the operations of
 * com.sap.jvm.monitor.vm.MonitorOperation that com.sap.jvm.impl.monitor.AttachVM sends, answered from
 * what OpenJDK has (the DiagnosticCommand MBean and the stand-in's own state); in this JVM for this
 * JVM, over the Channel for another stand-in JVM of this host. The SAP JVM's own operations (malloc
 * and arena statistics, deoptimization, forced compiles, ...) are not answered.
 */
package sapjvm.standin;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

public final class AttachListener {

	private static final List<String> OPERATIONS = List.of("hasoperation", "stacktrace", "classstatistic", "codeblobs",
			"errorinfo", "dllinfo", "symbolinfo", "gchistory", "gchistoryfile", "getsysprops", "flightrecorder");

	private AttachListener() {
	}

	/** Whether pid is a stand-in JVM of this host. */
	public static boolean isVm(int pid) {
		return pid == VmNatives.PID || Channel.isVm(pid);
	}

	/** The answer of the VM of pid; IOException for an operation it does not answer. */
	public static byte[] execute(int pid, String operation, String[] args) throws IOException {
		byte[] answer = pid == VmNatives.PID ? answer(operation, args)
				: (byte[]) Channel.call(pid, AttachListener.class, "answer", operation, args);
		if (answer == null) {
			throw new IOException(operation + " is not an operation of this VM");
		}
		return answer;
	}

	/** This VM's answer; null for an operation it does not answer. */
	public static byte[] answer(String operation, String[] args) throws IOException {
		String arg = args.length > 0 ? args[0] : null;
		String text;
		switch (operation) {
		case "hasoperation":
			text = String.valueOf(OPERATIONS.contains(arg));
			break;
		case "stacktrace":
			text = VmNatives.diagnosticCommand("threadPrint", args);
			break;
		case "classstatistic":
			text = VmNatives.classStatistic(Boolean.parseBoolean(arg));
			break;
		case "codeblobs":
			text = ClusterNatives.codeBlobs(arg, args.length > 1 && Boolean.parseBoolean(args[1])).trim();
			break;
		case "errorinfo":
			text = VmNatives.diagnosticCommand("vmInfo");
			break;
		case "dllinfo":
			text = VmNatives.diagnosticCommand("vmDynlibs");
			break;
		case "symbolinfo": // the table's statistics, or as many of its symbols as asked
			text = arg == null ? VmNatives.diagnosticCommand("vmSymboltable") : VmNatives.diagnosticCommand("vmSymboltable",
					"-verbose").lines().limit(Long.parseLong(arg)).collect(Collectors.joining(System.lineSeparator()));
			break;
		case "gchistory":
			text = String.join(System.lineSeparator(), GcHistory.lines());
			break;
		case "gchistoryfile": // written to gc_history_hs_pid<pid>.log, where hs_err files go
			text = String.join(System.lineSeparator(), GcHistory.lines());
			String errorFile = ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).getVMOption("ErrorFile").getValue();
			Path dir = errorFile.isEmpty() ? Path.of("") : Path.of(errorFile).toAbsolutePath().getParent();
			Files.write(dir.resolve("gc_history_hs_pid" + VmNatives.PID + ".log"),
					text.getBytes(StandardCharsets.UTF_8));
			break;
		case "flightrecorder": // HotSpot's event logs, the newest arg events of each
			text = VmNatives.diagnosticCommand("vmEvents", "max=" + arg);
			break;
		case "getsysprops":
			text = VmNatives.diagnosticCommand("vmSystemProperties");
			break;
		default:
			return null;
		}
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
