package com.sap.vmc.core.monitor.profiling;

import com.sap.vmc.core.Tracer;
import com.sap.vmc.core.TracerFactory;
import com.sap.vmc.core.monitor.vm.PortRange;

import java.io.OutputStream;

/**
 * This class provides methods for VM stack sampling profiling.
 */
@Deprecated
@SuppressWarnings({"unused", "serial"})
public class VmProfiling {

  /**
   * Delegate instance.
   */
  private static VmProfilingDelegate delegate = Factory.getInstance();

  /**
   * Name of the implementation class. Must be identical with the relative
   * classname of the internal implementation class.
   */
  private static final String IMPLEMENTATION_CLASS = "com.sap.vmc.core.impl.sapjvm.monitor.profiling.VmProfiling$VmProfilingDelegateImpl";

  /**
   * Protected Constructor, since no instance should be created.
   */
  protected VmProfiling() {
  }

  /**
   * Start profiling.
   * 
   * @return True if profiling was started. False otherwise.
   * 
   * @see #startProfiling(int)
   * @see #startProfiling(PortRange)
   */
  public static boolean startProfiling() {

    return delegate.startProfiling();
  }

  /**
   * Start profiling.
   * 
   * @param port
   *        Available port for starting profiler agent.
   * 
   * @return True if profiling was started. False otherwise.
   * 
   * @exception IllegalArgumentException
   *            Port parameter is not positive.
   * 
   * @see #startProfiling()
   * @see #startProfiling(PortRange)
   */
  public static boolean startProfiling(int port) {

    if (port <= 0) {
      throw new IllegalArgumentException("The port number \"" + port + "\" must be greater than 0.");
    }
    return delegate.startProfiling(port, port);
  }

  /**
   * Start profiling.
   * 
   * @param portRange
   *        Range of available ports for starting profiler agent.
   * 
   * @return True if profiling was started. False otherwise.
   * 
   * @exception IllegalArgumentException
   *            PortRange parameter is null.
   * 
   * @see #startProfiling()
   * @see #startProfiling(int)
   * @see #setDefaultProfilingPortRange(PortRange)
   */
  public static boolean startProfiling(PortRange portRange) {

    if (portRange == null) {
      throw new IllegalArgumentException("The parameter \"portRange\" is null.");
    }
    return delegate.startProfiling(portRange.getFromPort(), portRange.getToPort());
  }

  /**
   * Stop profiling.
   * 
   * @return True if profiling was stopped. False otherwise.
   */
  public static boolean stopProfiling() {

    return delegate.stopProfiling();
  }

  /**
   * Get an OutputStream to write additional data into the VM profiling
   * document.
   * 
   * @param filePrefix
   *        File prefix for the VM profiling file.
   * 
   * @return OutputStream where to write data to be saved in the VM profiling
   *         file, as provided by the delegate.
   *
   * @exception IllegalArgumentException
   *            Filename prefix is null.
   */
  public static OutputStream startProfiling(String filePrefix) {
    if (filePrefix == null) {
      throw new IllegalArgumentException("The parameter \"filePrefix\" is null.");
    }
    return delegate.getOutputStream(filePrefix);
  }

  /**
   * Get the current VM profiling information.
   * 
   * @return the current VM profiling information.
   * 
   * @see VmProfilingInfo
   */
  public static VmProfilingInfo getProfilingInfo() {

    return delegate.getProfilingInfo();
  }

  /**
   * Defines the default VM profiling port range.
   * 
   * @param range
   *        VM profiling default port range.
   * 
   * @exception IllegalArgumentException
   *            Parameter "range" is null.
   * 
   * @see #startProfiling()
   * @see VmProfilingInfo#getDefaultProfilingPortRange()
   */
  public static void setDefaultProfilingPortRange(PortRange range) {

    if (range == null) {
      throw new IllegalArgumentException("The parameter \"range\" is null.");
    }
    delegate.setDefaultProfilingPortRange(range);
  }

  /**
   * Factory for (initially) creating the {@link VmProfiling} delegate object.
   */
  static class Factory {

    /**
     * Create the {@link VmProfiling} delegate object.
     * Can return null, if object creation was not possible.
     */
    static VmProfiling.VmProfilingDelegate getInstance() {

      VmProfiling.VmProfilingDelegate control = null;
      try {
        Class clazz = Class.forName(IMPLEMENTATION_CLASS);
        control = (VmProfiling.VmProfilingDelegate) clazz.newInstance();
      }
      catch (ClassNotFoundException ex) {
        Tracer tracer = TracerFactory.getTracer(VmProfiling.class);
        tracer.error("Cannot find the implementation class", ex);
      }
      catch (InstantiationException ex) {
        Tracer tracer = TracerFactory.getTracer(VmProfiling.class);
        tracer.error("Cannot instantiate the implementation class", ex);
      }
      catch (IllegalAccessException ex) {
        Tracer tracer = TracerFactory.getTracer(VmProfiling.class);
        tracer.error("Cannot access the implementation class", ex);
      }
      return  control;
    }
  }

  /**
   * Delegate which encapsulates the VM profiling-features.
   */
  protected interface VmProfilingDelegate {

    /**
     * Start VM profiling on the default VM profiling port.
     * 
     * @return True if VM profiling could be started.
     * 
     * @see #startProfiling(int,int)
     * @see VmProfiling#setDefaultProfilingPortRange(PortRange)
     */
    public boolean startProfiling();

    /**
     * Start VM profiling on an available port within the given range. 
     * 
     * @param startInPort
     *        Starting range for available ports for starting profiler agent.
     * @param endInPort
     *        End range for available ports for starting profiler agent.
     * 
     * @return True if VM profiling could be started.
     * 
     * @see #startProfiling()
     */
    public boolean startProfiling(int startInPort, int endInPort);

    /**
     * Stop VM profiling.
     * 
     * @return True if VM profiling was stopped.
     */
    public boolean stopProfiling();

    /**
     * Defines the default VM profiling port range.
     * 
     * @param range
     *        VM profiling default port range.
     */
    public void setDefaultProfilingPortRange(PortRange range);
    
    /**
     * Get the current VM profiling information.
     * 
     * @return the current VM profiling information.
     */
    public VmProfilingInfo getProfilingInfo();

    /**
     * Get an OutputStream to write additional data into the VM profiling
     * document.
     * 
     * @param filePrefix
     *        File prefix for the VM profiling file.
     * 
     * @return OutputStream where to write additional data.
     */
    public OutputStream getOutputStream(String filePrefix);

  }
}
