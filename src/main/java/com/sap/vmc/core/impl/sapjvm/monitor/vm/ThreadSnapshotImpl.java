package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.vmc.core.monitor.vm.ThreadAppInfo;
import com.sap.vmc.core.monitor.vm.ThreadIOInfo;
import com.sap.vmc.core.monitor.vm.ThreadMemoryInfo;
import com.sap.vmc.core.monitor.vm.ThreadSnapshot;
import com.sap.vmc.core.monitor.vm.ThreadStateInfo;
import com.sap.vmc.core.monitor.vm.ThreadTimeInfo;
import com.sap.vmc.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * Implements interface {@link ThreadSnapshot}.
 * 
 * @deprecated For internal use only
 */
@SuppressWarnings("javadoc")
@Deprecated
public class ThreadSnapshotImpl implements ThreadSnapshot {

    private final int threadId;
    private final ThreadTimeInfo timeInfo;
    private final ThreadMemoryInfo memoryInfo;
    private final ThreadIOInfo ioInfo;
    private final ThreadStateInfo stateInfo;
    private final ThreadAppInfo appInfo;

    /**
     * Reads all thread snapshots from a diagnosis buffer.
     * 
     * @param reader
     *            diagnosis buffer reader
     * @return snapshots of running threads in this VM
     * @throws IOException
     *             if reading from the diagnosis buffer fails
     */
    public static ThreadSnapshotImpl[] readThreadSnapshots(DiagBufReader reader) throws IOException {

        int nrOfThreads = reader.readNodeStart("ThreadSnapshots");
        ThreadSnapshotImpl[] result = new ThreadSnapshotImpl[nrOfThreads];
        for (int i = 0; i < nrOfThreads; i++) {
            result[i] = new ThreadSnapshotImpl(reader);
        }
        reader.readNodeEnd("ThreadSnapshots");

        return result;
    }

    /**
     * Constructor
     * @param reader
     * @throws IOException
     */
    ThreadSnapshotImpl(DiagBufReader reader) throws IOException {
        reader.readNodeStart("ThreadSnapshot");
        threadId = (int) reader.readLong();
        timeInfo = new ThreadTimeInfoImpl(reader);
        memoryInfo = new ThreadMemoryInfoImpl(reader);
        ioInfo = new ThreadIOInfoImpl();
        stateInfo = new ThreadStateInfoImpl(reader);
        appInfo = new ThreadAppInfoImpl(reader);
        // the I/O node: 6 longs, not read by this API
        reader.readNodeStart("ThreadIoInfo");
        for (int i = 0; i < 6; i++) {
            reader.readLong();
        }
        reader.readNodeEnd("ThreadIoInfo");
        reader.readNodeEnd("ThreadSnapshot");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadSnapshot#getNumericalThreadId()
     */
    public int getNumericalThreadId() {
        return threadId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadSnapshot#getThreadTimeInfo()
     */
    public ThreadTimeInfo getThreadTimeInfo() {
        return timeInfo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadSnapshot#getThreadMemoryInfo()
     */
    public ThreadMemoryInfo getThreadMemoryInfo() {
        return memoryInfo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadSnapshot#getThreadIOInfo()
     */
    public ThreadIOInfo getThreadIOInfo() {
        return ioInfo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadSnapshot#getThreadStateInfo()
     */
    public ThreadStateInfo getThreadStateInfo() {
        return stateInfo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadSnapshot#getThreadAppInfo()
     */
    public ThreadAppInfo getThreadAppInfo() {
        return appInfo;
    }

}
