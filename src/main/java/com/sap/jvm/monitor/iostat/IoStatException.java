package com.sap.jvm.monitor.iostat;

/**
 * Exception which is thrown from I/O statistics.
 * <b>NOTE:</b> This is an internal API and subject to change without notice!
 * 
 */
public class IoStatException extends Exception {
  
  /**
   * Constructor to be used, when exception is caught.
   * @param t
   */
  public IoStatException(final Throwable t) {
    super(t.getMessage(), t);
  }
  
  /**
   * Constructor to be used, when exception is cooked oneself.
   * @param message
   */
  public IoStatException(final String message) {
    super(message);
  }
}
