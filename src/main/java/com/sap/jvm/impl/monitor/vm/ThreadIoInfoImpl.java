/*
 * Holds a snapshot of one thread's I/O counters, read once from a diagnostic buffer by the
 * package-private constructor and then exposed unchanged through the ThreadIoInfo getters and a
 * multi-line toString. Six counters are stored; the interface's other-bytes and still-open queries
 * have no backing field and return -1, and the two deprecated network getters forward to the
 * read/written getters.
 */
package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.monitor.vm.ThreadIoInfo;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * Implementation of {@link com.sap.jvm.monitor.vm.ThreadIoInfo}.
 */
public class ThreadIoInfoImpl implements ThreadIoInfo {

    /**
     * Number of bytes read from file system.
     */
    private final long fileBytesRead;

    /**
     * Number of bytes written to file system.
     */    
    private final long fileBytesWritten;

    /**
     * Number of bytes read from network.
     */   
    private final long networkBytesRead;
    
    /**
     * Number of bytes written to network.
     */
    private final long networkBytesWritten;
    
    /**
     * Number of opened files.
     */
    private final long numberOfFilesOpened;
    
    /**
     * Number of opened sockets.
     */
    private final long numberOfSocketsOpened;

    @Override
    public String toString() {

      // Builds one "name : value" line per counter under a header, so a thread with fileBytesRead
      // 1024 yields the line "fileBytesRead : 1024".
      StringBuilder sb = new StringBuilder();
      sb.append("Thread IO statistics: \n");
      sb.append("fileBytesRead : " + fileBytesRead).append("\n");
      sb.append("fileBytesWritten : " + fileBytesWritten).append("\n");
      sb.append("networkBytesRead : " + networkBytesRead).append("\n");
      sb.append("networkBytesWritten : " + networkBytesWritten).append("\n");
      sb.append("numberOfFilesOpened : " + numberOfFilesOpened).append("\n");
      sb.append("numberOfSocketsOpened : " + numberOfSocketsOpened).append("\n");
      sb.append("");

      return sb.toString();
    }

    /**
     * Reads the counters as six consecutive longs bracketed by a "ThreadIoInfo" node start and
     * end; the field assignments follow the buffer's order, so reordering them would put each
     * value into the wrong counter. Any IOException from the reader propagates, so no object is
     * built.
     */
    ThreadIoInfoImpl(DiagBufReader reader) throws IOException {
        reader.readNodeStart("ThreadIoInfo");
        fileBytesRead = reader.readLong();
        fileBytesWritten = reader.readLong();
        networkBytesRead = reader.readLong();
        networkBytesWritten = reader.readLong();
        numberOfFilesOpened = reader.readLong();
        numberOfSocketsOpened = reader.readLong();
        reader.readNodeEnd("ThreadIoInfo");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getFileBytesRead() {
        return fileBytesRead;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getFileBytesWritten() {
        return fileBytesWritten;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getNetworkBytesRead() {
        return networkBytesRead;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public long getNetworkBytesWritten() {
        return networkBytesWritten;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public long getOtherBytesRead() {
        // Constant -1, since no other-bytes value is read from the buffer; the same holds for
        // other bytes written and for the still-open file and socket counts.
        return -1L;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public long getOtherBytesWritten() {
        return -1L;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public long getNumberOfFilesOpened() {
        return numberOfFilesOpened;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getNumberOfFilesStillOpen() {
        return -1L;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public long getNumberOfSocketsOpened() {
        return numberOfSocketsOpened;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getNumberOfSocketsStillOpen() {
        return -1L;
    }    

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public long getNetworkBytesReceived() {
        // Deprecated alias that returns exactly the network bytes read value.
        return getNetworkBytesRead();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public long getNetworkBytesSent() {
        return getNetworkBytesWritten();
    }

}
