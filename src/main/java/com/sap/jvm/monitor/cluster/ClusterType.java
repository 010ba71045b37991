package com.sap.jvm.monitor.cluster;

/**
 * Enumeration of different cluster types which are used to classify
 * different clusters.
 *
 */
public enum ClusterType {
  /**
   * Marks an unknown cluster type.
   */
  CLUSTER_TYPE_UNKNOWN(
    "Unknown cluster type"),
  /**
   * Process cluster.
   */
  CLUSTER_TYPE_PROCESS(
    "Process cluster type"),
  /**
   * Instance cluster identified by its numeric ID.
   */
  CLUSTER_TYPE_INSTANCE(
    "Instance cluster type");

  /**
   * Description of this item, which can be printed out for users.
   */
  private final String description;

  /**
   * Constructs a cluster item.
   *
   * @param description description of this item
   */
  ClusterType(String description) {
    this.description = description;
  }

  /**
   * Gets the description for the cluster item.
   * The description is available in English only.
   *
   * @return the english description of the cluster item
   */
  public String getDescription() {
    return description;
  }

  /**
   * Gets the index of a cluster item.
   *
   * @param type type of the cluster
   * @return the index of the cluster item
   */
  public static int getConfigurationIndex(ClusterType type) {
    if (type == null) {
      throw new IllegalArgumentException("The parameter \"type\" is null.");
    }
    switch (type) {
    case CLUSTER_TYPE_UNKNOWN:
      return 0;
    case CLUSTER_TYPE_PROCESS:
      return 1;
    case CLUSTER_TYPE_INSTANCE:
      return 2;
    default:
      throw new IllegalArgumentException("Invalid type" + type);
    }
  }

  /**
   * Gets the cluster type for an index.
   *
   * @param index index of the cluster
   * @return the cluster type for the specified index, or {@code null}
   *         if the index is unknown
   */
  public static ClusterType getTypeForIndex(int index) {
    switch (index) {
    case 0:
      return CLUSTER_TYPE_UNKNOWN;
    case 1:
      return CLUSTER_TYPE_PROCESS;
    case 2:
      return CLUSTER_TYPE_INSTANCE;
    default:
      return null;
    }
  }
}
