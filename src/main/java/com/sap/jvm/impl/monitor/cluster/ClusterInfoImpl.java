/*
 * Immutable, serializable value pairing a cluster type with whether the cluster is attachable; the
 * process and instance variants extend it with their id, while other cluster types use it
 * directly.
 */
package com.sap.jvm.impl.monitor.cluster;

import com.sap.jvm.monitor.cluster.ClusterInfo;
import com.sap.jvm.monitor.cluster.ClusterType;

import java.io.Serializable;

public class ClusterInfoImpl implements ClusterInfo, Serializable
{

    private static final long serialVersionUID = -7922100427712575498L;

    private final ClusterType type;

    private final boolean attachable;

    public ClusterInfoImpl(ClusterType type, boolean attachable)
    {
        this.type = type;
        this.attachable = attachable;
    }

    public ClusterType getType()
    {
        return this.type;
    }

    public boolean isAttachable()
    {
        return this.attachable;
    }

}
