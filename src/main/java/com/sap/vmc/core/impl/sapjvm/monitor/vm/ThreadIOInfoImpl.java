package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.vmc.core.monitor.vm.ThreadIOInfo;

/**
 * Implements interface {@link ThreadIOInfo}.
 * 
 * @deprecated For internal use only
 */
@SuppressWarnings("javadoc")
@Deprecated
public class ThreadIOInfoImpl implements ThreadIOInfo {

    private final long transferedIO;

    ThreadIOInfoImpl() {
        transferedIO = (long) -1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadIOInfo#getTransferedIO()
     */
    public long getTransferedIO() {
        return transferedIO;
    }

}
