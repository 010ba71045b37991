package com.sap.jvm.monitor.vm;

/**
 * Provides most of the relevant information provided by SAPJVM in a snapshot.
 * Unlike the monitoring boards the snapshot information is not frequently updated in 
 * background (refresh interval of the monitoring boards). VmMemoryInfo and VmTimeInfo 
 * are only collected when loading the corresponding VmSnapshot from the SAPJVM. 
 * <br>
 * The data retrieved from a VmSnapshot is heading to various goals. If only a small amount 
 * of a specific type of information is requested it might be better to use the VmMemoryInfo 
 * for example directly.
 * 
 *
 */
public interface VmSnapshot {
	
	/**
	 * Returns memory information of a virtual machine (VM).
	 * 
	 * @return the memory information of a virtual machine (VM).
	 */
	VmMemoryInfo getMemoryInfo();
	
	/**
	 * Returns time information of a virtual machine (VM).
	 * 
	 * @return the time information of a virtual machine (VM).
	 */
	VmTimeInfo getTimeInfo();

	/**
	 * Returns state information of a virtual machine (VM).
	 * 
	 * @return the state information of a virtual machine (VM).
	 */
	VmStateInfo getStateInfo();

	/**
	 * Returns start information of a virtual machine (VM).
	 * 
	 * @return the start information of a virtual machine (VM).
	 */
	VmStartInfo getStartInfo();

	/**
	 * Returns debug information of a virtual machine (VM).
	 * 
	 * @return the debug information of a virtual machine (VM).
	 */
	VmDebugInfo getDebugInfo();
}
