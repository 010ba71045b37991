/*
 * Acts as a handle on one monitored VM, identified by an index and a unique id, and forwards each
 * query or action to native or attach-based code. Most public methods first check a
 * MonitoringPermission, read for queries and execute for actions that change the VM, and then call
 * ClusterNatives with the cluster type id, the cluster id and the VM index. The info getters turn
 * the returned byte arrays into info objects by reading them through a DataInputStream. A null
 * array or a false native result raises InvalidVmException. Text and raw results are fetched
 * through AttachVM instead, and the only mutable state is the cached encoded string.
 */
package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.impl.common.monitor.vm.Util;
import com.sap.jvm.impl.monitor.AttachVM;
import com.sap.jvm.impl.monitor.cluster.natives.ClusterNatives;
import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.jvm.monitor.MonitoringPermission;
import com.sap.jvm.monitor.cluster.ClusterType;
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
import java.util.ArrayList;

/** Implementation of a VM. */
public class VmImpl implements Vm {

    /** Index of the VM. */
    private final int vmIndex;
    /** Unique identifier of the VM. */
    private final int vmUniqueId;
    /** String representation of this Vm. */
    private String encodedVm;
    
    /**
     * Creates a new VM with the index vmIndex and the id vmUniqueId.
     * @param vmIndex index of the VM
     * @param vmUniqueId id of the VM
     */
    protected VmImpl(int vmIndex, int vmUniqueId) {
        // vmIndex is the value passed to every cluster native call below, while vmUniqueId is used
        // only by isValid and encode.
        this.vmIndex = vmIndex;
        this.vmUniqueId = vmUniqueId;
    }

    /**
     * Unlike the cluster calls, the native validity check receives both the index and the unique
     * id.
     */
    public boolean isValid() {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        return VmNatives.isValid(this.vmIndex,this.vmUniqueId);
    }

    public int getVmIndex() {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        return this.vmIndex;
    }

    /**
     * The string is built on the first call and reused afterwards; no permission check is made
     * here, so toString can always call it.
     */
    public String encode() {
        if (this.encodedVm == null) {
            this.encodedVm = Util.encode(this.vmIndex, this.vmUniqueId);
        }
        return this.encodedVm;
    }

    /**
     * Evaluated on every call rather than stored: INSTANCE is chosen when JVM extensions are in
     * use and PROCESS otherwise, and the chosen type is mapped to the configuration index that
     * each ClusterNatives call takes as its first argument.
     */
    private int getClusterTypeId() {
        ClusterType clusterType = null;
        if (VmNatives.useJvmExtensions()) {
            clusterType = ClusterType.CLUSTER_TYPE_INSTANCE;
        } else {
            clusterType = ClusterType.CLUSTER_TYPE_PROCESS;
        }
        return ClusterType.getConfigurationIndex(clusterType);
    }

    /**
     * The cluster id is looked up natively from the VM index each time it is needed.
     */
    private int getClusterId() {
        return VmNatives.getClusterId(this.vmIndex);
    }

