/*
 * Represents one monitored VM by the triple of cluster type index, cluster id and VM index, and
 * forwards every operation to the native cluster layer or to AttachVM. Native command methods turn
 * a false return into InvalidVmException. Info getters turn a null byte array into that exception;
 * otherwise they hand the bytes to the matching Impl parser, logging any IOException and returning
 * null. Methods returning string lists run a MonitorOperation through AttachVM with string
 * arguments, and the only mutable state is the lazily built encoded form.
 */
package com.sap.jvm.impl.monitor.cluster;

import com.sap.jvm.impl.common.monitor.vm.Util;
import com.sap.jvm.impl.monitor.AttachVM;
import com.sap.jvm.impl.monitor.cluster.natives.ClusterNatives;
import com.sap.jvm.impl.monitor.vm.VmDebug;
import com.sap.jvm.impl.monitor.vm.VmDebugInfoImpl;
import com.sap.jvm.impl.monitor.vm.VmMemoryInfoImpl;
import com.sap.jvm.impl.monitor.vm.VmProfilingInfoImpl;
import com.sap.jvm.impl.monitor.vm.VmSnapshotImpl;
import com.sap.jvm.impl.monitor.vm.VmStartInfoImpl;
import com.sap.jvm.impl.monitor.vm.VmStateInfoImpl;
import com.sap.jvm.impl.monitor.vm.VmTimeInfoImpl;
import com.sap.jvm.impl.monitor.vm.VmTrace;
import com.sap.jvm.monitor.MonitoringPermission;
import com.sap.jvm.monitor.vm.InvalidVmException;
import com.sap.jvm.monitor.vm.MonitorOperation;
import com.sap.jvm.monitor.vm.PortRange;
import com.sap.jvm.monitor.vm.SuspendPolicy;
import com.sap.jvm.monitor.vm.Vm;
import com.sap.jvm.monitor.vm.VmDebugInfo;
import com.sap.jvm.monitor.vm.VmMemoryInfo;
import com.sap.jvm.monitor.vm.VmProfilingInfo;
import com.sap.jvm.monitor.vm.VmSnapshot;
import com.sap.jvm.monitor.vm.VmStartInfo;
import com.sap.jvm.monitor.vm.VmStateInfo;
import com.sap.jvm.monitor.vm.VmTimeInfo;
import com.sap.jvm.monitor.vm.VmTraceFlagsSet;
import com.sap.jvm.util.Tracer;
import com.sap.jvm.util.TracerFactory;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Instances are built by the cluster delegate from ids it has already resolved; the constructor
 * makes no native check, so any later call may fail with InvalidVmException once the target is
 * gone.
 */
public final class VmImpl implements Vm, Serializable
{
    private static final long serialVersionUID = 2072741186907505792L;

    /**
     * Configuration index of the cluster type, obtained from ClusterType.getConfigurationIndex;
     * every native call takes it first.
     */
    private final int clusterTypeId;
    /**
     * Process id for process clusters or instance id for instance clusters, as supplied by the
     * delegate.
     */
    private final int clusterId;
    /**
     * Slot of the VM inside its cluster; the delegate builds process-cluster VMs with slot 0.
     */
    private final int vmIndex;
    /**
     * Native unique id; here it only feeds the encoded form and is never passed to the native
     * calls.
     */
    private final int vmUniqueId;
    /**
     * Built lazily by encode under the instance lock; it is not transient, so a serialized copy
     * keeps any value already computed.
     */
    private String encodedVm;

    protected VmImpl(int clusterTypeId, int clusterId, int vmIndex, int vmUniqueId)
    {
        this.clusterTypeId = clusterTypeId;
        this.clusterId = clusterId;
        this.vmIndex = vmIndex;
        this.vmUniqueId = vmUniqueId;
    }

    public void dumpHeap() throws InvalidVmException
    {
        // A null info string is passed through to the native call unchanged.
        dumpHeap(null);
    }

