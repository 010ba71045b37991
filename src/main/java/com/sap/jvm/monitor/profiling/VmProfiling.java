package com.sap.jvm.monitor.profiling;

import com.sap.jvm.monitor.MonitoringPermission;
import com.sap.jvm.util.Tracer;
import com.sap.jvm.util.TracerFactory;

import java.io.OutputStream;

/**
 * Allows to start profiling in this VM.
 * 
 */
public class VmProfiling {

  protected VmProfiling() {
  }
 
  /**
   * Start profiling.
   * 
   * @param filePrefix  Prefix of the file name that the profiling data is written to.
   *                    The start time is suffixed.
   *                    
   * @return the output stream for profiling the output 
   * @throws java.lang.IllegalArgumentException if filePrefix is null
   */
  public static OutputStream startProfiling(String filePrefix)  {
    
    MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
    
    if (filePrefix == null) {
      throw new IllegalArgumentException("The parameter \"filePrefix\" is null.");
    }
    
    return delegate.getOutputStream(filePrefix);
  }
  
  /***************************************************************************
   *  Version of the VmProfiling feature
   **************************************************************************/
  
  private static ProfilingVersion version  = null;
  
  /**
   * Get the version of the VmProfiling feature
   * @return the version of the VmProfiling feature
   */
  public static synchronized ProfilingVersion getVersion() {
    
    if (version == null) 
      version = delegate.getVersion();
    
    return version;
  }
  
  // internal ---------------------------------------------------------------------------------------------------
  protected static interface VmProfilingDelegate {
    public OutputStream getOutputStream(String filePrefix);
    public ProfilingVersion getVersion();
  }
  
  private final static String IMPLEMENTATION_CLASS = "com.sap.jvm.impl.monitor.profiling.VmProfiling$VmProfilingDelegateImpl";
  
  // the delegate object 
  private static VmProfilingDelegate delegate = Factory.getInstance();
  
  static class Factory {
    
    // Delegate factory
    static VmProfilingDelegate getInstance() {    
      try {
        Class clazz = Class.forName(IMPLEMENTATION_CLASS);
        return (VmProfilingDelegate)clazz.newInstance();        
      } catch (ClassNotFoundException ex) {
        Tracer tracer = TracerFactory.getTracer(VmProfiling.class);
        tracer.error("Cannot find the implementation class", ex);        
      } catch (InstantiationException ex) {
        Tracer tracer = TracerFactory.getTracer(VmProfiling.class);
        tracer.error("Cannot instantiate the implementation class", ex);
      } catch (IllegalAccessException ex) {
        Tracer tracer = TracerFactory.getTracer(VmProfiling.class);
        tracer.error("Cannot access the implementation class", ex);
      }
      
      return null;    
    }
  }

}
