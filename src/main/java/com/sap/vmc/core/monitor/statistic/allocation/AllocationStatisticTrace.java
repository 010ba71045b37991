package com.sap.vmc.core.monitor.statistic.allocation;

import com.sap.vmc.core.Tracer;
import com.sap.vmc.core.TracerFactory;

import java.util.Map;

/**
 * Delegation class used to retrieve statistic information.
 */
@Deprecated
public class AllocationStatisticTrace {

  /**
   * Delegation interface to the SAP JVM specific implementation.
   */
  @Deprecated
  protected interface AllocationStatisticTraceDelegate {

    boolean start();

    Map<Short, AllocationStatistic> get();

    Map<Short, AllocationStatistic> stop();
  }

  /**
   * This factory creates the underlying delegate object by loading the SAP JVM specific implementation class.
   */
  @Deprecated
  /* package private */
  static class Factory {

    /**
     * Returns the delegate, or <code>null</code> if the implementation class cannot be loaded.
     */
    /* package private */
    static AllocationStatisticTraceDelegate getInstance() {
      try {
        Class clazz = Class.forName(IMPLEMENTATION_CLASS);
        return (AllocationStatisticTraceDelegate)clazz.newInstance();
      }
      catch (ClassNotFoundException ex) {
        Tracer tracer = TracerFactory.getTracer(AllocationStatisticTrace.class);
        tracer.error("Cannot find the implementation class", ex);
      }
      catch (InstantiationException ex) {
        Tracer tracer = TracerFactory.getTracer(AllocationStatisticTrace.class);
        tracer.error("Cannot instantiate the implementation class", ex);
      }
      catch (IllegalAccessException ex) {
        Tracer tracer = TracerFactory.getTracer(AllocationStatisticTrace.class);
        tracer.error("Cannot access the implementation class", ex);
      }
      return null;
    }
  }

  /**
   * Delegate from this facade to the corresponding implementation class.
   */
  private static AllocationStatisticTraceDelegate delegate = Factory.getInstance();

  /**
   * Class name of the underlying implementation class.
   */
  private static final String IMPLEMENTATION_CLASS = "com.sap.vmc.core.impl.sapjvm.monitor.statistic.allocation.AllocationStatisticTrace$AllocationStatisticTraceDelegateImpl";

  /**
   * Start recording the Allocation Statistic data.
   * 
   * @return {@code true}, if the trace was started or {@code false} if the call failed.
   */
  public synchronized static boolean start() {
    return delegate.start();
  }

  /**
   * Get the current Allocation Statistic.
   */
  public synchronized static Map<Short, AllocationStatistic> get() {
    return delegate.get();
  }

  /**
   * Returns the current Allocation Statistic and stops the trace.
   * 
   * @return the statistic
   */
  public synchronized static Map<Short, AllocationStatistic> stop() {
    return delegate.stop();
  }
}
