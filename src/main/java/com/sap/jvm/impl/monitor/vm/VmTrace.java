package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.impl.monitor.cluster.natives.ClusterNatives;
import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.jvm.monitor.cluster.ClusterType;
import com.sap.jvm.monitor.vm.InvalidVmException;
import com.sap.jvm.monitor.vm.VmTraceFlag;
import com.sap.jvm.monitor.vm.VmTraceFlagsSet;
import com.sap.jvm.monitor.vm.VmTraceMessageClass;
import com.sap.jvm.util.Tracer;
import com.sap.jvm.util.TracerFactory;

import java.io.IOException;

/**
 * Implementation class for VmTrace operations.
 */
public class VmTrace extends com.sap.jvm.monitor.vm.VmTrace {

	/**
	 * Calculate a index for a flag.
	 * 
	 * @param flag
	 *            Flag to get the index for.
	 * @return The index for the flag.
	 */
	public static int getFlagIndex(VmTraceFlag flag) {
		return flag.getFlagnumber();
	}

	/**
	 * Calculate the trace flag for a index.
	 * 
	 * @param index
	 *            The index.
	 * @return The flag.
	 */
	public static VmTraceFlag getFlagForIndex(int index) {
		return VmTraceFlag.getFlagByFlagnumber(index);
	}

	/**
	 * Convert a VmTraceFlagsSet to a array containing the corresponding set
	 * flag indexes.
	 * 
	 * @param flags
	 *            The flags to convert.
	 * @return The array that contains the index for a trace flags which are set
	 *         in the flags.
	 */
	public static int[] convertTraceFlagsSetToIndexArray(VmTraceFlagsSet flags) {

		int[] flagsIndices = new int[flags.getNrOfFlagsSet()];
		int i = 0;
		for (VmTraceFlag flag : VmTraceFlag.values()) {
			if (flags.isSet(flag)) {
				flagsIndices[i++] = getFlagIndex(flag);
			}
		}
		return flagsIndices;
	}

	/**
	 * Convert an array that contains the trace flag indexes to a VmTraceFlagSet
	 * object.
	 * 
	 * @param flags
	 *            The array that contains the index for a trace flags which are
	 *            set on this VM.
	 * @return A set of trace flags.
	 */
	public static VmTraceFlagsSet convertIndexArrayToTraceFlagsSet(int[] flags) {
		VmTraceFlagsSet traceSet = new VmTraceFlagsSet();
		if (flags != null) {
			for (int i = 0; i < flags.length; i++) {
				traceSet.setFlag(getFlagForIndex(flags[i]));
			}
		}
		return traceSet;
	}

	/**
	 * Delegate that performs the trace operations on the current VM.
	 */
	public static final class VmTraceDelegateImpl implements VmTraceDelegate {

