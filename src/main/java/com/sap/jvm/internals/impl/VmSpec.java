/*
 * Describes one VM inside a monitored cluster by its cluster type index, cluster id, slot index
 * and native unique id. getVmSpecByProcessId searches two ways, always through ClusterNatives. It
 * first checks attachable process clusters whose process id matches. It then looks at every
 * attachable instance cluster, lists that cluster's occupied VM slots, and reads each slot's pid
 * from its native state blob.
 */
package com.sap.jvm.internals.impl;

import com.sap.jvm.impl.monitor.cluster.natives.ClusterNatives;
import com.sap.jvm.monitor.cluster.Cluster;
import com.sap.jvm.monitor.cluster.ClusterInfo;
import com.sap.jvm.monitor.cluster.ClusterType;
import com.sap.jvm.monitor.cluster.InstanceClusterInfo;
import com.sap.jvm.monitor.cluster.ProcessClusterInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

final class VmSpec implements Serializable {
  /** SUID. */
  private static final long serialVersionUID = -6136244411245410312L;
  
  private final int clusterTypeId;
  /**
   * This value is returned by getClusterId. For a process cluster it holds the process id itself.
   */
  private final int instanceId;
  private final int vmIndex;
  private final int vmUniqueId;

  public int getClusterTypeId() {
    return clusterTypeId;
  }

  public int getClusterId() {
    return instanceId;
  }

  public int getVmIndex() {
    return vmIndex;
  }

  public int getVmUniqueId() {
    return vmUniqueId;
  }

  public VmSpec(int clusterTypeId, int instanceId, int vmIndex, int vmUniqueId) {
    this.clusterTypeId = clusterTypeId;
    this.instanceId = instanceId;
    this.vmIndex = vmIndex;
    this.vmUniqueId = vmUniqueId;
  }

  
  /**
   * Gets a vm specification fulfilling the given parameter.
   * 
   * @param virtualProcessId
   *      the vm's pid
   * @return
   *      the desired vm spec, or null if none is found
   */
  public static VmSpec getVmSpecByProcessId(int virtualProcessId) {

    final ClusterInfo[] clusterInfo = Cluster.getClusterInfo();
    for (int i = 0; i < clusterInfo.length; i++) {
      // A match here is a whole process cluster, so the VM always sits at slot 0.
      if (clusterInfo[i].isAttachable() && clusterInfo[i].getType() == ClusterType.CLUSTER_TYPE_PROCESS
          && ((ProcessClusterInfo)clusterInfo[i]).getProcessId() == virtualProcessId) {
        // process cluster
        final int vmIndex = 0;
        final int clusterTypeId = ClusterType.getConfigurationIndex(ClusterType.CLUSTER_TYPE_PROCESS);
        int uniqueId = ClusterNatives.getUniqueId(clusterTypeId, virtualProcessId, vmIndex);
        // If the native lookup gives a negative unique id, the search stops with null and the
        // instance clusters are never searched.
        if (uniqueId < 0) {
          return null;
        }
        return new VmSpec(clusterTypeId, virtualProcessId, vmIndex, uniqueId);        
      }
    }

    // The second pass runs only when no process cluster matched.
    for (int i = 0; i < clusterInfo.length; i++) {
      if (clusterInfo[i].isAttachable() && clusterInfo[i].getType() == ClusterType.CLUSTER_TYPE_INSTANCE) {
        InstanceClusterInfo instanceInfo = (InstanceClusterInfo)clusterInfo[i];
        final VmSpec[] vms = getVmSpecs(instanceInfo.getInstanceId());
        for (int k = 0; k < vms.length; k++) {
          // The pid stays -1 when the state blob cannot be read, because the exception is only
          // printed. That slot then fails the comparison and the loop moves on.
          int pid = -1;
          try {
            pid = getPid(vms[k].getClusterTypeId(), vms[k].getClusterId(), vms[k].getVmIndex());
          } catch (IOException e) {
            e.printStackTrace();
          }
          if (pid > -1 && pid == virtualProcessId) {
            return vms[k];
          }
        }
      }
    }

    return null;
  }



  private static VmSpec[] getVmSpecs(int instanceId) {
    // A maximum of -1 from the natives gives an empty array, so no slots are searched.
    int maxVms = ClusterNatives.getMaxVms(instanceId);
    if (maxVms == -1) {
      return new VmSpec[]{};
    }

    int validVms = 0;
    final VmSpec[] rawVmSpecs = new VmSpec[maxVms];
    // Valid specs are packed to the front of the array in slot order, and empty slots leave no
    // gaps.
    for (int i = 0; i < maxVms; i++) {
      final VmSpec vmSpec = getVmSpecWithVmIndex(instanceId, i);
      if (vmSpec != null) {
        rawVmSpecs[validVms] = vmSpec;
        validVms++;
      }
    }

    // The packed array is cut to the number of hits. For example, if maxVms is 4 and only slots 1
    // and 3 are valid, the result has length 2 and holds the specs for slots 1 and 3.
    final VmSpec[] result = new VmSpec[validVms];
    System.arraycopy(rawVmSpecs, 0, result, 0, validVms);

    return result;
  }

  private static VmSpec getVmSpecWithVmIndex(int instanceId, int vmIndex) {
    final int clusterTypeId = ClusterType.getConfigurationIndex(ClusterType.CLUSTER_TYPE_INSTANCE);
    final int vmUniqueId = ClusterNatives.getUniqueId(clusterTypeId, instanceId, vmIndex);
    // A unique id of -1 makes this slot return null, so getVmSpecs skips it.
    if (vmUniqueId == -1) {
      return null;
    }
    
    return new VmSpec(clusterTypeId, instanceId, vmIndex, vmUniqueId);
  }

  public static int getPid(int clusterType, int cluster, int vmIndex) throws IOException {
    int pid = -1;

    byte[] rawData = ClusterNatives.getVmStateInfo(clusterType, cluster, vmIndex);
    // A null blob is reported as an IOException, so callers deal with a single checked failure
    // type.
    if (rawData == null) {
      throw new IOException("Vm state information not readable");
    }
    DataInputStream  stream = new DataInputStream(new ByteArrayInputStream(rawData));

    stream.readInt(); // skip the leading field
    // DataInputStream reads big-endian four-byte ints, and this second int is taken as the pid. A
    // blob shorter than eight bytes makes readInt throw EOFException, which is a kind of
    // IOException.
    pid = stream.readInt();
    
    return pid;
  }
}
