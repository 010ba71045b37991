/*
 * Exposes a local VmInternals over Java RMI. Constructing the object exports it through
 * UnicastRemoteObject, and each remote getVirtualizationInfo call is handed straight to the
 * wrapped instance.
 */
package com.sap.jvm.internals.impl;

import com.sap.jvm.internals.RemoteVmInternals;
import com.sap.jvm.internals.VmInternals;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

final class RemoteVmInternalsImpl extends UnicastRemoteObject implements RemoteVmInternals {

  /** SUID. */
  private static final long serialVersionUID = -4412853783771069401L;

  private final VmInternals vmInternals;

  public RemoteVmInternalsImpl(final VmInternals vmInternals) throws RemoteException {
    this.vmInternals = vmInternals;
  }

  public RemoteVmInternalsImpl(final VmInternals vmInternals,
                               RMIClientSocketFactory csf,
                               RMIServerSocketFactory ssf) throws RemoteException {
    // Port 0 lets RMI choose an anonymous port, and the supplied factories decide how the client
    // and server sockets are created.
    super(0, csf, ssf);
    this.vmInternals = vmInternals;
  }

  public Properties getVirtualizationInfo() throws RemoteException {
    return vmInternals.getVirtualizationInfo();
  }

}
