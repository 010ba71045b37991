package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.vmc.core.monitor.vm.ThreadTimeInfo;
import com.sap.vmc.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * Implements interface {@link ThreadTimeInfo}.
 * 
 * @deprecated For internal use only
 */
@SuppressWarnings("javadoc")
@Deprecated
public class ThreadTimeInfoImpl implements ThreadTimeInfo {

    private final long cpuTime;
    private final long systemTime;
    private final long userTime;
    private final long processingTime;

    /**
     * Constructor
     * @param reader
     * @throws IOException
     */
    ThreadTimeInfoImpl(DiagBufReader reader) throws IOException {
        reader.readNodeStart("ThreadTimeInfo");
        cpuTime = reader.readLong();
        systemTime = reader.readLong();
        userTime = reader.readLong();
        processingTime = cpuTime; // processing time is reported as the CPU time
        reader.readNodeEnd("ThreadTimeInfo");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadTimeInfo#getCpuTime()
     */
    public long getCpuTime() {
        return cpuTime;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadTimeInfo#getSystemTime()
     */
    public long getSystemTime() {
        return systemTime;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadTimeInfo#getUserTime()
     */
    public long getUserTime() {
        return userTime;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadTimeInfo#getProcessingTime()
     */
    public long getProcessingTime() {
        return processingTime;
    }

}
