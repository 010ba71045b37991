package com.sap.jvm.monitor;

import java.security.AccessController;
import java.security.BasicPermission;
import java.security.Permission;
import java.security.PrivilegedAction;

/**
 * MonitoringPermission is a named permission which only allows equality
 * for access control of usages of the VM monitoring API. In particular
 * a permission only implies a permission which is equal to it.
 *
 * <p>Use {@link MonitoringPermission#READ_PERMISSION},
 * {@link MonitoringPermission#WRITE_PERMISSION}
 * or {@link MonitoringPermission#EXECUTE_PERMISSION}
 * as parameter in {@link java.security.AccessController#checkPermission(java.security.Permission)}.
 *
 */
public class MonitoringPermission extends BasicPermission {
  /** The value of the permission check system property.
   */
  private static String performChecksProp;

  /**
   * True when and only when a VM Monitoring permission is required.
   *
   * If the property "com.sap.jvm.PerformPermissionChecks" is null
   * then a permission is not required.
   */
  public static final boolean IS_PERMISSION_CHECK_REQUIRED;

  static {
    try {
      performChecksProp = (String) AccessController.doPrivileged(
        new PrivilegedAction() {
          public Object run() {
            return System.getProperty("com.sap.jvm.PerformPermissionChecks");
          }
        }
      );
    } catch (SecurityException e) {
      // property not readable, so checks are required
      performChecksProp = "true";
    }
    IS_PERMISSION_CHECK_REQUIRED = (performChecksProp != null);
  }

  /** The "read" permission */
  public static final MonitoringPermission READ_PERMISSION =
    new MonitoringPermission("read");
  /** The "write" permission */
  public static final MonitoringPermission WRITE_PERMISSION =
    new MonitoringPermission("write");
  /** The "execute" permission */
  public static final MonitoringPermission EXECUTE_PERMISSION =
    new MonitoringPermission("execute");

  /**
   * Check a monitoring permission.
   *
   * @param     perm - monitoring permission
   */
  public static final void checkPermission(MonitoringPermission perm) {
    if (!IS_PERMISSION_CHECK_REQUIRED) {
      return;
    }
    AccessController.checkPermission(perm);
  }

  /**
   * Constructs a MonitoringPermission object with the specified name.
   *
   * @param     name - the name of the MonitoringPermission
   *
   * @throws    IllegalArgumentException - if name is empty.
   * @throws    NullPointerException - if name is null.
   */
  public MonitoringPermission(String name) {
    super(name);

    if (name == null) {
      throw new NullPointerException("name can't be null");
    }

    if (name.length() == 0) {
      throw new IllegalArgumentException("name can't be empty");
    }
  }

  /**
   * Checks if this MonitoringPermission object "implies" the specified
   * permission.
   * <P>
   * This method returns true if the specified permission is equal
   * to this. Otherwise, it returns false.
   */
  public boolean implies(Permission permission) {
    return (this.equals(permission));
  }
}
