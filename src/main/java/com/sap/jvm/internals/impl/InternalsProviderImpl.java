package com.sap.jvm.internals.impl;

import com.sap.jvm.internals.InternalsProvider;
import com.sap.jvm.internals.VmInternals;

/**
 * Implementation of the {@link com.sap.jvm.internals.InternalsProvider} interface. <br/>
 * This implementation returns a {@link VmInternalsImpl} for the VM
 * with the given process id.
 */
public abstract class InternalsProviderImpl implements InternalsProvider {

  public VmInternals getVmInternalsByProcessId(int virtualProcessId) {
    final VmSpec vmId = VmSpec.getVmSpecByProcessId(virtualProcessId);
    if (vmId != null) {
      return new VmInternalsImpl(vmId);
    }

    return null;
  }

}
