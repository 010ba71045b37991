package com.sap.jvm.internals;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Provide {@link VmInternals} for VMs.
 */
public interface RemoteInternalsProvider extends Remote {

  /** RMI identification name. */
  static final String rmiName = "RemoteInternalsProvider";

  /**
   * Obtain {@link VmInternals} for the VM with the given process identifier.
   * 
   * @param virtualProcessId
   *          process identifier
   * @return {@link VmInternals} for the VM, or <code>null</code> if not
   *         existing
   * @throws RemoteException
   *           exception occurred at enabling remote method invocation
   */
  VmInternals getVmInternalsByProcessId(int virtualProcessId) throws RemoteException;

}