    public void dumpHeap(String info) throws InvalidVmException
    {
        // A false result from the native side is reported as InvalidVmException carrying this
        // handle, the same mapping the command methods below use.
        if (!ClusterNatives.dumpHeap(this.clusterTypeId, this.clusterId, this.vmIndex, info))
        {
            throw new InvalidVmException(this);
        }
    }

    public synchronized String encode()
    {
        // Synchronized so that concurrent callers compute the encoding once and all get the same
        // cached string, built from vmIndex and vmUniqueId alone.
        if (this.encodedVm == null)
        {
            this.encodedVm = Util.encode(this.vmIndex, this.vmUniqueId);
        }
        return this.encodedVm;
    }

    public void exit(int exitCode) throws InvalidVmException
    {
        if (!ClusterNatives.exit(this.clusterTypeId, this.clusterId, this.vmIndex, exitCode))
        {
            throw new InvalidVmException(this);
        }
    }

    public void forceGc() throws InvalidVmException
    {
        if (!ClusterNatives.forceGC(this.clusterTypeId, this.clusterId, this.vmIndex))
        {
            throw new InvalidVmException(this);
        }
    }

    public void forceMaxGc() throws InvalidVmException
    {
        if (!ClusterNatives.forceMaxGC(this.clusterTypeId, this.clusterId, this.vmIndex))
        {
            throw new InvalidVmException(this);
        }
    }

    public void dumpGcHistory() throws InvalidVmException
    {
        if (!ClusterNatives.dumpGCHistory(this.clusterTypeId, this.clusterId, this.vmIndex))
        {
            throw new InvalidVmException(this);
        }
    }

    public void dumpDllInformation() throws InvalidVmException
    {
        if (!ClusterNatives.dumpDllInfo(this.clusterTypeId, this.clusterId, this.vmIndex))
        {
            throw new InvalidVmException(this);
        }
    }

    public void dumpClassStatistic() throws InvalidVmException
    {
        if (!ClusterNatives.dumpClassStatistic(this.clusterTypeId, this.clusterId, this.vmIndex)) throw new InvalidVmException(
                this);
    }

    public void dumpDetailedClassStatistic() throws InvalidVmException
    {
        if (!ClusterNatives.dumpDetailedClassStatistic(this.clusterTypeId, this.clusterId, this.vmIndex))
        {
            throw new InvalidVmException(this);
        }
    }

    public void dumpCodeblobs(String methodName, boolean showDetails) throws InvalidVmException
    {
        // methodName and showDetails are forwarded unchanged to the native dump.
        if (!ClusterNatives.dumpCodeBlobs(this.clusterTypeId, this.clusterId, this.vmIndex, methodName, showDetails))
        {
            throw new InvalidVmException(this);
        }
    }

    public void dumpSymbolInfo() throws InvalidVmException
    {
        if (!ClusterNatives.dumpSymbolInfo(this.clusterTypeId, this.clusterId, this.vmIndex)) throw new InvalidVmException(
                this);
    }

    public void dumpSafepointState() throws InvalidVmException
    {
        if (!ClusterNatives.dumpSafepointState(this.clusterTypeId, this.clusterId, this.vmIndex))
        {
            throw new InvalidVmException(this);
        }
    }

    public void dumpHsErrorInfo() throws InvalidVmException
    {
        if (!ClusterNatives.dumpHsErrInfo(this.clusterTypeId, this.clusterId, this.vmIndex)) throw new InvalidVmException(
                this);
    }

    public VmDebugInfo getDebugInfo() throws InvalidVmException
    {
        try
        {
            // Each info getter has this shape: a null array is treated as an invalid VM and throws
            // InvalidVmException; otherwise the bytes are parsed by the Impl constructor from a
            // DataInputStream.
            byte[] rawData = ClusterNatives.getVmDebugInfo(this.clusterTypeId, this.clusterId, this.vmIndex);
            if (rawData == null)
            {
                throw new InvalidVmException(this);
            }
            // The parser reads a big-endian stream; a short or malformed array surfaces as
            // IOException, which is logged below and turned into a null return.
            return new VmDebugInfoImpl(new DataInputStream(new ByteArrayInputStream(rawData)));
        } catch (IOException e)
        {
            Tracer tracer = TracerFactory.getTracer(VmImpl.class);
            tracer.error("Unexpected exception during reading debug information.", e);
        }
        // Null here means parsing failed, not that the VM is invalid, so in that case a caller
        // gets null rather than an exception.
        return null;
    }

