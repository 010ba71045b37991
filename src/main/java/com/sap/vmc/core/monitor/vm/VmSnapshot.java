package com.sap.vmc.core.monitor.vm;

import com.sap.vmc.core.monitor.profiling.VmProfilingInfo;

/**
 * VM snapshot containing aggregated monitoring information.
 * 
 * @deprecated This API is deprecated
 */
@Deprecated
public interface VmSnapshot {
	public VmMemoryInfo getMemoryInfo();

	public VmTimeInfo getTimeInfo();

	public VmStateInfo getStateInfo();

	public VmDebugInfo getDebugInfo();

	public VmProfilingInfo getProfilingInfo();

}
