package com.sap.vmc.core.monitor.profiling;

import com.sap.vmc.core.monitor.vm.PortRange;

/**
 * Provides information about the VM profiling.
 */
@Deprecated
public interface VmProfilingInfo {

  /**
   * Get the default profiling port range specified by
   * {@link VmProfiling#setDefaultProfilingPortRange(PortRange)}
   * or provided by the environment.
   * 
   * @return Default profiling port range.
   * 
   * @see VmProfiling#setDefaultProfilingPortRange(PortRange)
   */
  PortRange getDefaultProfilingPortRange();

  /**
   * Get the port for listening for profiler agent connections. 
   * 
   * @return Port for profiler agent connections.
   */
  int getProfilingPort();
}
