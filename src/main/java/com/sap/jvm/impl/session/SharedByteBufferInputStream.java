/*
 * Reads sequentially through the array of ByteBuffers that SharedSessionChunkImpl returns for one
 * session chunk, tracking the index of the current buffer. Each read, skip or available call works
 * on the current buffer alone and, once it is exhausted, steps to the next buffer and rewinds it,
 * so a single call never spans two buffers. close hands the chunk's buffers back through
 * releaseChunkBuffers.
 */
package com.sap.jvm.impl.session;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * <p>An input stream reading data from a {@link SharedSessionChunkImpl}.
 */
class SharedByteBufferInputStream extends InputStream {
	
	private int sessionHandle;
	private int chunkId;
    private int bufIdx;
    private ByteBuffer[] buffers;
    
    SharedByteBufferInputStream(int sessionHandle, int chunkId) throws SharedDataAccessExceptionImpl {
    	this.sessionHandle = sessionHandle;
    	this.chunkId = chunkId;
        this.buffers = SharedSessionChunkImpl.getChunkBuffers(sessionHandle, chunkId);
    }
    
    public int available() throws IOException {
    	if (buffers.length == 0)
    		return 0;
        // bufIdx starts at 0 and advances by at most one per call, so an empty buffer followed by
        // non-empty ones makes this report 0 for that call.
        ByteBuffer curBuf = buffers[bufIdx];
        int avail = curBuf.remaining();
        if (avail <= 0) {
            if (bufIdx + 1 >= buffers.length)
                return 0;
            curBuf = buffers[++bufIdx];
            curBuf.rewind();
            avail = curBuf.remaining();
        }
        return avail;
    }
	
	public int read() throws IOException {
		if (buffers.length == 0)
			return -1;
        ByteBuffer curBuf = buffers[bufIdx];
        if (curBuf.remaining() <= 0) {
            if (bufIdx + 1 >= buffers.length)
                return -1;
            curBuf = buffers[++bufIdx];
            curBuf.rewind();
        }
		// Masking yields 0 to 255, so a data byte of -1 is not confused with the end-of-stream
		// value.
		return curBuf.get() & 0xff;
	}
	
	public int read(byte[] b, int off, int len) throws IOException {
		if (buffers.length == 0)
			return -1;
        ByteBuffer curBuf = buffers[bufIdx];
        // At most len bytes come from the current buffer; e.g. with 10 bytes left there and len
        // 50, this returns 10 and the next call continues in the following buffer.
        int avail = Math.min(len, curBuf.remaining());
        if (avail <= 0) {
            if (bufIdx + 1 >= buffers.length)
                return -1;
            curBuf = buffers[++bufIdx];
            curBuf.rewind();
            avail = Math.min(len, curBuf.remaining());
        }
		curBuf.get(b, off, avail);
		return avail;
	}
	
	public long skip(long n) throws IOException {
		if (buffers.length == 0)
			return 0;
        ByteBuffer curBuf = buffers[bufIdx];
        // n is clamped to Integer.MAX_VALUE before the int cast so a large long cannot wrap to a
        // negative count.
        int avail = Math.min((int) Math.min(n, Integer.MAX_VALUE), curBuf.remaining());
        if (avail <= 0) {
            if (bufIdx + 1 >= buffers.length)
                return 0;
            curBuf = buffers[++bufIdx];
            curBuf.rewind();
            avail = Math.min((int) Math.min(n, Integer.MAX_VALUE), curBuf.remaining());
        }
		curBuf.position(curBuf.position() + avail);
		return avail;
	}
    
    public void close() throws IOException {
		SharedSessionChunkImpl.releaseChunkBuffers(sessionHandle, chunkId, null);
    }
}
