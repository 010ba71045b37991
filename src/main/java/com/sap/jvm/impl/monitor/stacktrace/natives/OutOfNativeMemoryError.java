package com.sap.jvm.impl.monitor.stacktrace.natives;

/**
 * The error, thrown out of the Extended Stack Trace Interface.
 * 
 * @deprecated It is no longer supported by the JVM Extension.
 */
@Deprecated
public class OutOfNativeMemoryError extends Error {

  /**
   * Creates a new OutOfNativeMemoryError instance.
   * @deprecated It is no longer supported by the JVM Extension.
   */
  public OutOfNativeMemoryError() {
    super();
  }

  /**
   * Creates a new OutOfNativeMemoryError instance.
   * 
   * @param message
   *          describes the error.
   * @param cause
   *          the causing error.
   * @deprecated It is no longer supported by the JVM Extension.
   */
  public OutOfNativeMemoryError(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Creates a new OutOfNativeMemoryError instance.
   * 
   * @param message
   *          describes the error.
   * @deprecated It is no longer supported by the JVM Extension.
   */
  public OutOfNativeMemoryError(String message) {
    super(message);
  }

  /**
   * Creates a new OutOfNativeMemoryError instance.
   * 
   * @param cause
   *          the causing error.
   * @deprecated It is no longer supported by the JVM Extension.
   */
  public OutOfNativeMemoryError(Throwable cause) {
    super(cause);
  }
}
