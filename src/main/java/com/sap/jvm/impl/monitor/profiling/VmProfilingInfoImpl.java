/*
 * Provides profiling info whose port is always -1.
 */
package com.sap.jvm.impl.monitor.profiling;

import com.sap.jvm.monitor.profiling.VmProfilingInfo;

import java.io.Serializable;

/**
 * Class implementing the {@link com.sap.jvm.monitor.profiling.VmProfilingInfo} interface.
 */
public class VmProfilingInfoImpl implements VmProfilingInfo, Serializable {

    private static final long serialVersionUID = -7258730432833701455L;

    public int getProfilingPort() {
        // No port is looked up; -1 is returned whatever the VM's state.
        return -1;
    }

}
