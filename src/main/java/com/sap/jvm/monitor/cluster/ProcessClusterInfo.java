package com.sap.jvm.monitor.cluster;

/**
 * The sub-interface provides the cluster configuration of a process
 * cluster.
 *
 */
public interface ProcessClusterInfo extends ClusterInfo {

  /**
   * Returns the process ID of this process cluster.
   *
   * @return the process ID
   */
  int getProcessId();
}
