package com.sap.jvm.monitor.cluster;

/**
 * Provides information about an instance.
 *
 */
public interface InstanceInfo {

  /**
   * Returns the PID of the Java VM which owns this instance.
   *
   * @return the PID to the Java VM
   */
  int getPid();

  /**
   * Returns the VM index of the instance.
   *
   * @return the index of the instance
   */
  int getVmIndex();

  /**
   * Returns the unique ID of the instance.
   *
   * @return the unique ID of the instance.
   */
  int getUniqueId();
}
