package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.vmc.core.monitor.vm.ThreadMemoryInfo;
import com.sap.vmc.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * Implements interface {@link ThreadMemoryInfo}.
 * 
 * @deprecated For internal use only
 */
@SuppressWarnings("javadoc")
@Deprecated
public class ThreadMemoryInfoImpl implements ThreadMemoryInfo {

    private final long memoryConsumption;

    /**
     * Constructor
     * @param reader
     * @throws IOException
     */
    ThreadMemoryInfoImpl(DiagBufReader reader) throws IOException {
        reader.readNodeStart("ThreadMemoryInfo");
        memoryConsumption = reader.readLong();
        reader.readNodeEnd("ThreadMemoryInfo");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadMemoryInfo#getMemoryConsumption()
     */
    public long getMemoryConsumption() {
        return memoryConsumption;
    }
}
