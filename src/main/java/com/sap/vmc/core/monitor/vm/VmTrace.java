package com.sap.vmc.core.monitor.vm;

import com.sap.vmc.core.Tracer;
import com.sap.vmc.core.TracerFactory;

/**
 * Class for controlling the old VM trace machine.
 * 
 * @deprecated This API is deprecated
 */
@Deprecated
public class VmTrace {

	private final static String IMPLEMENTATION_CLASS = "com.sap.vmc.core.impl.sapjvm.monitor.vm.VmTrace$VmTraceDelegateImpl";

	private static VmTraceDelegate delegate = Factory.getInstance();

	/**
	 * Returns the current SAP trace level
	 *
	 * @return trace level
	 */
	public static int getSAPTraceLevel() {
		return delegate.getSAPTraceLevel();
	}

	/**
	 * Use this method to set the trace flags.
	 *
	 * @param traceFlags Trace flags to set
	 */
	public static void setTraceFlags(VmTraceFlagsSet traceFlags) {
		delegate.setTraceFlags(traceFlags);
	}

	/**
	 * Use this method to set a single flag.
	 *
	 * @param flag the flag to activate
	 *
	 */
	public static void setTraceFlag(int flag) {
		delegate.setTraceFlag(flag);
	}

	/**
	 * Use this method to clear a single flag.
	 *
	 * @param flag the flag to clear
	 *
	 */
	public static void clearTraceFlag(int flag) {
		delegate.clearTraceFlag(flag);
	}

	/**
	 * Use this method to dump the call stack to the trace
	 */
	public static void printStackDump() {
		delegate.printStackDump();
	}

	/**
	 * Returns the current call stack as a string
	 *
	 * @return String representation of the stack dump
	 */
	public static String getStackDumpAsString() {
		return delegate.getStackDumpAsString();
	}

	static class Factory {

		static VmTraceDelegate getInstance() {
			try {
				Class clazz = Class.forName(IMPLEMENTATION_CLASS);
				return (VmTraceDelegate) clazz.newInstance();
			} catch (ClassNotFoundException ex) {
				Tracer tracer = TracerFactory.getTracer(VmTrace.class);
				tracer.error("Cannot find the implementation class", ex);
			} catch (InstantiationException ex) {
				Tracer tracer = TracerFactory.getTracer(VmTrace.class);
				tracer.error("Cannot instantiate the implementation class", ex);
			} catch (IllegalAccessException ex) {
				Tracer tracer = TracerFactory.getTracer(VmTrace.class);
				tracer.error("Cannot access the implementation class", ex);
			}
			return null;
		}
	}

	protected interface VmTraceDelegate {

		public int getSAPTraceLevel();

		public void setTraceFlags(VmTraceFlagsSet traceFlags);

		public void printStackDump();

		public String getStackDumpAsString();

		public void setTraceFlag(int flag);

		public void clearTraceFlag(int flag);

	}

}
