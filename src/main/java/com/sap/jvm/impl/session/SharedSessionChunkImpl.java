/*
 * Reads and writes the serialized content of one chunk of a shared session, which is kept in
 * shared memory as a list of raw byte buffers. setContent and getContent wrap chunk-bound byte
 * streams in object streams. The package-level methods hand out the chunk's buffers, allocate new
 * ones and end a reservation, each while holding the session handle lock. A chunk is reserved by
 * storing the caller's global thread id as its accessor, and a reservation left by a thread id no
 * longer reported valid is dropped. Chunk size and the session's total size are changed together
 * on every buffer change.
 */
package com.sap.jvm.impl.session;

import com.sap.jvm.impl.session.raw.Raw;
import com.sap.jvm.impl.session.raw.RawAddressArray;
import com.sap.jvm.impl.session.raw.RawByteArray;
import com.sap.jvm.impl.session.raw.RawChunk;
import com.sap.jvm.impl.session.raw.RawSession;

import java.io.IOException;
import java.io.ObjectStreamClass;
import java.nio.ByteBuffer;

public class SharedSessionChunkImpl {
    /**
     * Accessors for the raw layouts, fetched once and used by every method to read and write raw
     * structures addressed by long values.
     */
    private static final RawSession rawSessionKlass = RawSession.klass();
    private static final RawChunk rawChunkKlass = RawChunk.klass();
    private static final RawByteArray rawByteArrayKlass = RawByteArray.klass();
    private static final RawAddressArray rawAddressArrayKlass = RawAddressArray.klass();
    private static final Raw rawKlass = Raw.klass();

    /**
     * Only static methods are used, and constructing throws so that no instance is ever made.
     */
    private SharedSessionChunkImpl() {
        throw new InternalError("don't instantiate");
    }

    /**
     * The name comes from the chunk id alone, through the store's lookup; the session handle is
     * not consulted and no lock is taken.
     */
    public static String getChunkName(int sessionHandle, int chunkId) throws SharedDataAccessExceptionImpl {
        return SharedSessionStoreImpl.lookupChunkName(chunkId);
    }

    public static long getChunkSize(int sessionHandle, int chunkId) throws SharedDataAccessExceptionImpl {
        // The session handle stays locked while the raw session is read, and it is released in
        // finally whatever the outcome.
        SharedPoolImpl.lockHandle(sessionHandle);
        try {
            long rawSession = SharedPoolImpl.getItem(sessionHandle, RawSession.TYPE);

            long rawChunkArray = rawSessionKlass.getChunkArray(rawSession);

            // A zero address means that no chunk is registered under this id.
            long rawChunk = rawAddressArrayKlass.get(rawChunkArray, chunkId);
            if (rawChunk == 0) {
                throw new SharedDataAccessExceptionImpl("no chunk with id " + chunkId);
            }

            return rawChunkKlass.getSize(rawChunk);
        } finally {
            SharedPoolImpl.unlockHandle(sessionHandle);
        }
    }

    public static void setContent(int sessionHandle, int chunkId, Object content, SerializationCallbackImpl callback)
            throws SharedDataAccessExceptionImpl, OutOfSharedMemoryExceptionImpl, IOException {
        SharedByteBufferOutputStream bbOut = null;
        SharedSessionChunkOutputStream objOut = null;
        try {
            // The byte stream is bound to the chunk first, because the object stream's constructor
            // already writes its stream header into it.
            bbOut = new SharedByteBufferOutputStream(sessionHandle, chunkId);
            objOut = new SharedSessionChunkOutputStream(bbOut, callback);
            objOut.writeObject(content);
        } finally {
            // close the outer stream, which also closes the inner one;
            // close the inner stream alone only if the outer one was never created.
            if (objOut != null) {
                try {
                    objOut.close();
                } finally {
                    bbOut.close(); // releases the chunk also when the outer close failed
                }
            } else if (bbOut != null) {
                bbOut.close();
            }
        }
    }

