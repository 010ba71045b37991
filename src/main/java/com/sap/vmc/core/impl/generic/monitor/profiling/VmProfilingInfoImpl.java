/*
 * Reports the port range passed in at construction and a profiling port that is always -1.
 */
package com.sap.vmc.core.impl.generic.monitor.profiling;

import com.sap.vmc.core.monitor.profiling.VmProfilingInfo;
import com.sap.vmc.core.monitor.vm.PortRange;

/**
 * Default implementation of the VmProfilingInfo interface for the current VM
 * 
 */
@Deprecated
public class VmProfilingInfoImpl implements VmProfilingInfo
{
  private PortRange portRange;

  public VmProfilingInfoImpl(PortRange portRange)
  {
    // The reference is stored, not copied, so the getter returns the very range object given here.
    this.portRange = portRange;
  }

  public PortRange getDefaultProfilingPortRange()
  {
    return this.portRange;
  }

  public int getProfilingPort()
  {
    return -1;
  }
}
