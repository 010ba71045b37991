/*
 * Hands out internals providers: one lazily created local provider shared by every caller, and a
 * new RMI-exported remote provider on each call, built on the given socket factories. Both
 * implementation classes are abstract, so empty anonymous subclasses are created.
 */
package com.sap.jvm.internals;

import com.sap.jvm.internals.impl.InternalsProviderImpl;
import com.sap.jvm.internals.impl.RemoteInternalsProviderImpl;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;

public final class InternalsProviderFactory {
  private InternalsProviderFactory() {

  }

  private static InternalsProvider internalsDelegate = null;

  /**
   * Synchronized so that concurrent first calls create only one instance, which later calls reuse.
   */
  public final synchronized static InternalsProvider getInternalsProvider() {
    if (internalsDelegate == null) {
      internalsDelegate = new InternalsProviderImpl() {

      };
    }
    return internalsDelegate;
  }

  /**
   * Provide a {@link RemoteInternalsProvider} instance for this local VM.
   * 
   * @param csf
   *          client socket factory
   * @param ssf
   *          server socket factory
   * @return {@link RemoteInternalsProvider}
   */
  public static final RemoteInternalsProvider getRemoteInternalsProvider(RMIClientSocketFactory csf,
                                                                         RMIServerSocketFactory ssf) throws RemoteException {
    // Constructing it exports the object for RMI, which can throw RemoteException.
    return new RemoteInternalsProviderImpl(csf, ssf) {

      private static final long serialVersionUID = 1L;
    };
  }

}