		/**
		 * printStackDump operation.
		 * 
		 * @param reason
		 *            Reason text.
		 */
		public void printStackDump(String reason) {
			VmNatives.printStackDump(reason);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.sap.jvm.monitor.vm.VmTrace.VmTraceDelegate#printStackTrace(java
		 * .lang.Thread, java.lang.String)
		 */
		public void printStackTrace(Thread t, String reason) {
			VmNatives.printStackTrace(t, reason);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.sap.jvm.monitor.vm.VmTrace.VmTraceDelegate#printStackTrace(long,
		 * java.lang.String)
		 */
		public void printStackTrace(long threadId, String reason) {
			Thread thread = VmHelper.getThread(threadId);
			if (thread != null) {
				printStackTrace(thread, reason);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.sap.jvm.monitor.vm.VmTrace.VmTraceDelegate#getStackTrace(
		 * java.lang.Thread)
		 */
		public String getStackTrace(Thread t) {
			return VmNatives.getStackTrace(t);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.sap.jvm.monitor.vm.VmTrace.VmTraceDelegate#getStackTrace(
		 * long)
		 */
		public String getStackTrace(long threadId) {
			Thread thread = VmHelper.getThread(threadId);
			if (thread != null) {
				return getStackTrace(thread);
			}
			return null;
		}

		/**
		 * printStackDump and heap dump operation.
		 * 
		 * @param reason1
		 *            Reason text of stack dump.
		 * @param reason2
		 *            Reason text of heap dump.
		 */
		public void printStackDumpAndHeapDump(String reason1, String reason2) {
			VmNatives.printStackDumpAndHeapDump(reason1, reason2);
		}

		/**
		 * Dump heap operation.
		 * 
		 * @param fileName
		 *            Name of the generated dumpfile.
		 * @param doFullGc
		 *            Flag, should a full GC be done before dumping
		 * @param reason
		 *            Reason text.
		 */
		public void dumpHeap(String fileName, boolean doFullGc, String reason) {
			VmNatives.dumpHeap(fileName, doFullGc, reason);
		}


		/**
		 * Dump heap operation including the allocation statistic.
		 * 
		 * @param fileName
		 *            Name of the generated dumpfile.
		 * @param doFullGc
		 *            Flag, should a full GC be done before dumping
		 * @param reason
		 *            Reason text.
		 */
		public void dumpHeapIncludingAllocationStatistic(String fileName, boolean doFullGc, String reason) {
			VmNatives.dumpHeapIncludingAllocationStatistic(fileName, doFullGc, reason);
		}

		/**
		 * Reads information from a heap dump file.
		 * 
		 * @param fileName
		 *            Name of the heap dump file.
		 * @return Returns a string containing the infromation collected from the
		 *         heap dump file, or null if it could not be read.
		 */
		public String getHeapDumpInformation(String fileName) {
			String info = null;
			try {
				HeapDumpInfo heapInfo = new HeapDumpInfo(fileName);
				info = heapInfo.getInformation();
			} catch (IOException ex) {
			}
			return info;
		}

		/**
		 * Force a garbage collection.
		 */
		public void forceGc() {
			VmNatives.forceGc();
		}

		/**
		 * Force a maximal garbage collection.
		 */
		public void forceMaxGc() {
			VmNatives.forceMaxGc();
		}

		/**
		 * Dump the GC history.
		 */
		public void dumpGcHistory() {
			VmNatives.dumpGcHistory();
		}

		/**
		 * Dump the classstatistic of the JVM process.
		 */
		public void dumpClassStatistic() {
			ClusterType type = VmNatives.useJvmExtensions() ? ClusterType.CLUSTER_TYPE_INSTANCE
					: ClusterType.CLUSTER_TYPE_PROCESS;
			int clusterTypeId = com.sap.jvm.monitor.cluster.ClusterType
					.getConfigurationIndex(type);
			int vmIndex = VmNatives.getCurrentVmIndex();
			int clusterId = VmNatives.getClusterId(vmIndex);

			ClusterNatives.dumpClassStatistic(clusterTypeId, clusterId, vmIndex);
		}

		/**
		 * Dump the detailed classstatistic of the JVM process.
		 */
		public void dumpDetailedClassStatistic() {
			ClusterType type = VmNatives.useJvmExtensions() ? ClusterType.CLUSTER_TYPE_INSTANCE
					: ClusterType.CLUSTER_TYPE_PROCESS;
			int clusterTypeId = com.sap.jvm.monitor.cluster.ClusterType
					.getConfigurationIndex(type);
			int vmIndex = VmNatives.getCurrentVmIndex();
			int clusterId = VmNatives.getClusterId(vmIndex);

			ClusterNatives.dumpDetailedClassStatistic(clusterTypeId, clusterId,
					vmIndex);
		}

		/**
		 * Dump the dllinformation of all dlls, attached to the process.
		 */
		public void dumpDllInformation() {
			VmNatives.dumpDllInfo();
		}

		/**
		 * Get the current set of trace flags.
		 * 
		 * @return A VmTraceFlagsSet containing all set flags, or null if the
		 *         current VM is invalid.
		 */
		public VmTraceFlagsSet getTraceFlags() {

			VmTraceFlagsSet flags = null;

			try {
				flags = com.sap.jvm.monitor.vm.VmFactory.getCurrentVm().getTraceFlags();
			} catch (InvalidVmException e) {
				Tracer tracer = TracerFactory.getTracer(VmTrace.class);
				tracer
						.error(
								"Invalid vm exception during a printStackDump()  operation in the underlying VM.",
								e);
			}
			return flags;
		}

		/**
		 * Queries a trace flag.
		 * 
		 * @param flag
		 *            The trace flag to be queried.
		 * @return True if trace flag is set, false otherwise.
		 */
		public boolean getTraceFlag(VmTraceFlag flag) {
			VmTraceFlagsSet flags = getTraceFlags();

			return flags.isSet(flag);
		}

		/**
		 * trace operation.
		 * 
		 * @param cls
		 *            Message class.
		 * @param flag
		 *            Trace flag to print.
		 * @param text
		 *            Trace text.
		 */
		public void trace(VmTraceMessageClass cls, VmTraceFlag flag, String text) {
			if (getTraceFlag(flag)) {
				int flagIndex = VmTrace.getFlagIndex(flag);
				int clsValue = cls.getValue();

				VmNatives.trace(clsValue, flagIndex, text);
			}
		}

		/**
		 * Clears the given trace flag from the current vm.
		 * 
		 * @param flag
		 *            a trace flag to clear
		 */
		public void clearTraceFlag(VmTraceFlag flag) {
			int flagIndex = VmTrace.getFlagIndex(flag);
			VmNatives.clearTraceFlags(new int[] { flagIndex }, 1);
		}

		/**
		 * Sets the given trace flag on the current vm.
		 * 
		 * @param flag
		 *            a trace flag to set
		 */
		public void setTraceFlag(VmTraceFlag flag) {
			int flagIndex = VmTrace.getFlagIndex(flag);
			VmNatives.setTraceFlags(new int[] { flagIndex }, 1);
		}

		/**
		 * Sets the given set of flags to the current VM.
		 * 
		 * @param flags
		 *            a VmFlagsSet to set
		 */
		public void setTraceFlags(VmTraceFlagsSet flags) {
			int[] flagsIndices = VmTrace.convertTraceFlagsSetToIndexArray(flags);
			VmNatives.setTraceFlags(flagsIndices, flagsIndices.length);
		}
		
		/**
		 * Starts writing all traces to a trace file on the vm, using one file
		 * and a max size of 0.
		 * 
		 * @see #setTraceFile(String, int, int)
		 * @param fileName
		 *            name to the trace file
		 */
		public void setTraceFile(String fileName) throws IOException {
			setTraceFile(fileName, 1, 0);
		}

		/**
		 * Starts writing all traces to a rotating trace file on the vm.
		 * 
		 * @param fileName
		 *            name to the trace file
		 * @param fileCount
		 *            number of trace files
		 * @param fileMaxSize
		 *            the maximum size of each file
		 * @throws IOException
		 *             If the trace file could not be opened.
		 */
		public void setTraceFile(String fileName, int fileCount, int fileMaxSize)
				throws IOException {
			if (!VmNatives.setRotatingTraceFile(fileName, fileCount,
					fileMaxSize)) {
				throw new IOException("Open trace file " + fileName
						+ " failed.");
			}
		}
	}
}