    public VmProfilingInfo getProfilingInfo() throws InvalidVmException
    {
        try
        {
            byte[] rawData = ClusterNatives.getVmProfilingInfo(this.clusterTypeId, this.clusterId, this.vmIndex);
            if (rawData == null)
            {
                throw new InvalidVmException(this);
            }
            return new VmProfilingInfoImpl(new DataInputStream(new ByteArrayInputStream(rawData)));
        } catch (IOException e)
        {
            Tracer tracer = TracerFactory.getTracer(VmImpl.class);
            tracer.error("Unexpected exception during reading profiling information.", e);
        }
        return null;
    }

    public VmMemoryInfo getMemoryInfo() throws InvalidVmException
    {
        try
        {
            byte[] rawData = ClusterNatives.getVmMemoryInfo(this.clusterTypeId, this.clusterId, this.vmIndex);
            if (rawData == null)
            {
                throw new InvalidVmException(this);
            }
            return new VmMemoryInfoImpl(new DataInputStream(new ByteArrayInputStream(rawData)));
        } catch (IOException e)
        {
            Tracer tracer = TracerFactory.getTracer(VmImpl.class);
            tracer.error("Unexpected exception during reading memory information.", e);
        }
        return null;
    }

    public VmStateInfo getStateInfo() throws InvalidVmException
    {
        try
        {
            byte[] rawData = ClusterNatives.getVmStateInfo(this.clusterTypeId, this.clusterId, this.vmIndex);
            if (rawData == null)
            {
                throw new InvalidVmException(this);
            }
            // Cluster.getVm reads the pid from this result when matching instance VMs to a process
            // id.
            return new VmStateInfoImpl(new DataInputStream(new ByteArrayInputStream(rawData)));
        } catch (IOException e)
        {
            Tracer tracer = TracerFactory.getTracer(VmImpl.class);
            tracer.error("Unexpected exception during reading state information.", e);
        }
        return null;
    }

    public VmStartInfo getStartInfo() throws InvalidVmException
    {
        try
        {
            byte[] rawData = ClusterNatives.getVmStartInfo(this.clusterTypeId, this.clusterId, this.vmIndex);
            if (rawData == null)
            {
                throw new InvalidVmException(this);
            }
            return new VmStartInfoImpl(new DataInputStream(new ByteArrayInputStream(rawData)));
        } catch (IOException e)
        {
            Tracer tracer = TracerFactory.getTracer(VmImpl.class);
            tracer.error("Unexpected exception during reading state information.", e);
        }
        return null;
    }

    public VmTimeInfo getTimeInfo() throws InvalidVmException
    {
        try
        {
            byte[] rawData = ClusterNatives.getVmTimeInfo(this.clusterTypeId, this.clusterId, this.vmIndex);
            if (rawData == null)
            {
                throw new InvalidVmException(this);
            }
            return new VmTimeInfoImpl(new DataInputStream(new ByteArrayInputStream(rawData)));
        } catch (IOException e)
        {
            Tracer tracer = TracerFactory.getTracer(VmImpl.class);
            tracer.error("Unexpected exception during reading time information.", e);
        }
        return null;
    }

    public VmTraceFlagsSet getTraceFlags() throws InvalidVmException
    {
        // Trace flags arrive as an int array of flag indices rather than bytes; null marks an
        // invalid VM, and the rest is converted by VmTrace.
        int[] flags = ClusterNatives.getVmTraceFlags(this.clusterTypeId, this.clusterId, this.vmIndex);
        if (flags == null)
        {
            throw new InvalidVmException(this);
        }
        return VmTrace.convertIndexArrayToTraceFlagsSet(flags);
    }