    /**
     * Handed to the caller's deserialization callback so that it can fall back to the stream's
     * default class resolution without reading the annotation a second time. Only the two resolve
     * methods are meant to be used.
     */
    private static class BackDelegationCallbackAdaptor implements DeserializationCallbackImpl {
        private final SharedSessionChunkInputStream inputStream;

        BackDelegationCallbackAdaptor(SharedSessionChunkInputStream inputStream) {
            this.inputStream = inputStream;
        }

        /**
         * The stream has already read the annotation, so it is ignored here.
         */
        public Class resolveClass(ObjectStreamClass desc, Object annotation)
                throws ClassNotFoundException, IOException {
            return inputStream.delegateResolveClass(desc);
        }

        public Object resolveObject(Object obj) {
            throw new InternalError("should not be called");
        }

        public Class resolveProxyClass(String[] interfaces, Object annotation)
                throws ClassNotFoundException, IOException {
            return inputStream.delegateResolveProxyClass(interfaces);
        }

        public void setBackDelegationCallback(DeserializationCallbackImpl backDelegationCallback) {
            throw new InternalError("should not be called");
        }

    }

    public static Object getContent(int sessionHandle, int chunkId, DeserializationCallbackImpl callback)
            throws SharedDataAccessExceptionImpl, IOException, ClassNotFoundException {
        SharedByteBufferInputStream bbIn = null;
        SharedSessionChunkInputStream objIn = null;
        try {
            bbIn = new SharedByteBufferInputStream(sessionHandle, chunkId);
            // An empty chunk yields null without building an object stream, since
            // ObjectInputStream's constructor reads a header that an empty chunk does not have.
            if (bbIn.available() == 0) {
                return null;
            }
            objIn = new SharedSessionChunkInputStream(bbIn, callback);
            // This must happen before readObject so that class resolution during reading can
            // already delegate back to objIn.
            callback.setBackDelegationCallback(new BackDelegationCallbackAdaptor(objIn));
            return objIn.readObject();
        } finally {
            // close the outer stream, which also closes the inner one;
            // close the inner stream alone only if the outer one was never created.
            if (objIn != null) {
                objIn.close();
            } else if (bbIn != null) {
                bbIn.close();
            }
        }
    }

    /**
     * Returns views over every raw buffer of the chunk and reserves the chunk for the calling
     * thread. Unlike newChunkBuffer, it fails even when this same thread already holds the
     * reservation, because any non-zero accessor is rejected.
     */
    static ByteBuffer[] getChunkBuffers(int sessionHandle, int chunkId)
            throws SharedDataAccessExceptionImpl {
        SharedPoolImpl.lockHandle(sessionHandle);
        try {
            long rawSession = SharedPoolImpl.getItem(sessionHandle, RawSession.TYPE);

            long rawChunkArray = rawSessionKlass.getChunkArray(rawSession);

            long rawChunk = rawAddressArrayKlass.get(rawChunkArray, chunkId);
            if (rawChunk == 0) {
                throw new SharedDataAccessExceptionImpl("no chunk with id " + chunkId);
            }

            // The current thread's global id is the value stored as the chunk's accessor.
            long gtid = rawKlass.getGlobalThreadId(Thread.currentThread().getId());
            long accessor = getAccessorCheckingLiveness(rawChunk, gtid);
            if (accessor != 0) {
                throw new SharedDataAccessExceptionImpl("chunk reserved by VM ID " + rawKlass.extractVmId(accessor)
                                + ", VM unique ID " + rawKlass.extractVmUid(accessor) + ", thread ID "
                                + rawKlass.extractThreadId(accessor));
            }
            // The reservation stays set after return, and releaseChunkBuffers clears it.
            rawChunkKlass.setAccessor(rawChunk, gtid);

            // Each buffer spans the full length of its raw byte array.
            return asByteBuffers(rawChunkKlass.getBuffers(rawChunk), rawChunkKlass.getNumBuffers(rawChunk));
        } finally {
            SharedPoolImpl.unlockHandle(sessionHandle);
        }
    }

