package com.sap.jvm.internals;

/**
 * Provides access to VM native monitoring information, so that all
 * users of VM native monitoring share the same view.
 */

public interface InternalsProvider {
  
  /**
   * gets a provider for VmInternals. The method in the returned class
   * can be executed without restriction and without requesting additional
   * rights.
   * @return A concrete implementation of VmInternals, or null if no
   * VM with the given process id is found
   */
  public VmInternals getVmInternalsByProcessId(int virtualProcessId);

}
