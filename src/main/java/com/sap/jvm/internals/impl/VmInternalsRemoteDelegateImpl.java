/*
 * Wraps a RemoteVmInternals reference behind the plain VmInternals interface. Callers get
 * virtualization info without handling RemoteException, because a failed remote call becomes an
 * unchecked exception.
 */
package com.sap.jvm.internals.impl;

import com.sap.jvm.internals.RemoteVmInternals;
import com.sap.jvm.internals.VmInternals;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Properties;

final class VmInternalsRemoteDelegateImpl implements VmInternals, Serializable {

  /** SUID. */
  private static final long serialVersionUID = 2072741186907505792L;

  private final RemoteVmInternals remoteVmInternals;

  public VmInternalsRemoteDelegateImpl(final RemoteVmInternals remoteVmInternals) {
    this.remoteVmInternals = remoteVmInternals;
  }

  public Properties getVirtualizationInfo() {
    try {
      return remoteVmInternals.getVirtualizationInfo();
    } catch (final RemoteException re) {
      // An implementing method cannot add checked exceptions that the interface lacks, so the
      // RemoteException is rethrown unchecked, with the original kept as the cause.
      throw new IllegalStateException("VmInternals not available", re);
    }
  }

}