    /**
     * Appends a new buffer of size bytes to the chunk and returns it. A thread that does not yet
     * hold the chunk reserves it and discards the old content; later calls by the same holder only
     * append. Example: a chunk of 300 bytes in two buffers gets a first call with size 100. Both
     * buffers are destroyed and 300 is taken off the session total, then 100 is added, which
     * leaves chunk size 100 and one buffer.
     */
    static ByteBuffer newChunkBuffer(int sessionHandle, int chunkId, int size)
            throws SharedDataAccessExceptionImpl, OutOfSharedMemoryExceptionImpl {
        SharedPoolImpl.lockHandle(sessionHandle);
        try {
            long rawSession = SharedPoolImpl.getItem(sessionHandle, RawSession.TYPE);

            long rawChunkArray = rawSessionKlass.getChunkArray(rawSession);

            long rawChunk = rawAddressArrayKlass.get(rawChunkArray, chunkId);
            if (rawChunk == 0) {
                throw new SharedDataAccessExceptionImpl("no chunk with id " + chunkId);
            }

            int numBuffers = rawChunkKlass.getNumBuffers(rawChunk);
            long rawBuffers = rawChunkKlass.getBuffers(rawChunk);

            long gtid = rawKlass.getGlobalThreadId(Thread.currentThread().getId());
            long accessor = getAccessorCheckingLiveness(rawChunk, gtid);
            // The chunk is free, so it is reserved and its content is started over.
            if (accessor == 0) {
                rawChunkKlass.setAccessor(rawChunk, gtid);

                for (int i = 0; i < numBuffers; i++) {
                    // Each slot is zeroed after its buffer is destroyed so that no stale address
                    // stays in the array.
                    rawByteArrayKlass.destroy(rawAddressArrayKlass.get(rawBuffers, i));
                    rawAddressArrayKlass.set(rawBuffers, i, 0);
                }
                numBuffers = 0;
                rawChunkKlass.setNumBuffers(rawChunk, numBuffers);

                // recompute chunk and session sizes
                long oldSize = rawChunkKlass.getSize(rawChunk);
                // The old size is subtracted from the session total before the chunk size is
                // reset, so the total loses exactly what this chunk held.
                rawSessionKlass.setTotalSize(rawSession, rawSessionKlass.getTotalSize(rawSession) - oldSize);
                rawChunkKlass.setSize(rawChunk, 0);
            } else if (accessor != gtid) {
                // The chunk is held by another live thread; the message splits the accessor into
                // VM id, VM unique id and thread id.
                throw new SharedDataAccessExceptionImpl("chunk reserved by VM ID " + rawKlass.extractVmId(accessor)
                        + ", VM unique ID " + rawKlass.extractVmUid(accessor) + ", thread ID "
                        + rawKlass.extractThreadId(accessor));
            }

            int length = rawAddressArrayKlass.length(rawBuffers);
            // The array doubles when the new entry would fill it, so a free slot remains after
            // adding. For example, with length 4 and 3 buffers, the array grows to 8 before the
            // fourth buffer is stored.
            if (numBuffers + 1 >= length) {
                rawBuffers = rawAddressArrayKlass.resize(rawBuffers, length * 2);
                // The chunk is pointed at the address that resize returned.
                rawChunkKlass.setBuffers(rawChunk, rawBuffers);
            }

            long rawBuffer = rawByteArrayKlass.create(size);
            rawAddressArrayKlass.set(rawBuffers, numBuffers, rawBuffer);
            // The count is raised only after the slot is filled. Both sizes grow by the full
            // requested size, and releaseChunkBuffers later trims that to what was written.
            rawChunkKlass.setNumBuffers(rawChunk, numBuffers + 1);

            // recompute chunk and session size
            rawChunkKlass.setSize(rawChunk, rawChunkKlass.getSize(rawChunk) + size);
            rawSessionKlass.setTotalSize(rawSession, rawSessionKlass.getTotalSize(rawSession) + size);

            return asByteBuffer(rawBuffer);
        } finally {
            SharedPoolImpl.unlockHandle(sessionHandle);
        }
    }

