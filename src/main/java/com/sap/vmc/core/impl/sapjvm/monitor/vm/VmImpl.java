package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.jvm.impl.monitor.cluster.natives.ClusterNatives;
import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.jvm.monitor.cluster.ClusterType;
import com.sap.vmc.core.Tracer;
import com.sap.vmc.core.TracerFactory;
import com.sap.vmc.core.impl.common.monitor.vm.Util;
import com.sap.vmc.core.monitor.profiling.VmProfilingInfo;
import com.sap.vmc.core.monitor.vm.InvalidVmException;
import com.sap.vmc.core.monitor.vm.PortRange;
import com.sap.vmc.core.monitor.vm.Vm;
import com.sap.vmc.core.monitor.vm.VmDebugInfo;
import com.sap.vmc.core.monitor.vm.VmJITInfo;
import com.sap.vmc.core.monitor.vm.VmMemoryInfo;
import com.sap.vmc.core.monitor.vm.VmSnapshot;
import com.sap.vmc.core.monitor.vm.VmStateInfo;
import com.sap.vmc.core.monitor.vm.VmTimeInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 
 * This class is used to provide access to the state information of a VM.
 */
@Deprecated
public class VmImpl implements Vm {

  private final int vmIndex;
  private final int vmUniqueId;
  private String encodedVm;

