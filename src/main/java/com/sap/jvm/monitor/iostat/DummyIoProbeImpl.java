package com.sap.jvm.monitor.iostat;

/**
 * Dummy IO probe for off-platform environment: Should always return a zero value.
 * <b>NOTE:</b> This is an internal API and subject to change without notice!
 * 
 */
class DummyIoProbeImpl implements IoProbe {
  
  /**
   * Stores the relevant probe type
   */
  private final IoStatType _type;
  
  /**
   * Constructor
   * @param type
   */
  public DummyIoProbeImpl(final IoStatType type) {
    super();
    _type = type;
  }
  
  /**
   * Does nothing...
   */
  public void close() {
  }
  
  /**
   * Just returns the stored type
   * @return the stored io type
   */
  public IoStatType getType() {
    return _type;
  }
  
  /**
   * Always returns zero.
   * @return 0
   */
  public long getValue() throws IoStatException {
    return 0;
  }
  
  /**
   * Does nothing...
   */
  public void reset() throws IoStatException {
  }
  
  @Override
  public boolean isDummy() {
    return true;
  }
}
