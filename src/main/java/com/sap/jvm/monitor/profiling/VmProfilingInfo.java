package com.sap.jvm.monitor.profiling;

/**
 * Provides profiling information of a VM.
 * 
 */
public interface VmProfilingInfo {

  /**
   * Returns the profiling port.
   * @return the profiling port
   */
  public int getProfilingPort();
 
}
