/*
 * Stand-in for the SAP JVM host: the natives of com.sap.jvm.impl.profiling.natives.XprofNatives
 * (see ProfilingControl).
 */
package sapjvm.standin;

import java.io.IOException;

public final class XprofNatives {

	private XprofNatives() {
	}

	public static void activateXprof() throws IOException {
		ProfilingControl.activateXprof();
	}

	public static void deactivateXprof() {
		ProfilingControl.deactivateXprof();
	}
}
