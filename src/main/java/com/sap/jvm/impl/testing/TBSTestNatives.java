package com.sap.jvm.impl.testing;

import com.sap.jvm.impl.WithSAPJVMAddons;
import com.sap.jvm.impl.monitor.vm.natives.VmNatives;

/**
 * Provides native method access of some test and development methods to test
 * developer routines.
 */
public final class TBSTestNatives extends WithSAPJVMAddons {

  private static final boolean smInstalled = System.getSecurityManager() != null;

  private static final void checkPermission() throws SecurityException {
    if (smInstalled) {
      throw new SecurityException("Attempt to access native test method while security manager is installed");
    }
    if (!VmNatives.allowNativeTestMethodAccess()) {
      throw new SecurityException("Attempt to access native test method");
    }
  }

  /**
   * Calls the native <code>burnTime0</code> method, but after ensuring that
   * native test method access is allowed.
   * 
   * @param mis The time in microseconds to burn.
   */
  public static void burnTime(final int mis) {
    checkPermission();
    burnTime0(mis);
  }

  /**
   * Actually do nothing but burn CPU time for at least a specified number of
   * microseconds.
   * 
   * @param mis The time to burn in microseconds
   */
  private native static void burnTime0(final int mis);

  /**
   * Calls the native <code>sleepPeriods0</code> method, but after ensuring
   * that native test method access is allowed.
   * 
   * @param sleepTimeMs The time in milliseconds to sleep
   * @param activeTimeMis The time in microseconds to burn
   * @param repeatCount How often to repeat the two phases
   */
  public static void sleepPeriods(final int sleepTimeMs, final int activeTimeMis, final int repeatCount) {
    checkPermission();
    sleepPeriods0(sleepTimeMs, activeTimeMis, repeatCount);
  }

  /**
   * Sleep and wake periodically. Can be used to simulate idle threads.
   * 
   * @param sleepTimeMs The time in milliseconds to sleep
   * @param activeTimeMis The time in microseconds to burn
   * @param repeatCount How often to repeat the two phases
   */
  private native static void sleepPeriods0(final int sleepTimeMs, final int activeTimeMis, final int repeatCount);

  /**
   * Calls the native <code>returnObject0</code> method, but after ensuring
   * that native test method access is allowed.
   * 
   * @param obj Object that will be returned
   * @param mis The time to wait in microseconds
   * @return Object, passed into this.
   */
  public static Object returnObject(final Object obj, final int mis) {
    checkPermission();
    return returnObject0(obj, mis);
  }

  /**
   * Waits for a specified number of microseconds, then returns the passed
   * object.
   * 
   * @param obj Object that will be returned
   * @param mis The time to wait in microseconds
   * @return The passed object
   */
  private native static Object returnObject0(final Object obj, final int mis);

  /**
   * Calls the native <code>throwException0</code> method, but after
   * ensuring that native test method access is allowed.
   * 
   * @param mis The time to wait in microseconds
   * @throws Exception
   */
  public static void throwException(final int mis) throws Exception {
    checkPermission();
    throwException0(mis);
  }

  /**
   * Waits for a specified number of microseconds, then throws an exception.
   * 
   * @param mis The time to wait in microseconds
   * @throws Exception
   */
  private native static void throwException0(final int mis) throws Exception;

}
