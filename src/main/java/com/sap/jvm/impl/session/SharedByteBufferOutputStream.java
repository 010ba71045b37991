/*
 * Writes bytes into shared-memory buffers obtained one at a time for a session chunk through
 * SharedSessionChunkImpl.newChunkBuffer, filling the current buffer before requesting another.
 * close passes the last buffer to releaseChunkBuffers.
 */
package com.sap.jvm.impl.session;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * <p>An output stream writing data to a {@link SharedSessionChunkImpl}.
 */
class SharedByteBufferOutputStream extends OutputStream {
	
	private int sessionHandle;
	private int chunkId;
    private static final int DEFAULT_BUFSIZE = 64 * 1024;
    /**
     * Read once at class initialization from the com.sap.jvm.session.ChunkBufferSize property,
     * defaulting to 64 KiB.
     */
    private static final int BUFSIZE = Configuration.getChunkBufferSize(DEFAULT_BUFSIZE);
    private ByteBuffer curBuf;

    SharedByteBufferOutputStream(int sessionHandle, int chunkId) throws SharedDataAccessExceptionImpl, OutOfSharedMemoryExceptionImpl {
		this.sessionHandle = sessionHandle;
		this.chunkId = chunkId;
        curBuf = newBuffer(BUFSIZE);
    }
    
    public void write(byte[] b, int off, int len) throws IOException {
        int fits = curBuf.remaining();
        if (len <= fits) {
            curBuf.put(b, off, len);
        } else {
            curBuf.put(b, off, fits);
            int remainder = len - fits;
            // The overflow goes into a single new buffer sized at least the remainder; e.g. with
            // 100 bytes free and len 70000 under the default, 100 bytes fill the old buffer and
            // 69900 go to a new 69900-byte buffer.
            newBuffer(remainder).put(b, off + fits, remainder);
        }
    }
    
    public void write(int b) throws IOException {
        if (curBuf.remaining() > 0)
            curBuf.put((byte) b);
        else
            newBuffer(1).put((byte) b);
    }
    
    private ByteBuffer newBuffer(int minSize) throws SharedDataAccessExceptionImpl, OutOfSharedMemoryExceptionImpl {
        // Never smaller than BUFSIZE, so a one-byte write still gets a full-size buffer.
        int size = Math.max(minSize, BUFSIZE);
        curBuf = SharedSessionChunkImpl.newChunkBuffer(sessionHandle, chunkId, size);
        return curBuf;
    }
    
    public void close() throws IOException {
    	SharedSessionChunkImpl.releaseChunkBuffers(sessionHandle, chunkId, curBuf);
    }
}
