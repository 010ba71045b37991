/*
 * Stand-in for the SAP JVM host: the natives of com.sap.jvm.impl.util.NativeTracer, on the VM's trace
 * flags and trace (VmNatives).
 */
package sapjvm.standin;

import com.sap.jvm.monitor.vm.VmTraceFlag;

public final class NativeTracer {

	private NativeTracer() {
	}

	/** The number of the flag TRACE_<name in upper snake case> ("JdkInternals": TRACE_JDK_INTERNALS), or -1. */
	public static int getTraceFlag0(String name) {
		try {
			return VmTraceFlag.valueOf("TRACE" + name.replaceAll("([A-Z])", "_$1").toUpperCase()).getFlagnumber();
		} catch (IllegalArgumentException e) {
			return -1;
		}
	}

	public static long getTraceFlagAddr0(int flag) {
		return VmNatives.traceFlagAddress(flag);
	}

	/** level: 0 error, 1 warning, 2 normal. */
	public static void trace0(String message, int flag, int level) {
		VmNatives.trace0(level, flag, message);
	}
}
