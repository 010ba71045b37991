package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.vmc.core.monitor.ExtendedStackTraceElement;
import com.sap.vmc.core.monitor.vm.ThreadConstants;
import com.sap.vmc.core.monitor.vm.ThreadStateInfo;
import com.sap.vmc.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * Implements interface {@link ThreadStateInfo}.
 * 
 * @deprecated For internal use only
 */
@SuppressWarnings("javadoc")
@Deprecated
public final class ThreadStateInfoImpl implements ThreadStateInfo {

    private final String threadName;
    private final int threadState;
    private final boolean suspended;
    private final int scheduleCount;
    private final ExtendedStackTraceElement[] stackTrace;

    /**
     * Constructor
     * @param reader
     * @throws IOException
     */
    ThreadStateInfoImpl(DiagBufReader reader) throws IOException {

        reader.readNodeStart("ThreadStateInfo");
        threadName = reader.readString();
        // the state as com.sap.jvm reads it: running, waiting for a lock, in wait with or without timeout
        threadState = new int[] { ThreadConstants.RUNNING, ThreadConstants.WAITING_FOR_LOCK,
                ThreadConstants.IN_WAIT_WITH_TIMEOUT, ThreadConstants.IN_WAIT_WITHOUT_TIMEOUT }[reader.readInt()];
        suspended = reader.readBoolean();
        scheduleCount = -1;
        stackTrace = readStackTrace(reader);
        reader.readNodeEnd("ThreadStateInfo");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadStateInfo#getThreadName()
     */
    public String getThreadName() {
        return threadName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadStateInfo#getThreadState()
     */
    public int getThreadState() {
        return threadState;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadStateInfo#isSuspended()
     */
    public boolean isSuspended() {
        return suspended;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadStateInfo#getScheduleCount()
     */
    public int getScheduleCount() {
        return scheduleCount;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadStateInfo#getStackTrace()
     */
    public ExtendedStackTraceElement[] getStackTrace() {
        return stackTrace;
    }

    /**
     * Reads a stack trace from the diagnosis buffer; each frame consists of eight values.
     * @param reader
     * @return
     * @throws IOException
     */
    public static ExtendedStackTraceElement[] readStackTrace(DiagBufReader reader) throws IOException {
        int nrOfElements = reader.readNodeStart("StackTrace");
        nrOfElements = nrOfElements / 8;
        ExtendedStackTraceElement[] result = new ExtendedStackTraceElement[nrOfElements];
        for (int i = 0; i < nrOfElements; i++) {
            String className = reader.readString();
            String methodName = reader.readString();
            String methodSig = reader.readString().replace('/', '.');
            String fileName = reader.readString();
            int lineNr = reader.readInt();
            int pcOffset = reader.readInt();
            boolean isNative = reader.readBoolean();
            boolean isCompiled = reader.readBoolean();
            result[i] = new ExtendedStackTraceElement(className, methodName, methodSig, fileName, lineNr, pcOffset,
                    isNative, isCompiled);
        }
        reader.readNodeEnd("StackTrace");
        return result;
    }
}
