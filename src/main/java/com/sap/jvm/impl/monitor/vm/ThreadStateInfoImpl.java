package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.monitor.ExtendedStackTraceElement;
import com.sap.jvm.monitor.vm.ThreadState;
import com.sap.jvm.monitor.vm.ThreadStateInfo;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * An instance of this class represents a {@link com.sap.jvm.monitor.vm.ThreadStateInfo} instance.
 *
 */
public final class ThreadStateInfoImpl implements ThreadStateInfo {
    private final String threadName;
    private final ThreadState threadState;
    private final boolean suspended;
    private final ExtendedStackTraceElement[] stackTrace;

    /**
     * Construct this new thread state information instance from a diagnosis buffer snapshot.
     *
     * @param reader the diagnosis buffer reader
     * @throws IOException if the reader fails to read from the stream.
     */
    ThreadStateInfoImpl(DiagBufReader reader) throws IOException{
        reader.readNodeStart("ThreadStateInfo");
        threadName = reader.readString();
        threadState = convertIndexToThreadState(reader.readInt());
        suspended = reader.readBoolean();
        stackTrace = readStackTrace(reader);
        reader.readNodeEnd("ThreadStateInfo");
    }

    /**
     * Convert the index value to the {@link ThreadState}.
     *
     * @param index the index to convert
     * @return the thread state; never <code>null</code>
     * @throws IllegalArgumentException if the index is not a valid thread state
     */
    private static ThreadState convertIndexToThreadState(int index) {
        switch(index) {
            case 0:
                return ThreadState.RUNNING;
            case 1:
                return ThreadState.WAITING_FOR_LOCK;
            case 2:
                return ThreadState.IN_WAIT_WITH_TIMEOUT;
            case 3:
                return ThreadState.IN_WAIT_WITHOUT_TIMEOUT;
            default:
                throw new IllegalArgumentException("Invalid thread state " + index);
        }
    }

    /**
     * Get the thread name.
     *
     * @return the thread name
     */
    @Override
    public String getThreadName() {
        return threadName;
    }

    /**
     * Get the thread state.
     *
     * @return the thread state; never <code>null</code>
     */
    @Override
    public ThreadState getThreadState(){
        return threadState;
    }

    /**
     * Check if the thread is suspended.
     *
      * @return <code>true</code> if the thread is suspended; <code>false</code> otherwise
     */
    @Override
    public boolean isSuspended() {
        return suspended;
    }

    /**
     * Get the thread stack trace c.f. {@link ThreadStateInfo#getStackTrace()}.
     *
     * @return the stack trace of the thread
     */
    @Override
    public ExtendedStackTraceElement[] getStackTrace() {
        return stackTrace;
    }

    /**
     * Read a stack trace from the diagnosis buffer.
     *
     * @param reader the diagnosis buffer reader
     * @return the read stack trace; never <code>null</code>
     * @throws IOException if the reader fails to read from the stream.
     */
    public static ExtendedStackTraceElement[] readStackTrace(DiagBufReader reader) throws IOException{
        // the number of stack trace elements is derived from the size of the whole node,
        // each element taking 8 entries.
        int nrOfElements = reader.readNodeStart("StackTrace")/8;
        ExtendedStackTraceElement[] result = new ExtendedStackTraceElement[nrOfElements];
        for(int i=0; i < nrOfElements; ++i) {
            String className = reader.readString();
            String methodName = reader.readString();
            String methodSig = reader.readString().replace('/', '.');
            String fileName = reader.readString();
            int lineNr = reader.readInt();
            int pcOffset = reader.readInt();
            boolean isNative = reader.readBoolean();
            boolean isCompiled = reader.readBoolean();
            result[i] = new ExtendedStackTraceElement(className, methodName, methodSig, fileName, lineNr,
                pcOffset, isNative, isCompiled);
        }
        reader.readNodeEnd("StackTrace");
        return result;
    }
}
