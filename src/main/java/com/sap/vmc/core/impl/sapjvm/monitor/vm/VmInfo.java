/*
 * Serves VM and thread monitoring data for the running VM by calling native entry points and
 * turning the returned byte arrays into the matching implementation objects. VM-wide memory, time,
 * state and debug data come from cluster natives. Each of these calls passes a cluster type index,
 * a cluster id and the current VM index, and its result is parsed as a plain data stream.
 * Snapshots, monitor lists and the app, memory, snapshot, state and time data of single threads
 * come from VM natives and are parsed with a diagnostic buffer reader. An IOException while
 * parsing is logged and turned into a null return, so callers must be ready for null from these
 * getters. The setters attach per-request labels as thread annotations or as a native thread tag.
 */
package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.jvm.impl.monitor.cluster.natives.ClusterNatives;
import com.sap.jvm.impl.monitor.vm.VmHelper;
import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.jvm.monitor.cluster.ClusterType;
import com.sap.jvm.monitor.vm.ThreadAnnotation;
import com.sap.jvm.monitor.vm.ThreadAnnotationKey;
import com.sap.vmc.core.Tracer;
import com.sap.vmc.core.TracerFactory;
import com.sap.vmc.core.impl.common.monitor.vm.Util;
import com.sap.vmc.core.monitor.profiling.VmProfilingInfo;
import com.sap.vmc.core.monitor.vm.ExtendedVmSnapshot;
import com.sap.vmc.core.monitor.vm.MonitorInfo;
import com.sap.vmc.core.monitor.vm.PortRange;
import com.sap.vmc.core.monitor.vm.ThreadAppInfo;
import com.sap.vmc.core.monitor.vm.ThreadIOInfo;
import com.sap.vmc.core.monitor.vm.ThreadMemoryInfo;
import com.sap.vmc.core.monitor.vm.ThreadSnapshot;
import com.sap.vmc.core.monitor.vm.ThreadStateInfo;
import com.sap.vmc.core.monitor.vm.ThreadTimeInfo;
import com.sap.vmc.core.monitor.vm.VmDebugInfo;
import com.sap.vmc.core.monitor.vm.VmJITInfo;
import com.sap.vmc.core.monitor.vm.VmMemoryInfo;
import com.sap.vmc.core.monitor.vm.VmStateInfo;
import com.sap.vmc.core.monitor.vm.VmTimeInfo;
import com.sap.vmc.util.diag.DiagBufReader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Implementation of the VM monitor interface for the SAP virtual machine.
 */
@Deprecated
public class VmInfo extends com.sap.vmc.core.monitor.vm.VmInfo {