    /**
     * Ends a reservation. When curBuf is given, the last buffer is trimmed to curBuf's position,
     * and both sizes change by the difference; a 100-byte last buffer with position 40 shrinks
     * both by 60. A chunk that no thread holds is left unchanged, and one held by another live
     * thread raises IllegalStateException.
     */
    static void releaseChunkBuffers(int sessionHandle, int chunkId, ByteBuffer curBuf)
            throws SharedDataAccessExceptionImpl, OutOfSharedMemoryExceptionImpl {
        SharedPoolImpl.lockHandle(sessionHandle);
        try {
            long rawSession = SharedPoolImpl.getItem(sessionHandle, RawSession.TYPE);

            long rawChunkArray = rawSessionKlass.getChunkArray(rawSession);

            long rawChunk = rawAddressArrayKlass.get(rawChunkArray, chunkId);
            if (rawChunk == 0) {
                throw new SharedDataAccessExceptionImpl("no chunk with id " + chunkId);
            }

            long gtid = rawKlass.getGlobalThreadId(Thread.currentThread().getId());
            long accessor = getAccessorCheckingLiveness(rawChunk, gtid);
            if (accessor == 0) {
                // not accessed, nothing to do
                return;
            } else if (accessor != gtid) {
                throw new IllegalStateException("chunk not reserved by this thread but by VM ID "
                        + rawKlass.extractVmId(accessor) + ", VM unique ID " + rawKlass.extractVmUid(accessor)
                        + ", thread ID " + rawKlass.extractThreadId(accessor));
            }

            if (curBuf != null) {
                long rawBuffers = rawChunkKlass.getBuffers(rawChunk);
                int numBuffers = rawChunkKlass.getNumBuffers(rawChunk);

                // curBuf is taken to be the view of the last buffer, at index numBuffers - 1.
                long rawBuffer = rawAddressArrayKlass.get(rawBuffers, numBuffers - 1);
                int oldLength = rawByteArrayKlass.length(rawBuffer);
                int newLength = curBuf.position();
                rawBuffer = rawByteArrayKlass.resize(rawBuffer, newLength);
                // The slot is rewritten with the address that resize returned.
                rawAddressArrayKlass.set(rawBuffers, numBuffers - 1, rawBuffer);

                // recompute chunk and session size
                rawChunkKlass.setSize(rawChunk, rawChunkKlass.getSize(rawChunk) + newLength - oldLength);
                rawSessionKlass.setTotalSize(rawSession,
                        rawSessionKlass.getTotalSize(rawSession) + newLength - oldLength);
            }

            // Clearing the accessor lets other threads reserve the chunk.
            rawChunkKlass.setAccessor(rawChunk, 0);
        } finally {
            SharedPoolImpl.unlockHandle(sessionHandle);
        }
    }

    /**
     * Reads the chunk's accessor and clears a reservation whose global thread id is no longer
     * reported valid, so that such a holder does not block the chunk. The caller's own id is
     * returned as it is, without the validity check.
     */
    private static long getAccessorCheckingLiveness(long rawChunk, long gtid) {
        long accessor = rawChunkKlass.getAccessor(rawChunk);
        if ((accessor != 0) && (accessor != gtid) && (!rawKlass.isValidGlobalThreadId(accessor))) {
            rawChunkKlass.setAccessor(rawChunk, 0);
            accessor = 0;
        }
        return accessor;
    }

    private static ByteBuffer[] asByteBuffers(long rawBuffers, int numBuffers) {
        ByteBuffer[] buffers = new ByteBuffer[numBuffers];
        for (int i = 0; i < numBuffers; i++) {
            buffers[i] = asByteBuffer(rawAddressArrayKlass.get(rawBuffers, i));
        }
        return buffers;
    }

    /**
     * The buffer starts at the address of element 0 and covers the whole raw byte array.
     */
    private static ByteBuffer asByteBuffer(long rawBuffer) {
        return rawKlass.createDirectByteBuffer(rawByteArrayKlass.getAddr(rawBuffer, 0),
                rawByteArrayKlass.length(rawBuffer));
    }
}
