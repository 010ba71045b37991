/*
 * Stand-in for the SAP JVM host: the natives of com.sap.jvm.impl.monitor.cluster.natives.ClusterNatives.
 * The process cluster of this machine holds one VM, this JVM: (PROCESS, pid, index 0). Any other VM
 * is answered as one that is gone (null or false).
 */
package sapjvm.standin;

public final class ClusterNatives {

	private ClusterNatives() {
	}

	/** Runs the action if (clusterTypeId, id, vmIndex) is this JVM; returns whether it is. */
	private static boolean onThisVm(int clusterTypeId, int id, int vmIndex, Runnable action) {
		boolean thisVm = clusterTypeId == 1 && id == VmNatives.PID && vmIndex == 0;
		if (thisVm) {
			action.run();
		}
		return thisVm;
	}

	public static int[] getVmTraceFlags0(int clusterTypeId, int id, int vmIndex) {
		int[][] flags = { null };
		onThisVm(clusterTypeId, id, vmIndex, () -> flags[0] = VmNatives.traceFlags());
		return flags[0];
	}

	public static boolean setVmTraceFlags0(int clusterTypeId, int id, int vmIndex, int[] flags, int number) {
		return onThisVm(clusterTypeId, id, vmIndex, () -> VmNatives.replaceTraceFlags(flags, number));
	}

	/** -1, -1: no default range. */
	public static boolean setDefaultDebugPortRange0(int clusterTypeId, int id, int vmIndex, int from, int to) {
		return onThisVm(clusterTypeId, id, vmIndex, () -> {
			VmNatives.debugFrom = from;
			VmNatives.debugTo = to;
		});
	}

	public static boolean dumpClassStatistic0(int clusterTypeId, int id, int vmIndex) {
		return onThisVm(clusterTypeId, id, vmIndex, () -> VmNatives.dumpClassStatistic(false));
	}

	public static boolean dumpDetailedClassStatistic0(int clusterTypeId, int id, int vmIndex) {
		return onThisVm(clusterTypeId, id, vmIndex, () -> VmNatives.dumpClassStatistic(true));
	}
}
