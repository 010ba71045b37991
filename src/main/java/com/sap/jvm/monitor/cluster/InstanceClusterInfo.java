package com.sap.jvm.monitor.cluster;

/**
 * This sub-interface provides the cluster configuration of all those Java VMs
 * which use the same instance. The same instance ID identifies
 * these Java VMs.
 *
 */
public interface InstanceClusterInfo extends ClusterInfo {

  /**
   * Returns the instance identifier.
   *
   * @return the ID of the instance
   */
  int getInstanceId();
}
