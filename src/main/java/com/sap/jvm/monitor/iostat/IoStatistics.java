package com.sap.jvm.monitor.iostat;

import com.sap.jvm.Capabilities;

import java.lang.reflect.Constructor;

/**
 * Main entry class for creating I/O probes.
 * <b>NOTE:</b> This is an internal API and subject to change without notice!
 */
public class IoStatistics {
  /**
   * Name of the class to create
   */
  private static final String IO_PROBE_IMPL = "com.sap.jvm.impl.monitor.iostat.IoProbeImpl";
  
  /**
   * Creates a new iostat probe.
   * 
   * @param type Defines the subject
   * @return a newly created probe; if probing of the requested type is not enabled,
   *         DummyIoProbeImpl will be used (@see DummyIoProbeImpl)
   * @throws IoStatException if the implementation class not found or cannot instantiate an
   *                         object.
   */
  public static IoProbe createProbe(final IoStatType type)
      throws IoStatException {
    
    IoProbe probe = null;
    
    if (!Capabilities.hasIoStatistics()) {
      // I/O statistics are not available, therefore assign the dummy, always
      // zero-returning implementation.
      probe = new DummyIoProbeImpl(type);
    } else {
      // Load the implementation reflectively
      try {  
        final Class clazz = Class.forName(IO_PROBE_IMPL);
        final Constructor ctor = clazz.getConstructor(IoStatType.class);
        probe = (IoProbe) ctor.newInstance(type);
      } catch (Exception e) {
        throw new IoStatException(e);
      }
    }    
    return probe;    
  }

}
