package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.monitor.vm.ThreadAppInfo;
import com.sap.jvm.monitor.vm.ThreadIoInfo;
import com.sap.jvm.monitor.vm.ThreadMemoryInfo;
import com.sap.jvm.monitor.vm.ThreadSnapshot;
import com.sap.jvm.monitor.vm.ThreadStateInfo;
import com.sap.jvm.monitor.vm.ThreadTimeInfo;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * This class holds snapshot information of a specific thread.
 */
public class ThreadSnapshotImpl implements ThreadSnapshot {
    /**
     * Read thread snapshots from diagnosis buffer.
     *
     * @param reader the diagnosis buffer reader
     * @return the read thread snapshots; never <code>null</code>
     * @throws IOException in case of a stream failure.
     */
    public static ThreadSnapshotImpl[] readThreadSnapshots(DiagBufReader reader) throws IOException{
        int nrOfThreads = reader.readNodeStart("ThreadSnapshots");
        ThreadSnapshotImpl[] result = new ThreadSnapshotImpl[nrOfThreads];
        for(int i=0; i < nrOfThreads; ++i){
            result[i] = new ThreadSnapshotImpl(reader);
        }
        reader.readNodeEnd("ThreadSnapshots");
        return result;
    }

    private final long threadId;
    private final ThreadTimeInfo timeInfo;
    private final ThreadMemoryInfo memoryInfo;
    private final ThreadStateInfo stateInfo;
    private final ThreadAppInfo appInfo;
    private final ThreadIoInfo ioInfo;
    
    /** Construct this ThreadSnapshot instance from a diagnosis buffer snapshot.
     *
     * @param reader the diagnosis buffer reader
     * @throws IOException if the reader fails to read from the stream.
     */
    ThreadSnapshotImpl(DiagBufReader reader) throws IOException{
        reader.readNodeStart("ThreadSnapshot");
        threadId = reader.readLong();
        timeInfo = new ThreadTimeInfoImpl(reader);
        memoryInfo = new ThreadMemoryInfoImpl(reader);
        stateInfo = new ThreadStateInfoImpl(reader);
        appInfo = new ThreadAppInfoImpl(reader);
        ioInfo = new ThreadIoInfoImpl(reader);
        reader.readNodeEnd("ThreadSnapshot");
    }

    /**
     * Get the thread id.
     *
     * @return the thread id
     */
    @Override
    public long getThreadId() {
        return threadId;
    }

    /**
     * Get the thread time information.
     *
     * @return the thread time information; never <code>null</code>
     */
    @Override
    public ThreadTimeInfo getThreadTimeInfo(){
        return timeInfo;
    }

    /**
     * Get the thread memory information.
     *
     * @return the thread memory information; never <code>null</code>
     */
    @Override
    public ThreadMemoryInfo getThreadMemoryInfo(){
        return memoryInfo;
    }

    /**
     * Get the thread state information.
     *
     * @return the thread state information; never <code>null</code>
     */
    @Override
    public ThreadStateInfo getThreadStateInfo(){
        return stateInfo;
    }

    /**
     * Get the thread application information.
     *
     * @return the thread application information.
     */
    @Override
    public ThreadAppInfo getThreadAppInfo() {
        return appInfo;
    }

    /**
     * Get the thread IO information.
     *
     * @return the thread IO information.
     */
    @Override
    public ThreadIoInfo getThreadIoInfo() {
        return ioInfo;
    }
}
