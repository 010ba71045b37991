package com.sap.jvm.monitor.vm;

/**
 * MBean providing polling-based access to major system problem indicators.
 * 
 * The underlying data are computed within dedicated background threads and
 * exposed to the user by queries.
 */
public interface SystemProblemReportingMBean {

	/**
	 * The JMX object name to identify a {@link SystemProblemReportingMBean}
	 * instance.
	 */
	final String SYSTEM_PROBLEM_REPORTING_MBEAN_NAME = "sap.management:type=SystemProblemReporting";

	/**
	 * The ratio of time spend in all kind of GCs in percent. The values refer
	 * to, 1 minute average, 10 minute average, 60-minute average, day-average,
	 * week-average, and month-average.
	 * 
	 */
	double[] getGcWorkTimeRatio();

	/**
	 * The ratio of time spend in full GCs in percent. The values refer to, 1
	 * minute average, 10 minute average, 60-minute average, day-average,
	 * week-average, and month-average.
	 * 
	 */
	double[] getFullGcWorkTimeRatio();

	/**
	 * The (absolute) system load average. The values refer to, 1 minute
	 * average, 10 minute average, 60-minute average, day-average, week-average,
	 * and month-average.
	 * 
	 */
	double[] getSystemLoadAverage();
}
