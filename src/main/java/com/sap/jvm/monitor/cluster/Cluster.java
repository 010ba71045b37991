package com.sap.jvm.monitor.cluster;

import com.sap.jvm.monitor.MonitoringPermission;
import com.sap.jvm.monitor.vm.Vm;
import com.sap.jvm.util.Tracer;
import com.sap.jvm.util.TracerFactory;

/**
 * It defines interfaces to
 * <ul>
 * <li>
 * get the host PID of a spawned process</li>
 * <li>
 * find a VM by its process ID,</li>
 * <li>
 * get the VMs of an instance,</li>
 * <li>
 * get the configuration of all clusters and</li>
 * <li>
 * clean the resources shared among VMs of an instance.</li>
 * </ul>
 *
 */
public class Cluster {

  /**
   * The delegate implementation class.
   */
  private static final String IMPLEMENTATION_CLASS =
    "com.sap.jvm.impl.monitor.cluster.Cluster$ClusterDelegateImpl";

  /**
   * Stores a reference to the singleton delegate.
   */
  private static ClusterDelegate delegate = Factory.getInstance();

  /**
   * Returns the configured cluster information.
   * The {@link ClusterType#getConfigurationIndex(ClusterType)}
   * method calculates the corresponding
   * index for each type.
   *
   * @return the configured cluster information
   *
   * @throws SecurityException if the caller does not have read access
   *                           to monitored JVM
   */
  public static ClusterInfo[] getClusterInfo() {
    MonitoringPermission.checkPermission(
      MonitoringPermission.READ_PERMISSION);

    return delegate.getClusterInfo();
  }

  /**
   * Returns the VM information identified by its process ID.
   *
   * @param processId the process ID of the VM
   *
   * @return information about the VM
   *
   * @throws SecurityException if the caller does not have read access
   *                           to monitored JVM
   */
  public static Vm getVm(int processId) {
    MonitoringPermission.checkPermission(
      MonitoringPermission.READ_PERMISSION);

    return delegate.getVm(processId);
  }

  /**
   * Returns all the VMs which use an instance identified by its ID.
   *
   * @param instanceId the ID of the instance
   *
   * @return an array of {@link Vm} objects which use the specified instance
   *
   * @throws SecurityException if the caller does not have read access
   *                           to monitored JVM
   */
  public static Vm[] getVms(int instanceId) {
    MonitoringPermission.checkPermission(
      MonitoringPermission.READ_PERMISSION);

    return delegate.getVms(instanceId);
  }

  /**
   * Returns the host PID for a JVM spawned from the current process.
   *
   * @param process the JVM
   *
   * @return the host PID of the process
   */
  public static int getPid(Process process) {
    return delegate.getPid(process);
  }

  /**
   * Cleans the resources which are shared among VMs of an instance.
   *
   * @param instanceId the ID of the instance
   *
   * @throws SecurityException if the caller does not have execute access
   *                           to monitored JVM
   */
  public static void cleanSharedResources(int instanceId) {
    MonitoringPermission.checkPermission(
      MonitoringPermission.EXECUTE_PERMISSION);

    delegate.cleanSharedResources(instanceId);
  }

  /**
   * Cluster delegate.
   */
  protected static interface ClusterDelegate {
    ClusterInfo[] getClusterInfo();

    Vm getVm(int processId);

    Vm[] getVms(int instanceId);

    int getPid(Process process);

    void cleanSharedResources(int instanceId);
  }

  /**
   * This is a factory class to create the singleton delegate.
   */
  static class Factory {

    static ClusterDelegate getInstance() {
      try {
        // creates the delegate using the Impl class
        Class clazz = Class.forName(IMPLEMENTATION_CLASS);
        return (ClusterDelegate)clazz.newInstance();
      }
      catch (ClassNotFoundException ex) {
        Tracer tracer = TracerFactory.getTracer(Cluster.class);
        tracer.error("Cannot find the implementation class", ex);
      }
      catch (InstantiationException ex) {
        Tracer tracer = TracerFactory.getTracer(Cluster.class);
        tracer.error("Cannot instantiate the implementation class", ex);
      }
      catch (IllegalAccessException ex) {
        Tracer tracer = TracerFactory.getTracer(Cluster.class);
        tracer.error("Cannot access the implementation class", ex);
      }
      return null;
    }
  }
}