    /**
     * Has no fields and caches nothing. On each call a getter either builds a new result object or
     * returns null, so two calls never share a result.
     */
    @Deprecated
    public static class VmInfoDelegateImpl
        implements com.sap.vmc.core.monitor.vm.VmInfo.VmInfoDelegate {

        /**
         * Picks the instance cluster type when JVM extensions are in use and the process cluster
         * type otherwise. It returns that type's configuration index, which the cluster natives
         * take as their first argument.
         */
        private int getClusterTypeId() {
            ClusterType type;
            if (VmNatives.useJvmExtensions()) {
                type = ClusterType.CLUSTER_TYPE_INSTANCE;
            }
            else {
                type = ClusterType.CLUSTER_TYPE_PROCESS;
            }
            return ClusterType.getConfigurationIndex(type);
        }

        /**
         * Gives the cluster-based getters the cluster id of the given VM index, which they pass as
         * the second native argument.
         */
        private int getClusterId(int vmIndex) {
            return VmNatives.getClusterId(vmIndex);
        }

        @Override
        public String encode() {
            // The same current index is used for the unique-id lookup and for the encoding, so the
            // encoded pair always describes one VM.
            int vmIndex = VmNatives.getCurrentVmIndex();
            int vmUniqueId = VmNatives.getVmUniqueId(vmIndex);
            return Util.encode(vmIndex, vmUniqueId);
        }

        @Override
        public int[] getAllThreadIds() {
            long[] ids = VmHelper.getAllThreadIds();
            if (ids == null) {
                return null;
            }
            // Ids arrive as longs and a plain cast narrows them to int, keeping only the low 32
            // bits: an id of 4294967297 (2^32 + 1) becomes 1. A null array from the helper is
            // returned as null, and an empty one yields an empty array.
            int [] retValue = new int[ids.length];
            for (int i = 0; i < retValue.length; i++) {
                retValue[i] = (int)ids[i];
            }
            return retValue;
        }

        @Override
        public ThreadSnapshot[] getAllThreadSnapshot() {
            try {
                // All snapshots come from one native buffer in one pass. An IOException while
                // parsing gives null for the whole call, not a partial array.
                byte[] rawData = VmNatives.getVmAllThreadSnapshots();
                return ThreadSnapshotImpl.readThreadSnapshots(new DiagBufReader(rawData));
            } catch (IOException e) {
                Tracer tracer = TracerFactory.getTracer(VmInfo.class);
                tracer.error("Unexpected exception during reading thread snapshot information.", e);
                return null;
            }
        }

        @Override
        public VmDebugInfo getDebugInfo() {
            try {
                // The index is read once and used both to find the cluster id and as the third
                // native argument, so all three arguments refer to the same VM.
                int vmIndex = VmNatives.getCurrentVmIndex();
                byte[] rawData = ClusterNatives.getVmDebugInfo(getClusterTypeId(), getClusterId(vmIndex), vmIndex);
                return new VmDebugInfoImpl(new DataInputStream(
                    new ByteArrayInputStream(rawData)));
            } catch (IOException e) {
                Tracer tracer = TracerFactory.getTracer(VmInfo.class);
                tracer.error("Unexpected exception during reading debug information.", e);
                return null;
            }
        }

        @Override
        public VmMemoryInfo getMemoryInfo() {
            try {
                int vmIndex = VmNatives.getCurrentVmIndex();
                // Same addressing as getDebugInfo. The bytes go to the DataInputStream constructor
                // of VmMemoryInfoImpl, which reads the record without node markers.
                byte[] rawData = ClusterNatives.getVmMemoryInfo(getClusterTypeId(), getClusterId(vmIndex), vmIndex);
                return new VmMemoryInfoImpl(new DataInputStream(
                    new ByteArrayInputStream(rawData)));
            } catch (IOException e) {
                Tracer tracer = TracerFactory.getTracer(VmInfo.class);
                tracer.error("Unexpected exception during reading memory information.", e);
                return null;
            }
        }

        @Override
        public MonitorInfo[] getMonitorInfo() {
            try {
                // Unlike the cluster-based getters, this call takes no VM index and no cluster
                // arguments.
                byte[] rawData = VmNatives.getMonitorInfo();
                return MonitorInfoImpl.readMonitorInfos(new DiagBufReader(rawData));
            } catch (IOException e) {
                Tracer tracer = TracerFactory.getTracer(VmInfo.class);
                tracer.error("Unexpected exception during reading monitor information.", e);
                return null;
            }
        }

        @Override
        public VmProfilingInfo getProfilingInfo() {
            // Makes no native lookup. On each call it builds a new object that reports no default
            // port range (null) and a port of -1.
            return new VmProfilingInfo() {
                @Override
                public PortRange getDefaultProfilingPortRange() {
                    return null;
                }
                @Override
                public int getProfilingPort() {
                    return -1;
                }
            };
        }

        @Override
        public ExtendedVmSnapshot getSnapshot() {
            try {
                byte[] rawData = VmNatives.getExtendedVmSnapshot();
                return new ExtendedVmSnapshotImpl(new DiagBufReader(rawData));
            } catch (IOException e) {
                // Only this getter prints the exception to standard error and also logs it before
                // returning null.
                e.printStackTrace();
                Tracer tracer = TracerFactory.getTracer(VmInfo.class);
                tracer.error("Unexpected exception during reading extended VM snapshot information.",e);
                return null;
            }
        }

        @Override
        public VmStateInfo getStateInfo() {
            try {
                int vmIndex = VmNatives.getCurrentVmIndex();
                byte[] rawData = ClusterNatives.getVmStateInfo(getClusterTypeId(), getClusterId(vmIndex), vmIndex);
                return new VmStateInfoImpl(new DataInputStream(
                    new ByteArrayInputStream(rawData)));
            } catch (IOException e) {
                Tracer tracer = TracerFactory.getTracer(VmInfo.class);
                tracer.error("Unexpected exception during reading state information.", e);
                return null;
            }
        }

        @Override
        public ThreadAppInfo getThreadAppInfo(int threadId) {
            // Resolves the numeric id to a Thread first. An id with no matching thread returns
            // null without calling the natives; otherwise the Thread overload does the work.
            Thread thread = VmHelper.getThread(threadId);
            if (thread != null) {
                return getThreadAppInfo(thread);
            }
            return null;
        }

        @Override
        public ThreadAppInfo getThreadAppInfo(Thread thread) {
            try {
                byte [] rawData = VmNatives.getThreadAppInfo(thread);
                // A null buffer from the native call is returned as null without parsing. This
                // keeps "no data for this thread" apart from a parse failure, which is logged.
                if (rawData == null) {
                    return null;
                }
                return new ThreadAppInfoImpl(new DiagBufReader(rawData));
            } catch (IOException e) {
                Tracer tracer = TracerFactory.getTracer(VmInfo.class);
                tracer.error("Unexpected exception while reading thread app information.", e);
                return null;
            }
        }

        @Override
        public ThreadIOInfo getThreadIOInfo(int threadId) {
            // Uses neither the id nor the VM: it returns a new default ThreadIOInfoImpl for any
            // id, even one with no matching thread, so the result is never null.
            return new ThreadIOInfoImpl();
        }

        @Override
        public ThreadIOInfo getThreadIOInfo(Thread thread) {
            // Same as the id overload; the thread is not inspected.
            return new ThreadIOInfoImpl();
        }

        @Override
        public ThreadMemoryInfo getThreadMemoryInfo(int threadId) {
            // Same id-to-Thread resolution as getThreadAppInfo(int).
            Thread thread = VmHelper.getThread(threadId);
            if (thread != null) {
                return getThreadMemoryInfo(thread);
            }
            return null;
        }

        @Override
        public ThreadMemoryInfo getThreadMemoryInfo(Thread thread) {
            try {
                // A null native buffer means no memory data for this thread and is returned as
                // null.
                byte [] rawData = VmNatives.getThreadMemoryInfo(thread);
                if (rawData == null) {
                    return null;
                }
                return new ThreadMemoryInfoImpl(new DiagBufReader(rawData));
            } catch (IOException e) {
                Tracer tracer = TracerFactory.getTracer(VmInfo.class);
                tracer.error("Unexpected exception while reading thread memory information.", e);
                return null;
            }
        }

        @Override
        public ThreadSnapshot getThreadSnapshot(int threadId) {
            // Same id-to-Thread resolution as getThreadAppInfo(int).
            Thread thread = VmHelper.getThread(threadId);
            if (thread != null) {
                return getThreadSnapshot(thread);
            }
            return null;
        }

        @Override
        public ThreadSnapshot getThreadSnapshot(Thread thread) {
            try {
                byte [] rawData = VmNatives.getThreadSnapshot(thread);
                if (rawData == null) {
                    return null;
                }
                return new ThreadSnapshotImpl(new DiagBufReader(rawData));
            } catch (IOException e) {
                Tracer tracer = TracerFactory.getTracer(VmInfo.class);
                tracer.error("Unexpected exception while reading thread snapshot information.", e);
                return null;
            }
        }

        @Override
        public ThreadStateInfo getThreadStateInfo(int threadId) {
            // Same id-to-Thread resolution as getThreadAppInfo(int).
            Thread thread = VmHelper.getThread(threadId);
            if (thread != null) {
                return getThreadStateInfo(thread);
            }
            return null;
        }

        @Override
        public ThreadStateInfo getThreadStateInfo(Thread thread) {
            try {
                byte [] rawData = VmNatives.getThreadStateInfo(thread);
                if (rawData == null) {
                    return null;
                }
                return new ThreadStateInfoImpl(new DiagBufReader(rawData));
            } catch (IOException e) {
                Tracer tracer = TracerFactory.getTracer(VmInfo.class);
                tracer.error("Unexpected exception while reading thread state information.", e);
                return null;
            }
        }

        @Override
        public ThreadTimeInfo getThreadTimeInfo(int threadId) {
            Thread thread = VmHelper.getThread(threadId);
            if (thread != null) {
                return getThreadTimeInfo(thread);
            }
            return null;
        }

        @Override
        public ThreadTimeInfo getThreadTimeInfo(Thread thread) {
            try {
                // A null native buffer is returned as null. Only an IOException during parsing is
                // logged.
                byte[] rawData = VmNatives.getThreadTimeInfo(thread);
                if (rawData == null) {
                    return null;
                }
                return new ThreadTimeInfoImpl(new DiagBufReader(rawData));
            } catch (IOException e) {
                Tracer tracer = TracerFactory.getTracer(VmInfo.class);
                tracer.error("Unexpected exception while reading thread timeinformation.", e);
                return null;
            }
        }

        @Override
        public VmTimeInfo getTimeInfo() {
            try {
                // Same cluster addressing as getDebugInfo. The record is parsed by
                // VmTimeInfoImpl's DataInputStream constructor.
                int vmIndex = VmNatives.getCurrentVmIndex();
                byte[] rawData = ClusterNatives.getVmTimeInfo(getClusterTypeId(), getClusterId(vmIndex), vmIndex);
                return new VmTimeInfoImpl(new DataInputStream(
                    new ByteArrayInputStream(rawData)));
            } catch (IOException e) {
                Tracer tracer = TracerFactory.getTracer(VmInfo.class);
                tracer.error("Unexpected exception during reading time information.", e);
                return null;
            }
        }

        @Override
        public void setApplicationName(String appName) {
            // Application, request, session and user use predefined annotation keys. The client
            // and component keys are looked up by name through ThreadAnnotationKey.get.
            ThreadAnnotation.setAnnotation(ThreadAnnotationKey.APPLICATION, appName);
        }

        @Override
        public void setClient(String client) {
            ThreadAnnotation.setAnnotation(ThreadAnnotationKey.get("client"), client);
        }

        @Override
        public void setComponentName(String compName) {
            ThreadAnnotation.setAnnotation(ThreadAnnotationKey.get("component"), compName);
        }

        @Override
        public void setProgramName(String programName) {
            // not supported.
        }

        @Override
        public void setRequestId(String requestId) {
            ThreadAnnotation.setAnnotation(ThreadAnnotationKey.REQUEST, requestId);
        }

        @Override
        public void setSessionId(String sessionId) {
            ThreadAnnotation.setAnnotation(ThreadAnnotationKey.SESSION, sessionId);
        }

        @Override
        public void setUser(String user) {
            ThreadAnnotation.setAnnotation(ThreadAnnotationKey.USER, user);
        }

        @Override
        public void setThreadTag(short tag) {
            // Unlike the other setters, the tag goes to the native layer rather than to
            // ThreadAnnotation.
            VmNatives.setTagForCurrentThread(tag);
        }

        @Override
        public VmJITInfo getJITInfo() {
            // Builds a new instance on each call, and its counters are all zero; no native JIT
            // data is read.
            return new VmJITInfoImpl();
        }
    }
}
