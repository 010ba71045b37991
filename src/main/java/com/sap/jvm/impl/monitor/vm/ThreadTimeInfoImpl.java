package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.monitor.vm.ThreadTimeInfo;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * An instance of this class corresponds to a {@link com.sap.jvm.monitor.vm.ThreadTimeInfo} instance.
 *
 */
public class ThreadTimeInfoImpl implements ThreadTimeInfo {
    private final long cpuTime;
    private final long systemTime;
    private final long userTime;

    /**
     * Constructs this thread time information instance from the stream.
     *
     * @param reader the diagnosis buffer reader
     * @throws IOException if the reader fails to read from the stream.
     */
    ThreadTimeInfoImpl(DiagBufReader reader) throws IOException{
        reader.readNodeStart("ThreadTimeInfo");
        cpuTime = reader.readLong();
        systemTime = reader.readLong();
        userTime = reader.readLong();
        reader.readNodeEnd("ThreadTimeInfo");
    }

    /**
     * Get the thread's cpu time consumption.
     *
     * @return the cpu time
     */
    @Override
    public long getCpuTime(){
        return cpuTime;
    }

    /**
     * Get the thread's system time consumption.
     *
     * @return the system time
     */
    @Override
    public long getSystemTime(){
     return systemTime;
    }

    /**
     * Get the thread's user time consumption.
     *
     * @return the user time
     */
    @Override
    public long getUserTime(){
        return userTime;
    }

    @Override
    public String toString(){
        return "cpuTime: " + cpuTime + ", systemTime: " + systemTime + ", userTime: " + userTime;
    }
}
