package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.monitor.vm.ThreadMemoryInfo;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * Instance of this class represents a {@link com.sap.jvm.monitor.vm.ThreadMemoryInfo} instance.
 *
 */
public class ThreadMemoryInfoImpl implements ThreadMemoryInfo {

    private final long memoryConsumption;

    /**
     * Construct the ThreadMemoryInfo instance from a diagnosis buffer snapshot.
     *
     * @param reader the diagnosis buffer reader
     * @throws IOException if the reader fails to read from the stream.
     */
    ThreadMemoryInfoImpl(DiagBufReader reader) throws IOException{
        reader.readNodeStart("ThreadMemoryInfo");
        memoryConsumption = reader.readLong();
        reader.readNodeEnd("ThreadMemoryInfo");
    }

    /**
     * @return the memoryConsumption
     */
    public long getMemoryConsumption() {
        return memoryConsumption;
    }

    @Override
    public String toString() {
        return "Consumption: " + memoryConsumption;
    }
}
