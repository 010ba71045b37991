package com.sap.jvm.internals.impl;

import com.sap.jvm.internals.RemoteInternalsProvider;
import com.sap.jvm.internals.RemoteVmInternals;
import com.sap.jvm.internals.VmInternals;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

public abstract class RemoteInternalsProviderImpl extends UnicastRemoteObject implements
    RemoteInternalsProvider {

  /** Serialization version identifier. */
  private static final long serialVersionUID = 1L;

  /** Client socket factory for the RMI. */
  private final RMIClientSocketFactory csf;
  /** Server socket factory for the RMI. */
  private final RMIServerSocketFactory ssf;

  /**
   * Constructor.
   * 
   * @param csf
   *          client socket factory
   * @param ssf
   *          server socket factory
   * @throws RemoteException
   *           exception occurred at enabling remote method invocation
   */
  public RemoteInternalsProviderImpl(final RMIClientSocketFactory csf,
                                     final RMIServerSocketFactory ssf) throws RemoteException {
    super(0, csf, ssf);

    this.csf = csf;
    this.ssf = ssf;
  }

  private RemoteVmInternals getVmInternalsByProcess(final int virtualProcessId) throws RemoteException {
    // check the VM
    final VmSpec vmId = VmSpec.getVmSpecByProcessId(virtualProcessId);
    if (vmId != null) {
      return new RemoteVmInternalsImpl(new VmInternalsImpl(vmId), csf, ssf);
    }

    return null;
  }

  public VmInternals getVmInternalsByProcessId(int virtualProcessId) throws RemoteException {
    final RemoteVmInternals vmInt = getVmInternalsByProcess(virtualProcessId);
    return vmInt != null ? new VmInternalsRemoteDelegateImpl(vmInt) : null;
  }
}
