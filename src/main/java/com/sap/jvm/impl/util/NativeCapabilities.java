package com.sap.jvm.impl.util;

import com.sap.jvm.impl.WithSAPJVMAddons;
import com.sap.jvm.monitor.MonitoringPermission;

/**
 * Provides native method access to JVM capability information.
 */
public final class NativeCapabilities extends WithSAPJVMAddons {

  /**
   * Calls the native <code>getCapabilities0</code> method, but after ensuring 
   * the necessary monitoring permission (READ)
   * 
   * @return byte array, containing various information about the VMs capabilities.
   */
  public static byte[] getCapabilities() {
    checkReadPermission();
    return getCapabilities0();
  }

  /**
   * Gets a byte array containing information about the VMs capabilities.
   * 
   * @return byte array, containing various information about the VMs capabilities.
   */
  private native static byte[] getCapabilities0();

  /**
   * Calls the native <code>isPretendingGenericVM0</code> method, but after ensuring 
   * the necessary monitoring permission (READ)
   * 
   * @return A boolean value indicating if the VM is currently running in "Non-SAP-VM mode".
   */
  public static boolean isPretendingGenericVM() {
    checkReadPermission();
    return isPretendingGenericVM0();
  }

  /**
   * Informs us whether the VM is currently running in "Non-SAP-VM mode".
   * 
   * @return A boolean value indicating if the VM is currently running in "Non-SAP-VM mode".
   */
  private native static boolean isPretendingGenericVM0();

  /**
   * Calls the native <code>getVMOptions0</code> method, but after ensuring 
   * the necessary monitoring permission (READ)
   * 
   * @return byte array, containing various information about VM options.
   */
  public static byte[] getVMOptions() {
    checkReadPermission();
    return getVMOptions0();
  }

  /**
   * Gets a byte array containing information about VM options.
   * 
   * @return byte array, containing various information about VM options.
   */
  private native static byte[] getVMOptions0();

  /**
   * Check the security manager for monitoring READ permission.
   */
  private static final void checkReadPermission() {
    MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
  }

}
