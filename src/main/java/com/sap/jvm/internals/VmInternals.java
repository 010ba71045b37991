package com.sap.jvm.internals;

import java.util.Properties;

public interface VmInternals {
  /**
   * Returns runtime virtualization information for this VM.
   * @return the virtualization information as key/value pairs
   */
  public Properties getVirtualizationInfo();  
}
