/*
 * Supplies a profiling delegate for a VM where profiling cannot be started: both start methods
 * report false, stop reports true, and profiling output written to its stream is discarded. The
 * delegate keeps only a port range, seeded from a shared default and replaceable through the
 * setter, which each info object reports.
 */
package com.sap.vmc.core.impl.generic.monitor.profiling;

import com.sap.vmc.core.monitor.profiling.VmProfilingInfo;
import com.sap.vmc.core.monitor.vm.PortRange;

import java.io.OutputStream;

/**
 * Default implementation of the VmProfiling interface for the current VM
 * 
 */
@Deprecated
public class VmProfiling extends com.sap.vmc.core.monitor.profiling.VmProfiling
{
  /**
   * Default implementation of the VmProfiling.VmProfilingDelegate interface
   * for the current VM. 
   * 
   */
  @Deprecated
  public static class VmProfilingDelegateImpl implements com.sap.vmc.core.monitor.profiling.VmProfiling.VmProfilingDelegate
  {
    private PortRange portRange = defaultPortRange;

    public boolean startProfiling()
    {
      return false;
    }

    public boolean startProfiling(int portFrom, int portTo)
    {
      return false;
    }

    public boolean stopProfiling()
    {
      return true;
    }

    public VmProfilingInfo getProfilingInfo()
    {
      // Each call builds a new info from the current range, so a later setter call does not alter
      // info already returned.
      return new VmProfilingInfoImpl(this.portRange);
    }

    public void setDefaultProfilingPortRange(PortRange range)
    {
      this.portRange = range;
    }

    public OutputStream getOutputStream(String profilingResultId)
    {
      return new OutputStreamImpl();
    }
  }

  private static final PortRange defaultPortRange = new PortRange(9000,9100);
}
