/*
 * Final cluster entry of process type that carries the process id; Cluster.getVm compares this id
 * with a requested pid before building the VM at index 0.
 */
package com.sap.jvm.impl.monitor.cluster;

import com.sap.jvm.monitor.cluster.ClusterType;
import com.sap.jvm.monitor.cluster.ProcessClusterInfo;

public final class ProcessClusterInfoImpl extends ClusterInfoImpl implements ProcessClusterInfo
{

    private static final long serialVersionUID = -4860819216495725122L;

    private final int processId;

    public ProcessClusterInfoImpl(int processId, boolean attachable)
    {
        super(ClusterType.CLUSTER_TYPE_PROCESS, attachable);
        this.processId = processId;
    }

    public int getProcessId()
    {
        return this.processId;
    }

}