  /**
   * Initializes the object.
   * 
   * @param vmIndex VM index
   * @param vmUniqueId Unique ID of the VM
   */
  protected VmImpl(final int vmIndex, final int vmUniqueId) {
    this.vmIndex = vmIndex;
    this.vmUniqueId = vmUniqueId;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isValid() {
    return VmNatives.isValid(this.vmIndex, this.vmUniqueId);
  }

  /**
   * {@inheritDoc}
   */
  public int getVmIndex() {
    return this.vmIndex;
  }

  /**
   * {@inheritDoc}
   */
  public String encode() {
    if (encodedVm == null) {
      encodedVm = Util.encode(vmIndex, vmUniqueId);
    }
    return encodedVm;
  }

  /**
   * Returns the cluster type configuration.
   * 
   * @return the cluster type configuration
   */
  private int getClusterTypeId() {
    // collect the cluster type index of the cluster containing the VM or instance
    ClusterType ct =
        VmNatives.useJvmExtensions() ? ClusterType.CLUSTER_TYPE_INSTANCE
            : ClusterType.CLUSTER_TYPE_PROCESS;

    // collect the configuration index of the cluster type
    return ClusterType.getConfigurationIndex(ct);
  }

  /**
   * Returns the cluster ID.
   * 
   * @return the cluster ID
   */
  private int getClusterId() {
    // collect the cluster id of the cluster containing the VM or the instance
    return VmNatives.getClusterId(vmIndex);
  }

  /**
   * {@inheritDoc}
   */
  public VmSnapshot getVmSnapshot() throws InvalidVmException {
    try {
      // collect the VM information in binary format
      final byte[] rawData = ClusterNatives.getVmSnapshot(
          getClusterTypeId(),
          getClusterId(),
          vmIndex);

      // check if the VM information collection was successful
      if (rawData == null) {
        throw new InvalidVmException(this);
      }

      // create the snapshot object and return it
      return new VmSnapshotImpl(new DataInputStream(new ByteArrayInputStream(rawData)));
    } catch (IOException e) {
      // init the isolated tracer
      final Tracer tracer = TracerFactory.getTracer(VmImpl.class);

      // trace the exception
      tracer.error("Unexpected error during reading the VM snapshot information.", e);

      // the operation cannot be executed
      return null;
    }
  }

  /**
   * {@inheritDoc}
   */
  public VmMemoryInfo getMemoryInfo() throws InvalidVmException {
    try {
      // collect the info in binary format
      final byte[] rawData = ClusterNatives.getVmMemoryInfo(
          getClusterTypeId(),
          getClusterId(),
          vmIndex);

      // check if the VM information collection was successful
      if (rawData == null) {
        throw new InvalidVmException(this);
      }

      // create the info object and return it
      return new VmMemoryInfoImpl(new DataInputStream(new ByteArrayInputStream(rawData)));
    } catch (IOException e) {
      // init the isolated tracer
      final Tracer tracer = TracerFactory.getTracer(VmImpl.class);

      // trace the exception
      tracer.error("Unexpected error during reading memory information.", e);

      // the operation cannot be executed
      return null;
    }
  }

  /**
   * {@inheritDoc}
   */
  public VmTimeInfo getTimeInfo() throws InvalidVmException {
    try {
      // collect the VM information in binary format
      final byte[] rawData = ClusterNatives.getVmTimeInfo(
          getClusterTypeId(),
          getClusterId(),
          vmIndex);

      // check if the VM information collection was successful
      if (rawData == null) {
        throw new InvalidVmException(this);
      }

      // create the info object and return it
      return new VmTimeInfoImpl(new DataInputStream(new ByteArrayInputStream(rawData)));
    } catch (IOException e) {
      // init the isolated tracer
      final Tracer tracer = TracerFactory.getTracer(VmImpl.class);

      // trace the exception
      tracer.error("Unexpected exception during reading time information.", e);

      // the operation cannot be executed
      return null;
    }
  }

  /**
   * {@inheritDoc}
   */
  public VmStateInfo getStateInfo() throws InvalidVmException {
    try {
      // collect the VM information in binary format
      final byte[] rawData = ClusterNatives.getVmStateInfo(
          getClusterTypeId(),
          getClusterId(),
          vmIndex);

      // check if the VM information collection was successful
      if (rawData == null) {
        throw new InvalidVmException(this);
      }

      // create the info object and return it
      return new VmStateInfoImpl(new DataInputStream(new ByteArrayInputStream(rawData)));
    } catch (IOException e) {
      // init the isolated tracer
      final Tracer tracer = TracerFactory.getTracer(VmImpl.class);

      // trace the exception
      tracer.error("Unexpected exception during reading state information.", e);

      // the operation cannot be executed
      return null;
    }
  }

  /**
   * {@inheritDoc}
   */
  public VmDebugInfo getDebugInfo() throws InvalidVmException {
    try {
      // collect the VM information in binary format
      final byte[] rawData = ClusterNatives.getVmDebugInfo(
          getClusterTypeId(),
          getClusterId(),
          vmIndex);

      // check if the VM information collection was successful
      if (rawData == null) {
        throw new InvalidVmException(this);
      }

      // create the info object and return it
      return new VmDebugInfoImpl(new DataInputStream(new ByteArrayInputStream(rawData)));
    } catch (IOException e) {
      // init the isolated tracer
      final Tracer tracer = TracerFactory.getTracer(VmImpl.class);

      // trace the exception
      tracer.error("Unexpected exception during reading debug information.", e);

      // the operation cannot be executed
      return null;
    }
  }

  /**
   * {@inheritDoc}
   */
  public VmProfilingInfo getProfilingInfo() throws InvalidVmException {
    return new com.sap.vmc.core.monitor.profiling.VmProfilingInfo() {
      public PortRange getDefaultProfilingPortRange() {
        // profiling port range is not supported
        return null;
      }

      public int getProfilingPort() {
        // profiling port is not supported
        return -1;
      }
    };
  }

  /**
   * {@inheritDoc}
   */
  public void setTraceFlags(final com.sap.vmc.core.monitor.vm.VmTraceFlagsSet traceFlags)
      throws InvalidVmException {

    // initialize the temporary trace flag container
    final int[] tmpFlags =
        new int[com.sap.vmc.core.monitor.vm.VmTraceFlagsSet.MAX_TRACE_CONSTANT + 1];

    // fill the temporary flag container and collect the number of filled elements
    final int number = (VmTrace.getFlags(traceFlags, tmpFlags));

    // pass the trace flags set to the VM
    final boolean result = ClusterNatives.setVmTraceFlags(
        getClusterTypeId(),
        getClusterId(),
        vmIndex,
        tmpFlags,
        number);

    // if the trace flag setting was not successful - the VM is probably not valid anymore
    if (!result) {
      throw new InvalidVmException(this);
    }
  }

  /**
   * {@inheritDoc}
   */
  public void setDefaultDebugPortRange(final PortRange portRange) throws InvalidVmException {

    // try to set the port range
    final boolean result = ClusterNatives.setDefaultDebugPortRange(
        getClusterTypeId(),
        getClusterId(),
        vmIndex,
        portRange.getFromPort(),
        portRange.getToPort());

    // check the result
    if (!result) {
      // the method was not successful - obviously the VM is not valid anymore
      throw new InvalidVmException(this);
    }
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setDefaultProfilingPortRange(final PortRange portRange)
      throws InvalidVmException {
    // not supported
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    return "[VM index=" + vmIndex + ", encoded=" + encode() + "]";
  }

  /**
   * {@inheritDoc}
   */
  public void cancel() throws InvalidVmException {
    // not supported
  }

  /**
   * {@inheritDoc}
   */
  public void exit(final int exitCode) throws InvalidVmException {
    // exit the VM
    final boolean result = ClusterNatives.exit(
        getClusterTypeId(),
        getClusterId(),
        vmIndex,
        exitCode);

    // check if the exit was successful
    if (!result) {
      // the call of the exit operation was not successful
      throw new InvalidVmException(this);
    }
  }

  /**
   * {@inheritDoc}
   */
  public void printStackDump() throws InvalidVmException {
    // collect the cluster type index of the cluster containing the VM or instance
    ClusterType ct =
        VmNatives.useJvmExtensions() ? ClusterType.CLUSTER_TYPE_INSTANCE
            : ClusterType.CLUSTER_TYPE_PROCESS;

    // collect the configuration index of the cluster type
    final int clusterTypeIdx = ClusterType.getConfigurationIndex(ct);

    // collect the cluster id of the cluster containing the VM or the instance
    final int clusterId = VmNatives.getClusterId(vmIndex);

    // request the stack dump
    final boolean result = ClusterNatives.printStackDump(
        clusterTypeIdx,
        clusterId,
        vmIndex,
        null);

    // check if the stack dump was successful
    if (!result) {
      // the call of the stack dump operation was not successful
      throw new InvalidVmException(this);
    }
  }

  /**
   * {@inheritDoc}
   */
  public void startDebug(final int suspendPolicy) throws InvalidVmException {
    // check the suspend policy
    VmDebug.checkSuspendPolicy(suspendPolicy);

    // try to start the debugger
    final boolean result = ClusterNatives.startDebug(
        getClusterTypeId(),
        getClusterId(),
        vmIndex,
        suspendPolicy);

    // check if the operation was successful
    if (!result) {
      // starting the debugger was not successful. Reason is probably that the VM is
      // not valid anymore.
      throw new InvalidVmException(this);
    }
  }

  /**
   * {@inheritDoc}
   */
  public void stopDebug() throws InvalidVmException {
    // try to stop the debugger
    final boolean result = ClusterNatives.stopDebug(getClusterTypeId(), getClusterId(), vmIndex);

    // check if the operation was successful
    if (!result) {
      // stopping the debugger was not successful. Reason is probably that the VM is
      // not valid anymore.
      throw new InvalidVmException(this);
    }
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void startProfiling() throws InvalidVmException {
    // profiling is not supported

  }

  /**
   * {@inheritDoc}
   * 
   */
  public void stopProfiling() throws InvalidVmException {
    // profiling is not supported

  }

  /**
   * {@inheritDoc}
   */
  public VmJITInfo getJITInfo() throws InvalidVmException {
    return new VmJITInfoImpl();
  }
}
