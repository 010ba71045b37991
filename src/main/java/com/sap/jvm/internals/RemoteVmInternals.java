package com.sap.jvm.internals;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Base interface of VM-specific API.
 */
public interface RemoteVmInternals extends Remote {
  /**
   * Returns runtime virtualization information for this VM.
   * 
   * @return Runtime virtualization information for this VM
   * @throws RemoteException
   *           problem at remote invocation
   */

  public Properties getVirtualizationInfo() throws RemoteException;

}
