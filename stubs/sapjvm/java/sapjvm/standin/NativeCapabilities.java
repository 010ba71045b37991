/*
 * Stand-in for the SAP JVM host: the natives of com.sap.jvm.impl.util.NativeCapabilities,
 * answered from the running JVM.
 */
package sapjvm.standin;

import com.sap.jvm.VMOptionUsage;
import com.sap.jvm.util.diag.DiagBufWriter;

import java.util.Map;

public final class NativeCapabilities {

	/** The SAP JVM features this stand-in serves (names as com.sap.jvm.Capabilities reads them). */
	private static final String[] CAPABILITIES = { "vmMonitoring", "VMOptionAPI", "debuggingOnDemand",
			"iostat", "profilingAPI", "sharedSessionStore" };

	private NativeCapabilities() {
	}

	public static byte[] getCapabilities0() {
		DiagBufWriter w = new DiagBufWriter();
		w.writeNodeStart("CAPABILITIES");
		for (String c : CAPABILITIES) {
			w.writeString(c);
		}
		w.writeNodeEnd("CAPABILITIES");
		return w.close();
	}

	public static boolean isPretendingGenericVM0() {
		return false;
	}

	/**
	 * The VM's -XX options: format (the option as set now), syntax, description (HotSpot's
	 * kind and origin of the flag) and usage.
	 */
	public static byte[] getVMOptions0() {
		Map<String, String[]> flags = VmNatives.flags();
		DiagBufWriter w = new DiagBufWriter();
		w.writeNodeStart("VMOptions");
		w.writeInt(flags.size());
		for (Map.Entry<String, String[]> e : flags.entrySet()) {
			String name = e.getKey();
			String[] f = e.getValue();
			boolean bool = f[0].equals("bool");
			w.writeString(bool ? "-XX:" + (f[1].equals("true") ? '+' : '-') + name : "-XX:" + name + "=" + f[1]);
			w.writeString(bool ? "-XX:[+|-]" + name : "-XX:" + name + "=<" + f[0] + ">");
			w.writeString(f[2]);
			w.writeInt(usage(f[2]).ordinal());
		}
		w.writeNodeEnd("VMOptions");
		return w.close();
	}

	private static VMOptionUsage usage(String kind) {
		for (VMOptionUsage u : VMOptionUsage.values()) {
			if (kind.contains(u.name().toLowerCase())) {
				return u;
			}
		}
		return VMOptionUsage.PRODUCT;
	}
}
