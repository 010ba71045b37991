/*
 * Turns the native cluster monitoring data into Java objects and finds the VMs it describes.
 * getClusterInfo decodes a byte array from ClusterNatives into process, instance or plain cluster
 * entries. getVm and getVms build on those entries and on native unique-id lookups per VM index to
 * produce VmImpl handles, each keyed by a cluster type index, a cluster id and a VM index. The
 * delegate keeps no state, so every call rereads the current native data instead of caching it.
 */
package com.sap.jvm.impl.monitor.cluster;

import com.sap.jvm.impl.monitor.cluster.natives.ClusterNatives;
import com.sap.jvm.monitor.cluster.ClusterInfo;
import com.sap.jvm.monitor.cluster.ClusterType;
import com.sap.jvm.monitor.cluster.InstanceClusterInfo;
import com.sap.jvm.monitor.cluster.ProcessClusterInfo;
import com.sap.jvm.monitor.vm.InvalidVmException;
import com.sap.jvm.monitor.vm.Vm;
import com.sap.jvm.util.Tracer;
import com.sap.jvm.util.TracerFactory;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Holds only the nested implementation of the base type's ClusterDelegate interface, which backs
 * every lookup with ClusterNatives.
 */
public final class Cluster extends com.sap.jvm.monitor.cluster.Cluster
{
    public static final class ClusterDelegateImpl implements
    com.sap.jvm.monitor.cluster.Cluster.ClusterDelegate {
        public ClusterInfo[] getClusterInfo()
        {
            // A null array from the native layer means no data is available and yields an empty
            // result rather than an exception.
            byte[] data = ClusterNatives.getClusterInfo();
            if (data == null)
            {
                return new ClusterInfo[0];
            }
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            DataInputStream dataStream = new DataInputStream(stream);
            try
            {
                // The data is big-endian as read by DataInputStream: an int count, then for each
                // entry a boolean attachable flag, an int type index and an int id. For example, a
                // count of 1 followed by true, the process type index and 4711 yields one
                // attachable ProcessClusterInfoImpl with process id 4711.
                int numberElements = dataStream.readInt();
                ClusterInfo[] retValue = new ClusterInfo[numberElements];
                for (int i = 0; i < numberElements; i++)
                {
                    boolean attachable = dataStream.readBoolean();
                    int typeId = dataStream.readInt();
                    int id = dataStream.readInt();
                    ClusterType type = ClusterType.getTypeForIndex(typeId);
                    if (type == ClusterType.CLUSTER_TYPE_PROCESS)
                    {
                        retValue[i] = new ProcessClusterInfoImpl(id, attachable);
                    } else if (type == ClusterType.CLUSTER_TYPE_INSTANCE)
                    {
                        retValue[i] = new InstanceClusterInfoImpl(id, attachable);
                    } else
                    {
                        // Types other than process and instance keep only the type and the
                        // attachable flag; the id read above is dropped for them.
                        retValue[i] = new ClusterInfoImpl(type, attachable);
                    }
                }
                return retValue;
            }
            catch (IOException ex)
            {
                // A truncated stream ends up here through EOFException; any entries already
                // decoded are discarded and the empty array below is returned.
                Tracer tracer = TracerFactory.getTracer(Cluster.class);
                tracer.error("I/O exception during reading cluster monitoring information.", ex);
            }
            catch (IllegalArgumentException ex)
            {
                // An IllegalArgumentException while decoding, which the log message attributes to
                // an unknown type index, also discards the partial result.
                Tracer tracer = TracerFactory.getTracer(Cluster.class);
                tracer.error("Got illegal cluster type. ", ex);
            }

            return new ClusterInfo[0];

        }

        public Vm getVm(int processId)
        {
            // Searches in two passes: first for an attachable process cluster whose id equals the
            // pid, then through the VMs of every attachable instance cluster. The first pass
            // returns as soon as a process entry matches, even with null, so instance clusters are
            // searched only when no attachable process entry has that pid.
            ClusterInfo[] clusterInfo = getClusterInfo();
            for (int i = 0; i < clusterInfo.length; i++)
            {
                if (!clusterInfo[i].isAttachable() || clusterInfo[i].getType() != ClusterType.CLUSTER_TYPE_PROCESS)
                {
                    continue;
                }
                if (((ProcessClusterInfo) clusterInfo[i]).getProcessId() != processId)
                {
                    continue;
                }
                /*
                 * The given process is a single JVM, take the VmImpl with the
                 * vm index 0.
                 */
                int vmIndex = 0;
                int clusterTypeId = ClusterType.getConfigurationIndex(ClusterType.CLUSTER_TYPE_PROCESS);
                int uniqueId = ClusterNatives.getUniqueId(clusterTypeId, processId, vmIndex);
                // A negative unique id means the native side has no VM at index 0 of that process.
                if (uniqueId < 0)
                {
                    return null;
                }

                return new VmImpl(clusterTypeId, processId, vmIndex, uniqueId);
            }

            for (int i = 0; i < clusterInfo.length; i++)
            {
                if (clusterInfo[i].isAttachable() && clusterInfo[i].getType() == ClusterType.CLUSTER_TYPE_INSTANCE)
                {
                    InstanceClusterInfo instanceInfo = (InstanceClusterInfo) clusterInfo[i];
                    // Each instance VM is asked for its current pid; VMs that have become invalid
                    // in the meantime throw InvalidVmException and are skipped, so the scan goes
                    // on.
                    Vm[] vms = getVms(instanceInfo.getInstanceId());
                    for (int k = 0; k < vms.length; k++)
                    {
                        try
                        {
                            if (vms[k].getStateInfo().getPid() != processId)
                            {
                                continue;
                            }

                            return vms[k];
                        }
                        catch (InvalidVmException ex)
                        {
                            /* skip VMs that are no longer valid */
                        }
                    }
                }
            }
            return null;
        }

        public Vm[] getVms(int instanceId)
        {
            // -1 marks an unknown instance. Otherwise each index below maxVms is probed, and only
            // those with a unique id are kept, packed to the front of rawVms. For maxVms 4 with
            // indices 1 and 3 present, the result holds two VMs in index order.
            int maxVms = ClusterNatives.getMaxVms(instanceId);
            if (maxVms == -1)
            {
                return new Vm[0];
            }
            int validVms = 0;
            Vm[] rawVms = new VmImpl[maxVms];
            for (int i = 0; i < maxVms; i++)
            {
                Vm actVm = getVmWithVmIndex(instanceId, i);
                if (actVm != null)
                {
                    rawVms[validVms] = actVm;
                    validVms++;
                }
            }
            Vm[] result = new Vm[validVms];
            System.arraycopy(rawVms, 0, result, 0, validVms);
            return result;
        }

        private Vm getVmWithVmIndex(int instanceId, int vmIndex)
        {
            int clusterTypeId = ClusterType.getConfigurationIndex(ClusterType.CLUSTER_TYPE_INSTANCE);
            // Only -1 marks an empty slot here, whereas getVm treats any negative id as absent.
            int vmUniqueId = ClusterNatives.getUniqueId(clusterTypeId, instanceId, vmIndex);
            if (vmUniqueId == -1)
            {
                return null;
            }
            return new VmImpl(clusterTypeId, instanceId, vmIndex, vmUniqueId);
        }

        public int getPid(Process process)
        {
            int pid = 0;
            try
            {
                // Reads the private pid field of the Process implementation by reflection; it
                // returns 0 when the class has no such field or access is refused, so 0 stands for
                // a pid that could not be read.
                Field pidField = process.getClass().getDeclaredField("pid");
                pidField.setAccessible(true);
                pid = pidField.getInt(process);
            } catch (NoSuchFieldException nsfe)
            {
            } catch (IllegalAccessException iae)
            {
            }

            return pid;
        }

        public void cleanSharedResources(int instanceId)
        {
            // Shared IPC resources are addressed by the instance cluster type's configuration
            // index plus the instance id, the same pair used for instance VM lookups.
            int clusterTypeId = ClusterType.getConfigurationIndex(ClusterType.CLUSTER_TYPE_INSTANCE);
            ClusterNatives.cleanIpc(clusterTypeId, instanceId);
        }

    }
}
