/*
 * Immutable holder of a VM's pid, its index within the cluster and its native unique id, each set
 * once in the constructor and exposed through a getter, with no logic of its own.
 */
package com.sap.jvm.impl.monitor.cluster;

import com.sap.jvm.monitor.cluster.InstanceInfo;

public class InstanceInfoImpl implements InstanceInfo
{

    private static final long serialVersionUID = -3725859833214888506L;

    private final int pid;
    private final int index;
    private final int uniqueId;

    public InstanceInfoImpl(int pid, int index, int uniqueId)
    {
        this.pid = pid;
        this.index = index;
        this.uniqueId = uniqueId;
    }

    /**
     * @return the pid
     */
    public int getPid()
    {
        return pid;
    }

    /**
     * @return the index
     */
    public int getVmIndex()
    {
        return index;
    }

    /**
     * @return the uniqueId
     */
    public int getUniqueId()
    {
        return uniqueId;
    }

}
