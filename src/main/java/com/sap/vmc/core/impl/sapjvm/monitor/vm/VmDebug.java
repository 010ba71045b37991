package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.vmc.core.Tracer;
import com.sap.vmc.core.TracerFactory;
import com.sap.vmc.core.monitor.vm.InvalidVmException;
import com.sap.vmc.core.monitor.vm.PortRange;

/**
 * 
 * This class provides function to control the debugger on SAP JVM.
 */
@Deprecated
public class VmDebug extends com.sap.vmc.core.monitor.vm.VmDebug {

  /**
   * The delegate implementation.
   * 
   * @see VmDebug
   */
  @Deprecated
  static public final class VmDebugDelegateImpl implements VmDebugDelegate {

    /**
     * {@inheritDoc}
     * 
     * The method attaches debugger to current VM. It starts to listening on specified port to get
     * registration from the external debugger.
     */
    public boolean attachDebugger(final int debugPort, final int suspendPolicy) {
      checkSuspendPolicy(suspendPolicy);
      return VmNatives.attachDebugger(debugPort, debugPort, suspendPolicy);
    }

    /**
     * {@inheritDoc}
     * 
     * The method attaches debugger to current VM. It starts to listening on default debug port to
     * get registration from the external debugger.
     */
    public boolean attachDebugger(final int suspendPolicy) {
      checkSuspendPolicy(suspendPolicy);
      return VmNatives.attachDebugger(-1, -1, suspendPolicy);
    }

    /**
     * {@inheritDoc}
     * 
     * The method attaches debugger to current VM. It starts to listening on specified range to get
     * registration from the external debugger.
     */
    public boolean attachDebugger(final PortRange portRange, final int suspendPolicy) {
      checkSuspendPolicy(suspendPolicy);
      return VmNatives.attachDebugger(portRange.getFromPort(), portRange.getToPort(),
          suspendPolicy);
    }

    /**
     * {@inheritDoc}
     * 
     * The method attaches restricted debugger which allows only restricted classes to be debugged
     * to current VM. It starts to listening on default debug port to get registration from the
     * external debugger.
     */
    public boolean attachRestrictedDebugger(final int suspendPolicy, final String classFilter) {
      checkSuspendPolicy(suspendPolicy);
      return VmNatives.attachRestrictedDebugger(-1, -1, suspendPolicy, classFilter);
    }

    /**
     * {@inheritDoc}
     * 
     * The method attaches restricted debugger which allows only restricted classes to be debugged
     * to current VM. It starts to listening on specified port to get registration from the external
     * debugger.
     */
    public boolean attachRestrictedDebugger(final int debugPort, final int suspendPolicy,
        final String classFilter) {
      checkSuspendPolicy(suspendPolicy);
      return VmNatives.attachRestrictedDebugger(debugPort, debugPort, suspendPolicy, classFilter);
    }

    /**
     * {@inheritDoc}
     * 
     * The method attaches restricted debugger which allows only restricted classes to be debugged
     * to current VM. It starts to listening on specified range to get registration from the
     * external debugger.
     */
    public boolean attachRestrictedDebugger(
        final PortRange portRange,
        final int suspendPolicy,
        final String classFilter) {
      checkSuspendPolicy(suspendPolicy);
      return VmNatives.attachRestrictedDebugger(
          portRange.getFromPort(),
          portRange.getToPort(),
          suspendPolicy,
          classFilter);
    }

    /**
     * {@inheritDoc}
     * 
     * The method detaches the debugger from the current VM.
     */
    public boolean detachDebugger() {
      return VmNatives.detachDebugger();
    }

    /**
     * {@inheritDoc}
     * 
     * The method is used to unrestrict the calling thread.
     */
    public boolean addRestrictedDebugThread() {
      if (!VmNatives.isThreadRestricted()) {
        return false;
      }

      // clear the thread restricted status
      VmNatives.clearThreadRestricted();

      // return success
      return true;
    }

    /**
     * {@inheritDoc}
     * 
     * The method is used to reset the restricted debug status of the calling thread.
     */
    public boolean removeRestrictedDebugThread() {
      if (VmNatives.isThreadRestricted()) {
        return false;
      }

      // set the current thread to restricted debug
      VmNatives.setThreadRestricted();

      // return success
      return true;
    }

    /**
     * {@inheritDoc}
     * 
     * Sets the default debug port range of the current VM.
     */
    public void setDefaultDebugPortRange(final PortRange portRange) {
      try {
        VmFactory.getCurrentVm().setDefaultDebugPortRange(portRange);
      } catch (InvalidVmException e) {
        final Tracer tracer = TracerFactory.getTracer(VmDebug.class);
        tracer.error("Unexpected exception during setting the default port range.", e);
      }
    }
  }

  /**
   * Checks whether the passed suspend policy has a supported value.
   * 
   * @param suspendPolicy Integer value of the suspend policy.
   */
  static void checkSuspendPolicy(final int suspendPolicy) {

    // check the suspend policy (only 0 and 1 are supported)
    switch (suspendPolicy) {
      case 0:
      case 1:
        return;

      default:
        throw new IllegalArgumentException("Unknown suspend policy '" + suspendPolicy + "'");
    }
  }
}
