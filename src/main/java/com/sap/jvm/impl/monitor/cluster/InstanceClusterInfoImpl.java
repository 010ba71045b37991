/*
 * Cluster entry of instance type that also carries the instance id; the constructor fixes the type
 * and stores its processId argument as that instance id.
 */
package com.sap.jvm.impl.monitor.cluster;

import com.sap.jvm.monitor.cluster.ClusterType;
import com.sap.jvm.monitor.cluster.InstanceClusterInfo;

public class InstanceClusterInfoImpl extends ClusterInfoImpl implements InstanceClusterInfo
{

    private static final long serialVersionUID = -3725859833214888506L;

    private final int instanceId;

    public InstanceClusterInfoImpl(int processId, boolean attachable)
    {
        super(ClusterType.CLUSTER_TYPE_INSTANCE, attachable);
        this.instanceId = processId;
    }

    public int getInstanceId()
    {
        return this.instanceId;
    }

}
