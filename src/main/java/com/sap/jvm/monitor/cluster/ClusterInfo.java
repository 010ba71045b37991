package com.sap.jvm.monitor.cluster;

/**
 * Provides basic information about a cluster.
 *
 */
public interface ClusterInfo {

  /**
   * Checks if the JVM Monitoring API provides access to this configured
   * cluster information.
   *
   * @return {@code true} if cluster information is available,
   *         {@code false} otherwise
   */
  boolean isAttachable();

  /**
   * Returns the type of this cluster.
   *
   * @return type of this cluster
   */
  ClusterType getType();
}
