package com.sap.vmc.core.impl.sapjvm.monitor.trace;

import com.sap.jvm.impl.monitor.cluster.natives.ClusterNatives;
import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.jvm.monitor.cluster.ClusterType;
import com.sap.vmc.core.monitor.trace.AgeRange;

/**
 * SAP JVM implementation of {@link com.sap.vmc.core.monitor.trace.VmMemoryTrace}. The class statistic
 * trace writes the VM's class statistic into the given file (the VM trace is set to it); the VM keeps
 * no object ages, so only the trace for all ages can be activated. Reference and allocation traces
 * are not activated: the VM offers no such trace.
 */
@Deprecated
public class VmMemoryTrace extends com.sap.vmc.core.monitor.trace.VmMemoryTrace {

	/**
	 * Implementation of the memory trace delegate.
	 */
	@Deprecated
	public static final class VmMemoryTraceDelegateImpl implements VmMemoryTraceDelegate {

		private boolean classStatisticTrace;
		private boolean explicitGcTrigger;

		public synchronized boolean enableClassStatisticTrace(String fileName, int[] startAgeRanges,
				int[] endAgeRanges, boolean explicitGcTrigger) {
			classStatisticTrace = startAgeRanges.length == 1 && startAgeRanges[0] == 0
					&& endAgeRanges[0] == AgeRange.MAX_AGE && VmNatives.setRotatingTraceFile(fileName, 1, 0);
			this.explicitGcTrigger = explicitGcTrigger;
			return classStatisticTrace;
		}

		public synchronized boolean dumpClassStatistics() {
			if (!classStatisticTrace) {
				return false;
			}
			if (explicitGcTrigger) {
				VmNatives.forceGc();
			}
			ClusterType type = VmNatives.useJvmExtensions() ? ClusterType.CLUSTER_TYPE_INSTANCE
					: ClusterType.CLUSTER_TYPE_PROCESS;
			int vmIndex = VmNatives.getCurrentVmIndex();
			return ClusterNatives.dumpClassStatistic(ClusterType.getConfigurationIndex(type),
					VmNatives.getClusterId(vmIndex), vmIndex);
		}

		public synchronized boolean disableClassStatisticTrace() {
			classStatisticTrace = false;
			return true;
		}

		public boolean enableReferenceTrace(String fileName, long[] classLoaderAddresses, String[] classLoaderNames,
				String[] classNames, boolean explicitGcTrigger, boolean withObjectIdOnly, int survivedGcs) {
			return false;
		}

		public boolean dumpReferences() {
			return false;
		}

		public boolean disableReferenceTrace() {
			return true;
		}

		public boolean enableAllocationTrace(String fileName, long[] classLoaderAddresses, String[] classLoaderNames,
				String[] classNames, int stackFrames) {
			return false;
		}

		public boolean disableAllocationTrace() {
			return true;
		}
	}
}
