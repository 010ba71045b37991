package com.sap.vmc.core.impl.sapjvm.monitor.profiling;

import com.sap.jvm.impl.profiling.ProfilingControl;

import java.io.OutputStream;

/**
 * Class to wrap profiling control.
 * @deprecated For internal use only
 */
@SuppressWarnings("javadoc")
@Deprecated
public class OutputStreamImpl extends OutputStream {

    private static final int MAPPING_BUFFER_SIZE = 5 * 1024 * 1024;     // 5MB

    private static final int EVENT_BUFFER_SIZE = 5 * 1024 * 1024;     // 5MB

    private static final int COMMAND_BUFFER_SIZE = 10 * 1024;   // 10KB
    
    private static final int JDWP_HEADER_SIZE = 11;     // The size of the JDWP packet (Request) header (11 bytes)

    private ProfilingControl profilingControl;

    private byte[] data;

    private int offset;

    /**
     * Constructor. 
     * 
     * @param filePrefix the file prefix for the memory mapped files
     */
     OutputStreamImpl(String filePrefix) {
        profilingControl = new ProfilingControl(filePrefix, MAPPING_BUFFER_SIZE, EVENT_BUFFER_SIZE);
        data = new byte[COMMAND_BUFFER_SIZE];
        offset = 0;
    }

    @Override
    public void write(int b) {
        if (offset >= data.length) {
            byte[] oldData = data;
            data = new byte[2 * data.length];
            System.arraycopy(oldData, 0, data, 0, oldData.length);
        }
        data[offset++] = (byte) b;
    }

    @Override
    public void flush() {
        if (offset > JDWP_HEADER_SIZE) {
            profilingControl.sendCommand(data, JDWP_HEADER_SIZE, offset - JDWP_HEADER_SIZE);
        }
        offset = 0;
    }

    @Override
    public synchronized void close() {
        if (profilingControl != null) {
            profilingControl.stop();
            profilingControl = null;
            data = null;
        }
    }
}
