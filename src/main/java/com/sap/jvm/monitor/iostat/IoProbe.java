package com.sap.jvm.monitor.iostat;

/**
 * An I/O probe collects a defined I/O counter.
 * 
 * <b>NOTE:</b> This is an internal API and subject to change without notice!
 */
public interface IoProbe {
  
  /**
   * Returns the associated I/O type (for example whether it counts bytes for file
   * input or for network communication).
   */
  public IoStatType getType();
  
  /**
   * Returns the cumulated value for the associated I/O type.
   */
  public long getValue() throws IoStatException;
  
  /**
   * Resets the base value for the associated I/O type.
   * Afterwards, {@link #getValue()} will return 0.
   */
  public void reset() throws IoStatException;
  
  /**
   * Closes the associated agent resources.
   * As a result, no support of I/O counters for this probe will happen.
   */
  public void close();

  /**
   * Determines whether this probe is dummy, i.e. does not gather information because:
   * - introspection feature is not enabled
   * - platform doesn't support introspection
   *
   * @return true if this probe is dummy, otherwise false
   */
  boolean isDummy();
}
