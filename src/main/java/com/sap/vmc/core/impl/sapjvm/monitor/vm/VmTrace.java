package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.vmc.core.Tracer;
import com.sap.vmc.core.TracerFactory;
import com.sap.vmc.core.monitor.vm.InvalidVmException;

/** 
 * !! INTERNAL USAGE ONLY !!
 * 
 * Allows to control the VM tracing facility.
 */
@Deprecated
public class VmTrace extends com.sap.vmc.core.monitor.vm.VmTrace {
	@Deprecated
	public static final class VmTraceDelegateImpl implements VmTrace.VmTraceDelegate {
		/**
		 * @see com.sap.vmc.core.monitor.vm.VmTrace.VmTraceDelegate#getSAPTraceLevel()
		 */
		public int getSAPTraceLevel() {
			return -1;
		}

		/**
		 * @see com.sap.vmc.core.monitor.vm.VmTrace.VmTraceDelegate#getStackDumpAsString()
		 */
		public String getStackDumpAsString() {
			return null;
		}

		public void printStackDump() {
			try {
				VmFactory.getCurrentVm().printStackDump();
			} catch (InvalidVmException e) {
				Tracer tracer = TracerFactory.getTracer(VmTrace.class);

				tracer.error("Invalid vm exception during a printStackDump()  operation in the underlying VM.", e);
			}
		}

		/**
		 * @see com.sap.vmc.core.monitor.vm.VmTrace.VmTraceDelegate#clearTraceFlag(int)
		 */
		public void clearTraceFlag(int flag) {
			VmNatives.clearTraceFlags(new int[] { flag }, 1);
		}

		/**
		 * @see com.sap.vmc.core.monitor.vm.VmTrace.VmTraceDelegate#setTraceFlag(int)
		 */
		public void setTraceFlag(int flag) {
			VmNatives.setTraceFlags(new int[] { flag }, 1);
		}

		/**
		 * @see com.sap.vmc.core.monitor.vm.VmTrace.VmTraceDelegate#setTraceFlags(com.sap.vmc.core.monitor.vm.VmTraceFlagsSet)
		 */
		public void setTraceFlags(com.sap.vmc.core.monitor.vm.VmTraceFlagsSet traceFlags) {
			int[] tmpFlags = new int[com.sap.vmc.core.monitor.vm.VmTraceFlagsSet.MAX_TRACE_CONSTANT + 1];
			int number = getFlags(traceFlags, tmpFlags);

			VmNatives.setTraceFlags(tmpFlags, number);
		}
	}

	/**
	 * utility to get the flags in a trace flag set as an array of
	 * integers.
	 * 
	 * @param traceFlagsSet the trace flags set.
	 * @param traceFlags the destination for the flags
	 * @return number of valid flags in the set.
	 */
	public static int getFlags(com.sap.vmc.core.monitor.vm.VmTraceFlagsSet traceFlagsSet, int[] traceFlags) {
		int number = 0;

		for (int i = 0; i < com.sap.vmc.core.monitor.vm.VmTraceFlagsSet.MAX_TRACE_CONSTANT + 1; i++) {
			if (com.sap.vmc.core.monitor.vm.VmTraceFlagsSet.isValidFlag(i) && traceFlagsSet.isSet(i)) {
				traceFlags[number] = i;
				number++;
			}
		}

		return number;
	}
}
