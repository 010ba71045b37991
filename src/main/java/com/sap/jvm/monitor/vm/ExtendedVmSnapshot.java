package com.sap.jvm.monitor.vm;

/**
 * A thread-related system view of the entire virtual machine (VM) in which this
 * Monitoring VM is running. This snapshot provides a more detailed overview of
 * the threads system than the {@link VmSnapshot} interface. It includes <em>MX
 * monitors</em> info and information about <em>all</em> system threads.
 * 
 * An instance of {@code ExtendedVmSnapshot} can be obtained with the help of
 * {@link VmSnapshotFactory}.
 * 
 */
public interface ExtendedVmSnapshot extends VmSnapshot {

	/**
	 * Returns an array of all system thread-related infos at the moment this
	 * snapshot was made.
	 * 
	 * @return A list containing infos for every thread in the system, freezed
	 *         at the time when this snapshot was made.
	 */
	ThreadSnapshot[] getAllThreadSnapshots();

	/**
	 * Returns an array containing an information container for each <em>MX
	 * monitor</em> monitored by JVM.
	 * 
	 * Note that this call must be blocking, i.e. it requires a complete sync
	 * point.
	 * 
	 * @return a list of monitor information.
	 */
	MonitorInfo[] getMonitorInfo();
}
