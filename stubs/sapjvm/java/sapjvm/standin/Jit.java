/*
 * Stand-in for the SAP JVM host: the JIT diagnostics that the SAP JVM answered through
 * VmNatives.getDiagnosticInfo0 (requests and replies as the com.sap.vmc.core.monitor.jit classes
 * read them), from this JVM's compiler: its flags, code cache and compilation time.
 */
package sapjvm.standin;

import com.sap.jvm.util.diag.DiagBufReader;
import com.sap.jvm.util.diag.DiagBufWriter;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Jit {

	/** compile id, level, state, method [start, code begin - code end] */
	private static final Pattern CODE = Pattern.compile(
			"(?m)^\\d+ \\d+ \\d+ (\\S+) \\[0x(\\p{XDigit}+), 0x\\p{XDigit}+ - 0x(\\p{XDigit}+)\\]");

	private static long lastTime;
	private static long lastInterval;

	private Jit() {
	}

	/** The reply to a DIAGREQUEST, or null for a request this JVM has no answer to. */
	static byte[] answer(byte[] request) throws IOException {
		DiagBufReader r = new DiagBufReader(request);
		r.readNodeStart("DIAGREQUEST");
		String command = r.readString();
		DiagBufWriter w = new DiagBufWriter();
		switch (command) {
		case "jit.configuration":
			configuration(w);
			break;
		case "jit.localCodeCache":
			codeCache(w);
			break;
		case "jit.statistics":
			statistics(w);
			break;
		default:
			return null; // bad methods: kept only by the SAP JVM's JIT
		}
		return w.close();
	}

	/** The compiler's flags: name, type, value, kind and origin. */
	private static void configuration(DiagBufWriter w) {
		w.writeNodeStart("JITCONFIGURATION");
		w.writeNodeStart("ENTRIES");
		for (Map.Entry<String, String[]> e : VmNatives.flags().entrySet()) {
			String[] f = e.getValue();
			String name = e.getKey();
			if (f[2].matches(".*\\b(C1|C2|JVMCI)\\b.*") || name.matches("(Tiered|CI|Compil|Inline|CodeCache).*")) {
				w.writeString(name);
				w.writeString(f[0]);
				w.writeString(f[1]);
				w.writeString(f[2]);
			}
		}
		w.writeNodeEnd("ENTRIES");
		w.writeNodeEnd("JITCONFIGURATION");
	}

	/** Code cache size and use, and each compiled method (the class loader is not known). */
	private static void codeCache(DiagBufWriter w) {
		long max = 0, used = 0;
		for (MemoryPoolMXBean p : ManagementFactory.getMemoryPoolMXBeans()) {
			if (p.getName().startsWith("Code")) {
				max += p.getUsage().getMax();
				used += p.getUsage().getUsed();
			}
		}
		w.writeNodeStart("JITLOCALCODECACHE");
		w.writeInt((int) Math.min(max, Integer.MAX_VALUE));
		w.writeInt((int) Math.min(used, Integer.MAX_VALUE));
		w.writeNodeStart("ENTRIES");
		Matcher m = CODE.matcher(VmNatives.diagnosticCommand("compilerCodelist"));
		while (m.find()) {
			long start = Long.parseUnsignedLong(m.group(2), 16);
			w.writeString("");
			w.writeString(m.group(1));
			w.writeInt((int) (Long.parseUnsignedLong(m.group(3), 16) - start));
			w.writeLong(start);
		}
		w.writeNodeEnd("ENTRIES");
		w.writeNodeEnd("JITLOCALCODECACHE");
	}

	/** Compilation time (ms): since the last request, in the interval before, in all. */
	private static synchronized void statistics(DiagBufWriter w) {
		long total = ManagementFactory.getCompilationMXBean().getTotalCompilationTime();
		long interval = total - lastTime;
		w.writeNodeStart("JITSTATISTICS");
		w.writeString(ManagementFactory.getCompilationMXBean().getName());
		w.writeNodeStart("SUB");
		w.writeString("compilationTime");
		w.writeString("ms");
		w.writeLong(interval);
		w.writeLong(lastInterval);
		w.writeLong(total);
		w.writeNodeEnd("SUB");
		w.writeNodeEnd("JITSTATISTICS");
		lastTime = total;
		lastInterval = interval;
	}
}
