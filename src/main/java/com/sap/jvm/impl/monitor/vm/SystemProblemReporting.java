/*
 * Reports GC work-time ratios and the system load average through VmNatives. The two ratio getters
 * query the last one, five and fifteen minutes, all ending at a single clock reading, and return
 * the results at indexes 0, 1 and 2.
 */
package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.jvm.monitor.vm.SystemProblemReportingMBean;

/**
 * System problem state monitor.
 */
public class SystemProblemReporting implements SystemProblemReportingMBean {

	/**
	 * Window lengths in milliseconds: one, five and fifteen minutes.
	 */
	private static final long SHORT_PERIOD = 60 * 1000L;
	private static final long MEDIUM_PERIOD =  5 * 60 * 1000L;
	private static final long LONG_PERIOD =   15 * 60 * 1000L;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double[] getFullGcWorkTimeRatio() {
		long now=System.currentTimeMillis();
		double[] result = new double[3];
		result[0] = VmNatives.getFullGcWorkRatio(now-SHORT_PERIOD, now);
		result[1] = VmNatives.getFullGcWorkRatio(now-MEDIUM_PERIOD, now);
		result[2] = VmNatives.getFullGcWorkRatio(now-LONG_PERIOD, now);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double[] getGcWorkTimeRatio() {
		long now=System.currentTimeMillis();
		double[] result = new double[3];
		result[0] = VmNatives.getGcWorkRatio(now-SHORT_PERIOD, now);
		result[1] = VmNatives.getGcWorkRatio(now-MEDIUM_PERIOD, now);
		result[2] = VmNatives.getGcWorkRatio(now-LONG_PERIOD, now);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double[] getSystemLoadAverage() {
		double[] result = new double[3];
		// The native call fills the array in place and returns a count; if that count is
		// non-negative but below three, the unfilled slots keep Java's default 0.0.
		int retrieved = VmNatives.getSystemLoadAverage(result, result.length);
		// Any negative count turns all three entries into -1.0, so callers get one uniform value
		// instead of partial data.
		if (retrieved < 0) {
			// marker that getSystemLoadAverage() is not supported
			for (int i=0; i < result.length; ++i) {
				result[i] = -1.0;
			}
		}
		return result;
	}

}