    /**
     * Shared pattern of the info getters: check read permission, fetch a byte array natively,
     * raise InvalidVmException on null, and decode the bytes. An IOException while decoding is
     * logged, and the method then returns null, so callers can get null without an exception.
     */
    public VmSnapshot getVmSnapshot() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        try {
            // Argument order for all cluster natives is cluster type id, cluster id, then VM
            // index.
            byte[] rawSnapshot = ClusterNatives.getVmSnapshot(getClusterTypeId(), getClusterId(), vmIndex);
            if (rawSnapshot == null) {
                throw new InvalidVmException(this);
            }

            // The stream reads from the in-memory array only, and VmSnapshotImpl consumes the
            // fields from it in its constructor.
            return new VmSnapshotImpl(new DataInputStream(new ByteArrayInputStream(rawSnapshot)));
        } catch (IOException e) {
            Tracer tracer = TracerFactory.getTracer(VmImpl.class);
            tracer.error("Unexpected error during reading the VM snapshot information.", e);
        }
        return null;
    }

    /**
     * Same fetch, null check and decode pattern as getVmSnapshot, but reading the memory info
     * layout.
     */
    public VmMemoryInfo getMemoryInfo() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        try {
            byte[] rawInfo = ClusterNatives.getVmMemoryInfo(getClusterTypeId(), getClusterId(), this.vmIndex);
            if (rawInfo == null) {
                throw new InvalidVmException(this);
            }

            return new VmMemoryInfoImpl(new DataInputStream(new ByteArrayInputStream(rawInfo)));
        } catch (IOException e) {
            Tracer tracer = TracerFactory.getTracer(VmImpl.class);
            tracer.error("Unexpected error during reading memory information.", e);
        }
        return null;
    }

    /**
     * Same pattern, decoding the time info layout; a decoding failure leaves the result null.
     */
    public VmTimeInfo getTimeInfo() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        try {
            byte[] rawInfo = ClusterNatives.getVmTimeInfo(getClusterTypeId(), getClusterId(), vmIndex);
            if (rawInfo == null) {
                throw new InvalidVmException(this);
            }

            return new VmTimeInfoImpl(new DataInputStream(new ByteArrayInputStream(rawInfo)));
        } catch (IOException e) {
            Tracer tracer = TracerFactory.getTracer(VmImpl.class);
            tracer.error("Unexpected exception during reading time information.", e);
        }
        return null;
    }

    /**
     * Same pattern, decoding the state info layout.
     */
    public VmStateInfo getStateInfo() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        try {
            byte[] rawInfo = ClusterNatives
                    .getVmStateInfo(getClusterTypeId(), getClusterId(), vmIndex);
            if (rawInfo == null) {
                throw new InvalidVmException(this);
            }

            return new VmStateInfoImpl(new DataInputStream(new ByteArrayInputStream(rawInfo)));
        } catch (IOException e) {
            Tracer tracer = TracerFactory.getTracer(VmImpl.class);
            tracer.error("Unexpected exception during reading state information.", e);
        }
        return null;
    }

    /**
     * Same pattern, decoding the start info layout.
     */
    public VmStartInfo getStartInfo() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        try {
            byte[] rawInfo = ClusterNatives
                    .getVmStartInfo(getClusterTypeId(), getClusterId(), vmIndex);
            if (rawInfo == null) {
                throw new InvalidVmException(this);
            }

            return new VmStartInfoImpl(new DataInputStream(new ByteArrayInputStream(rawInfo)));
        } catch (IOException e) {
            Tracer tracer = TracerFactory.getTracer(VmImpl.class);
            tracer.error("Unexpected exception during reading state information.", e);
        }
        return null;
    }

    /**
     * Same pattern, decoding the debug info layout.
     */
    public VmDebugInfo getDebugInfo() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        try {
            byte[] rawInfo = ClusterNatives
                    .getVmDebugInfo(getClusterTypeId(), getClusterId(), vmIndex);
            if (rawInfo == null) {
                throw new InvalidVmException(this);
            }

            return new VmDebugInfoImpl(new DataInputStream(new ByteArrayInputStream(rawInfo)));
        } catch (IOException e) {
            Tracer tracer = TracerFactory.getTracer(VmImpl.class);
            tracer.error("Unexpected exception during reading debug information.", e);
        }
        return null;
    }

    /**
     * Same pattern, decoding the profiling info layout.
     */
    public VmProfilingInfo getProfilingInfo() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        try {
            byte[] rawInfo = ClusterNatives
                    .getVmProfilingInfo(getClusterTypeId(), getClusterId(), vmIndex);
            if (rawInfo == null) {
                throw new InvalidVmException(this);
            }
            return new VmProfilingInfoImpl(new DataInputStream(new ByteArrayInputStream(rawInfo)));
        } catch (IOException e) {
            Tracer tracer = TracerFactory.getTracer(VmImpl.class);
            tracer.error("Unexpected exception during reading profiling information.", e);
        }
        return null;
    }

    /**
     * The native side reports the active flags as an int array of indices, which VmTrace converts
     * into a flag set; a null array means the VM could not be queried.
     */
    public VmTraceFlagsSet getTraceFlags() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        int[] flags = ClusterNatives.getVmTraceFlags(getClusterTypeId(), getClusterId(), vmIndex);
        if (flags == null) {
            throw new InvalidVmException(this);
        }
        return VmTrace.convertIndexArrayToTraceFlagsSet(flags);
    }

    /**
     * Needs execute permission; the set is converted to an index array and its length is passed
     * explicitly alongside it, and a false native result raises InvalidVmException.
     */
    public void setTraceFlags(VmTraceFlagsSet flags) throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        int[] flagsIndices = VmTrace.convertTraceFlagsSetToIndexArray(flags);
        if (!ClusterNatives.setVmTraceFlags(getClusterTypeId(), getClusterId(), vmIndex, flagsIndices,
                flagsIndices.length)) {
            throw new InvalidVmException(this);
        }
    }

    /**
     * Only the from and to ports of the range are forwarded; a null range fails on getFromPort
     * after the permission check has already passed.
     */
    public void setDefaultDebugPortRange(PortRange range) throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);

        if (!ClusterNatives.setDefaultDebugPortRange(getClusterTypeId(), getClusterId(), vmIndex,
                range.getFromPort(), range.getToPort())) {
            throw new InvalidVmException(this);
        }
    }

    public void setDefaultProfilingPortRange(PortRange range) throws InvalidVmException {
    }
    
    @Override
    public String toString() {
        // Calling encode here also fills the cached encoded string.
        return "[VM index=" + this.vmIndex + ", encoded=" + this.encode() + "]";
    }

    /**
     * The exit code is forwarded unchanged to the native call, and a false result raises
     * InvalidVmException.
     */
    public void exit(int exitCode) throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        if (!ClusterNatives.exit(getClusterTypeId(), getClusterId(), this.vmIndex, exitCode)) {
            throw new InvalidVmException(this);
        }
    }

    /**
     * Delegates with null info, so the permission check happens once, in the overload.
     */
    public void printStackDump() throws InvalidVmException {
        printStackDump(null);

    }

    /**
     * The info string, which may be null, is passed to the native dump unchanged.
     */
    public void printStackDump(String info) throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        if (!ClusterNatives.printStackDump(getClusterTypeId(), getClusterId(), this.vmIndex, info)) {
            throw new InvalidVmException(this);
        }
    }

    /**
     * Delegates with null info; the overload performs the execute permission check.
     */
    public void dumpHeap() throws InvalidVmException {
        dumpHeap(null);

    }

    public void dumpHeap(String info) throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);

        if (!ClusterNatives.dumpHeap(getClusterTypeId(), getClusterId(), this.vmIndex, info)) {
            throw new InvalidVmException(this);
        }
    }

    /**
     * forceGc and forceMaxGc call two distinct natives; both need execute permission.
     */
    public void forceGc() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        if (!ClusterNatives.forceGC(getClusterTypeId(), getClusterId(), this.vmIndex)) {
            throw new InvalidVmException(this);
        }
    }

    public void forceMaxGc() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        if (!ClusterNatives.forceMaxGC(getClusterTypeId(), getClusterId(), this.vmIndex)) {
            throw new InvalidVmException(this);
        }
    }

    /**
     * The native dump methods from here on need only read permission, unlike heap dumps and GC
     * requests, which need execute permission.
     */
    public void dumpGcHistory() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        if (!ClusterNatives.dumpGCHistory(getClusterTypeId(), getClusterId(), this.vmIndex)) {
            throw new InvalidVmException(this);
        }
    }

    public void dumpClassStatistic() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        if (!ClusterNatives.dumpClassStatistic(getClusterTypeId(), getClusterId(), this.vmIndex)) {
            throw new InvalidVmException(this);
        }
    }

    public void dumpDetailedClassStatistic() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        if (!ClusterNatives.dumpDetailedClassStatistic(getClusterTypeId(), getClusterId(), this.vmIndex)) {
            throw new InvalidVmException(this);
        }
    }

    /**
     * The method name and detail flag are forwarded as-is to the native dump.
     */
    public void dumpCodeblobs(String methodName, boolean showDetails) throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        if (!ClusterNatives.dumpCodeBlobs(getClusterTypeId(), getClusterId(), this.vmIndex, methodName, showDetails)) {
            throw new InvalidVmException(this);
        }
    }

    public void dumpHsErrorInfo() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        if (!ClusterNatives.dumpHsErrInfo(getClusterTypeId(), getClusterId(), this.vmIndex)) {
            throw new InvalidVmException(this);
        }
    }

    public void dumpSymbolInfo() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        if (!ClusterNatives.dumpSymbolInfo(getClusterTypeId(), getClusterId(), this.vmIndex)) {
            throw new InvalidVmException(this);
        }
    }

    public void dumpSafepointState() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        if (!ClusterNatives.dumpSafepointState(getClusterTypeId(), getClusterId(), this.vmIndex)) {
            throw new InvalidVmException(this);
        }
    }

    public void dumpDllInformation() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        if (!ClusterNatives.dumpDllInfo(getClusterTypeId(), getClusterId(), this.vmIndex)) {
            throw new InvalidVmException(this);
        }
    }

    /**
     * The suspend policy is converted by VmDebug into the index the native call expects.
     */
    public void startDebug(SuspendPolicy suspendPolicy) throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        if (!ClusterNatives.startDebug(getClusterTypeId(), getClusterId(), this.vmIndex, VmDebug
                .getSuspendPolicyIndex(suspendPolicy))) {
            throw new InvalidVmException(this);
        }
    }

    /**
     * Same as startDebug but uses the local debug native; the policy is converted the same way.
     */
    public void startLocalDebug(SuspendPolicy suspendPolicy) throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        if (!ClusterNatives.startLocalDebug(getClusterTypeId(), getClusterId(), this.vmIndex, VmDebug
                .getSuspendPolicyIndex(suspendPolicy))) {
            throw new InvalidVmException(this);
        }
    }

    public void stopDebug() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        if (!ClusterNatives.stopDebug(getClusterTypeId(), getClusterId(), this.vmIndex)) {
            throw new InvalidVmException(this);
        }
    }

    public void startProfiling() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
    }

    public void stopProfiling() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
    }

    /**
     * A false result from the native start raises InvalidVmException.
     */
    public void startAttachServer() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        if (!ClusterNatives.startAttachServer(getClusterTypeId(), getClusterId(), this.vmIndex)) {
            throw new InvalidVmException(this);
        }
    }

    /**
     * Requires execute permission even though it only queries, and returns the native result
     * directly, so false does not raise InvalidVmException.
     */
    public boolean attachServerIsStarted() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return ClusterNatives.attachServerIsStarted(getClusterTypeId(), getClusterId(), this.vmIndex);
    }

    /**
     * The attach-based getters below return output lines gathered by AttachVM rather than asking
     * the VM to print them; the "-l" argument is passed through as a literal string.
     */
    public ArrayList<String> getStackDump() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        return AttachVM.executeStringOperation(this, MonitorOperation.GET_STACK_TRACE, "-l");
    }

    public ArrayList<String> getClassStatistic() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        // The same operation serves both statistics; the string "false" here and "true" in
        // getDetailedClassStatistic selects the detailed form.
        return AttachVM.executeStringOperation(this, MonitorOperation.GET_CLASS_STATISTIC, "false");
    }

    public ArrayList<String> getDetailedClassStatistic() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        return AttachVM.executeStringOperation(this, MonitorOperation.GET_CLASS_STATISTIC, "true");
    }

    public ArrayList<String> getCodeblobs(String methodName, boolean showDetails) throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        // The boolean is sent as the literal string "true" or "false", after the method name.
        return AttachVM.executeStringOperation(this, MonitorOperation.GET_CODE_BLOBS, methodName, (showDetails ? "true"
                : "false"));
    }

    public ArrayList<String> getHsErrorInfo() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        return AttachVM.executeStringOperation(this, MonitorOperation.GET_HS_ERROR_INFO);
    }

    public ArrayList<String> getDllInformation() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        return AttachVM.executeStringOperation(this, MonitorOperation.GET_DLL_INFO);
    }

    public ArrayList<String> getSymbolInfo() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        return AttachVM.executeStringOperation(this, MonitorOperation.GET_SYMBOL_INFO);
    }

    /**
     * The argument is validated before the permission check, so a value below 1 raises
     * IllegalArgumentException even for callers without permission; for example 0 is rejected,
     * while 5 is sent as "5".
     */
    public ArrayList<String> getSymbolInfo(int maxNumber) throws InvalidVmException {
        if (maxNumber < 1) {
            throw new IllegalArgumentException("maxNumber mustn't be < 1 in getSymbolInfo");
        }
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        return AttachVM.executeStringOperation(this, MonitorOperation.GET_SYMBOL_INFO, String.valueOf(maxNumber));
    }

    public ArrayList<String> getGcHistory() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        return AttachVM.executeStringOperation(this, MonitorOperation.GET_GC_HISTORY);
    }

    /**
     * numLastEntries is not range-checked and is sent as its decimal string, for example 10
     * becomes "10".
     */
    public ArrayList<String> getFlightrecorder(int numLastEntries) throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        return AttachVM.executeStringOperation(this, MonitorOperation.GET_FLIGHT_RECORDER, String.valueOf(numLastEntries));
    }

    /**
     * Whether an operation is supported is decided by AttachVM for this VM.
     */
    public boolean supportsOperation(MonitorOperation op) throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        return AttachVM.supportsOperation(this, op);
    }

    /**
     * Any operation can be run here with only read permission; the varargs are passed straight to
     * AttachVM.
     */
    public ArrayList<String> performOperation(MonitorOperation op, String... args) throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        return AttachVM.executeStringOperation(this, op, args);
    }

    /**
     * Returns the raw bytes of the operation rather than text lines.
     */
    public byte[] retrieveCompleteGcHistory() throws InvalidVmException {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        return AttachVM.executeRawOperation(this, MonitorOperation.RETRIEVE_COMPLETE_GC_HISTORY);
    }
}