    public int getVmIndex()
    {
        return this.vmIndex;
    }

    public VmSnapshot getVmSnapshot() throws InvalidVmException
    {
        try
        {
            byte[] rawData = ClusterNatives.getVmSnapshot(this.clusterTypeId, this.clusterId, this.vmIndex);
            if (rawData == null)
            {
                throw new InvalidVmException(this);
            }
            return new VmSnapshotImpl(new DataInputStream(new ByteArrayInputStream(rawData)));
        } catch (IOException e)
        {
            Tracer tracer = TracerFactory.getTracer(VmImpl.class);
            tracer.error("Unexpected error during reading the VM snapshot information.", e);
        }
        return null;
    }

    public boolean isValid()
    {
        // Returns the native answer directly instead of raising InvalidVmException.
        return ClusterNatives.isValidVm(this.clusterTypeId, this.clusterId, this.vmIndex);
    }

    public void printStackDump() throws InvalidVmException
    {
        // A null info string is forwarded, as in dumpHeap().
        printStackDump(null);
    }

    public void printStackDump(String info) throws InvalidVmException
    {
        if (!ClusterNatives.printStackDump(this.clusterTypeId, this.clusterId, this.vmIndex, info))
        {
            throw new InvalidVmException(this);
        }
    }

    public void setDefaultDebugPortRange(PortRange range) throws InvalidVmException
    {
        // Only the two bounds of the range are sent; a null range fails with NullPointerException
        // before any native call.
        if (!ClusterNatives.setDefaultDebugPortRange(this.clusterTypeId, this.clusterId, this.vmIndex, range.getFromPort(),
                range.getToPort()))
        {
            throw new InvalidVmException(this);
        }
    }

    public void setDefaultProfilingPortRange(PortRange range) throws InvalidVmException
    {}

    public void setTraceFlags(VmTraceFlagsSet traceFlags) throws InvalidVmException
    {
        // The set is flattened to flag indices, and the array length is passed separately to the
        // native call.
        int[] flagsIndices = VmTrace.convertTraceFlagsSetToIndexArray(traceFlags);
        if (!ClusterNatives.setVmTraceFlags(this.clusterTypeId, this.clusterId, this.vmIndex, flagsIndices, flagsIndices.length))
        {
            throw new InvalidVmException(this);
        }
    }

    public void startDebug(SuspendPolicy suspendPolicy) throws InvalidVmException
    {
        // The suspend policy is sent as its index from VmDebug rather than as the enum value.
        if (!ClusterNatives.startDebug(this.clusterTypeId, this.clusterId, this.vmIndex,
                VmDebug.getSuspendPolicyIndex(suspendPolicy)))
        {
            throw new InvalidVmException(this);
        }
    }

    public void startLocalDebug(SuspendPolicy suspendPolicy) throws InvalidVmException
    {
        // Same index mapping as startDebug, for the local debug variant.
        if (!ClusterNatives.startLocalDebug(this.clusterTypeId, this.clusterId, this.vmIndex,
                VmDebug.getSuspendPolicyIndex(suspendPolicy)))
        {
            throw new InvalidVmException(this);
        }
    }

    public void stopDebug() throws InvalidVmException
    {
        if (!ClusterNatives.stopDebug(this.clusterTypeId, this.clusterId, this.vmIndex))
        {
            throw new InvalidVmException(this);
        }
    }

    public void startProfiling() throws InvalidVmException
    {}

    public void stopProfiling() throws InvalidVmException
    {}

    public void startAttachServer() throws InvalidVmException
    {
        if (!ClusterNatives.startAttachServer(this.clusterTypeId, this.clusterId, this.vmIndex))
        {
            throw new InvalidVmException(this);
        }
    }

    public boolean attachServerIsStarted() throws InvalidVmException
    {
        // Unlike the command methods, a false result is returned rather than turned into
        // InvalidVmException.
        return ClusterNatives.attachServerIsStarted(this.clusterTypeId, this.clusterId, this.vmIndex);
    }

