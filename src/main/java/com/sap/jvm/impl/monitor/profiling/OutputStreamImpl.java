/*
 * Collects bytes written through write in a growable array and, on each flush, passes the pending
 * range to a ProfilingControl created in the constructor, then resets the buffer. close stops that
 * control and releases the control and the buffer.
 */
package com.sap.jvm.impl.monitor.profiling;

import com.sap.jvm.impl.profiling.ProfilingControl;

import java.io.IOException;
import java.io.OutputStream;

/**
 * {@link java.io.OutputStream} that collects written bytes and sends them as a command
 * to the profiling control on flush.
 */
public class OutputStreamImpl extends OutputStream {

    private static final int MAPPING_BUFFER_SIZE = 5 * 1024 * 1024;

    private static final int EVENT_BUFFER_SIZE = 5 * 1024 * 1024;

    private static final int COMMAND_BUFFER_SIZE = 10 * 1024;

    private ProfilingControl profilingControl;

    private byte[] data;

    private int offset;

    OutputStreamImpl(String fileNamePrefix) {
        profilingControl = new ProfilingControl(fileNamePrefix, MAPPING_BUFFER_SIZE, EVENT_BUFFER_SIZE);
        data = new byte[COMMAND_BUFFER_SIZE];
        offset = 0;
    }
    
    @Override
    public void write(int b) {
        // When the buffer is full its capacity doubles and the earlier bytes are copied over. For
        // example, the 10240-byte start grows to 20480 on the 10241st byte.
        if (offset >= data.length) {
            byte[] oldData = data;
            data = new byte[2 * data.length];
            System.arraycopy(oldData, 0, data, 0, oldData.length);
        }
        data[offset++] = (byte) b;
    }

    @Override
    public synchronized void flush() throws IOException {
        // A deleted run is reported as an IOException before anything is sent.
        if (!profilingControl.isValid()) {
            throw new IOException("Profiling run has been deleted meanwhile.");
        }
        profilingControl.sendCommand(data, 0, offset);
        // Resetting offset reuses the grown array, so its capacity is never shrunk.
        offset = 0;
    }

    @Override
    public synchronized void close() {
        // The null check makes a second close do nothing.
        if (profilingControl != null) {
            profilingControl.stop();
            profilingControl = null;
            data = null;
        }
    }
}
