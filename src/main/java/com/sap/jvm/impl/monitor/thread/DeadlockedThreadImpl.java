/*
 * Reads the thread entries of a deadlock from a DiagBufReader. Each entry is a DeadlockedThread
 * node holding, in order, the thread id, the lock address, the lock name and the lock owner id.
 * The two static readers differ only in the enclosing node name, DeadlockedThreads or
 * WaitingThreads, and both size their result from the count that readNodeStart returns.
 */
package com.sap.jvm.impl.monitor.thread;

import com.sap.jvm.monitor.thread.DeadlockedThread;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.IOException;

public class DeadlockedThreadImpl implements DeadlockedThread {

    private final long id;
    private final long lockAddress;
    private final String lockName;
    private final long lockOwnerId;

    /**
     * The reads must follow the stream order id, address, name, owner, since the reader hands
     * values out in sequence.
     */
    private DeadlockedThreadImpl(DiagBufReader reader) throws IOException {
        reader.readNodeStart("DeadlockedThread");
        this.id = reader.readLong();
        this.lockAddress = reader.readLong();
        this.lockName = reader.readString();
        this.lockOwnerId = reader.readLong();
        reader.readNodeEnd("DeadlockedThread");
    }

    public long getId() {
        return id;
    }

    public long getLockAddress() {
        return lockAddress;
    }

    public String getLockName() {
        return lockName;
    }

    /**
     * Returns the owning thread's id, not a thread object.
     */
    public long getLockOwner() {
        return lockOwnerId;
    }

    public static DeadlockedThreadImpl[] readDeadlockedThreads(DiagBufReader reader) throws IOException {
        int nrOfThreads = reader.readNodeStart("DeadlockedThreads");
        DeadlockedThreadImpl[] result = new DeadlockedThreadImpl[nrOfThreads];
        for (int i = 0; i < nrOfThreads; i++) {
            result[i] = new DeadlockedThreadImpl(reader);
        }
        reader.readNodeEnd("DeadlockedThreads");
        return result;
    }

    /**
     * Uses the same entry format as readDeadlockedThreads; a count of zero yields an empty array.
     */
    public static DeadlockedThreadImpl[] readWaitingThreads(DiagBufReader reader) throws IOException {
        int nrOfThreads = reader.readNodeStart("WaitingThreads");
        DeadlockedThreadImpl[] result = new DeadlockedThreadImpl[nrOfThreads];
        for (int i = 0; i < nrOfThreads; i++) {
            result[i] = new DeadlockedThreadImpl(reader);
        }
        reader.readNodeEnd("WaitingThreads");
        return result;
    }

}
