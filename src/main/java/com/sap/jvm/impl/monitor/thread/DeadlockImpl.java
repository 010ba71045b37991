/*
 * Builds deadlock records from a DiagBufReader stream. readDeadlocks reads a Deadlocks node whose
 * count sizes the result, then each constructor consumes one Deadlock node holding the deadlocked
 * threads followed by the waiting threads. The reader is consumed in sequence, so these reads must
 * keep this order.
 */
package com.sap.jvm.impl.monitor.thread;

import com.sap.jvm.monitor.thread.Deadlock;
import com.sap.jvm.monitor.thread.DeadlockedThread;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.IOException;

public class DeadlockImpl implements Deadlock {

    /**
     * Shared by all reads and advanced once per readDeadlocks call, not once per deadlock.
     */
    private static long globalDetectionCounter = 0;

    private final DeadlockedThread[] threads;
    private final DeadlockedThread[] waitingThreads;
    private long detectionCount;

    private DeadlockImpl(DiagBufReader reader, long nrOfDetection) throws IOException {
        reader.readNodeStart("Deadlock");
        this.threads = DeadlockedThreadImpl.readDeadlockedThreads(reader);
        this.waitingThreads = DeadlockedThreadImpl.readWaitingThreads(reader);
        this.detectionCount = nrOfDetection;
        reader.readNodeEnd("Deadlock");
    }

    public DeadlockedThread[] getThreads() {
        return threads;
    }

    public DeadlockedThread[] getWaitingThreads() {
        return waitingThreads;
    }

    public static DeadlockImpl[] readDeadlocks(DiagBufReader reader) throws IOException {
        // A count of zero gives an empty array, yet the counter below is still advanced.
        int nrOfDeadlocks = reader.readNodeStart("Deadlocks");
        DeadlockImpl[] result = new DeadlockImpl[nrOfDeadlocks];
        // All deadlocks from one read share one detection number; the third call stamps each of
        // its deadlocks with 3.
        globalDetectionCounter++;
        final long detectionCount = globalDetectionCounter;
        for (int i = 0; i < nrOfDeadlocks; i++) {
            result[i] = new DeadlockImpl(reader, detectionCount);
        }
        reader.readNodeEnd("Deadlocks");
        return result;
    }

}