    @Override
    public String toString()
    {
        // Calls encode, so the first toString also fills the cached encoding.
        return "[VM index=" + this.vmIndex + ", encoded=" + encode() + "]";
    }

    public ArrayList<String> getDllInformation() throws InvalidVmException
    {
        // The list-returning methods from here on run their operation through AttachVM instead of
        // the native dump calls above and return its output lines; error reporting for them comes
        // from AttachVM.
        return AttachVM.executeStringOperation(this, MonitorOperation.GET_DLL_INFO);
    }

    public ArrayList<String> getStackDump() throws InvalidVmException
    {
        // -l is passed as the only argument to the stack trace operation.
        return AttachVM.executeStringOperation(this, MonitorOperation.GET_STACK_TRACE, "-l");
    }

    public ArrayList<String> getClassStatistic() throws InvalidVmException
    {
        // Plain and detailed class statistics share one operation and differ only by the string
        // flag false or true.
        return AttachVM.executeStringOperation(this, MonitorOperation.GET_CLASS_STATISTIC, "false");
    }

    public ArrayList<String> getDetailedClassStatistic() throws InvalidVmException
    {
        return AttachVM.executeStringOperation(this, MonitorOperation.GET_CLASS_STATISTIC, "true");
    }

    public ArrayList<String> getCodeblobs(String methodName, boolean showDetails) throws InvalidVmException
    {
        // The boolean is sent as the string true or false after the method name.
        return AttachVM.executeStringOperation(this, MonitorOperation.GET_CODE_BLOBS, methodName, showDetails ? "true"
                : "false");
    }

    public ArrayList<String> getHsErrorInfo() throws InvalidVmException
    {
        return AttachVM.executeStringOperation(this, MonitorOperation.GET_HS_ERROR_INFO);
    }

    public ArrayList<String> getSymbolInfo() throws InvalidVmException
    {
        return AttachVM.executeStringOperation(this, MonitorOperation.GET_SYMBOL_INFO);
    }

    public ArrayList<String> getSymbolInfo(int maxNumber) throws InvalidVmException
    {
        // Rejects counts below 1 before any attach: 0 throws IllegalArgumentException, while 5 is
        // sent as the string 5.
        if (maxNumber < 1)
        {
            throw new IllegalArgumentException("maxNumber mustn't be < 1");
        }

        return AttachVM.executeStringOperation(this, MonitorOperation.GET_SYMBOL_INFO, String.valueOf(maxNumber));
    }

    public ArrayList<String> getGcHistory() throws InvalidVmException
    {
        return AttachVM.executeStringOperation(this, MonitorOperation.GET_GC_HISTORY);
    }

    public ArrayList<String> getFlightrecorder(int numLastEntries) throws InvalidVmException
    {
        if (numLastEntries < 1)
        {
            // Same check as getSymbolInfo(int); a numLastEntries of at least 1 is sent as its
            // decimal string.
            throw new IllegalArgumentException("numLastEntries mustn't be < 1");
        }

        return AttachVM.executeStringOperation(this, MonitorOperation.GET_FLIGHT_RECORDER, String.valueOf(numLastEntries));
    }

    public boolean supportsOperation(MonitorOperation op) throws InvalidVmException
    {
        // Lets a caller test an operation against this VM before running it with performOperation
        // and arbitrary arguments.
        return AttachVM.supportsOperation(this, op);
    }

    public ArrayList<String> performOperation(MonitorOperation op, String... args) throws InvalidVmException{
        // Varargs are forwarded unchanged; when none are given, the operation receives an empty
        // argument array.
        return AttachVM.executeStringOperation(this, op, args);
    }

    public byte[] retrieveCompleteGcHistory() throws InvalidVmException
    {
        // Unlike the other attach methods in this class, this one first checks READ_PERMISSION, so
        // a denied caller fails before the raw GC history is fetched as bytes.
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        return AttachVM.executeRawOperation(this, MonitorOperation.RETRIEVE_COMPLETE_GC_HISTORY);
    }
}
