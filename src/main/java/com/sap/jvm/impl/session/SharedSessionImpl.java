/*
 * Static operations on one session held in shared memory and addressed by an integer handle. Every
 * public method locks the session handle, fetches the raw session through SharedPoolImpl.getItem
 * checked against RawSession.TYPE, reads or writes it through the raw klass helpers, and unlocks
 * in a finally block. Chunks live in a per-session address array indexed by a chunk id that
 * SharedSessionStoreImpl assigns per chunk name, and a zero slot means no chunk exists. Chunk ids
 * are resolved before the session lock is taken. tryDeferredSessionDeletion is the one method that
 * takes no lock itself.
 */
package com.sap.jvm.impl.session;

import com.sap.jvm.impl.session.raw.RawAddressArray;
import com.sap.jvm.impl.session.raw.RawChunk;
import com.sap.jvm.impl.session.raw.RawSession;
import com.sap.jvm.impl.session.raw.RawString;

/**
 * Non-public support class for session management
 * 
 * Methods in this class typically implement a method found in
 * com.sap.jvm.session.SharedSession. See there for Java level documentation.
 * 
 * See SharedSessionStoreImpl for documentation of the session store layout.
 */

public class SharedSessionImpl {

    /**
     * Always throws, so the class is used only through its static methods.
     */
    private SharedSessionImpl() {
        throw new InternalError("don't instantiate");
    }

    /**
     * Resolves or registers the id for name, grows the session's chunk array until that id fits,
     * and stores a newly created chunk in its slot. Returns the id, or -1 when the slot already
     * holds a chunk, leaving the existing chunk untouched.
     */
    public static int createChunk(int sessionHandle, String name)
            throws SharedDataAccessExceptionImpl, OutOfSharedMemoryExceptionImpl {
        // The id is resolved before the session lock is taken, so the store lock that
        // lookupChunkId uses is never acquired while this session lock is held.
        int chunkId = SharedSessionStoreImpl.lookupChunkId(name);

        SharedPoolImpl.lockHandle(sessionHandle);
        try {
            long rawSession = SharedPoolImpl.getItem(sessionHandle, RawSession.TYPE);

            long rawChunkArray = rawSessionKlass.getChunkArray(rawSession);

            int length = rawAddressArrayKlass.length(rawChunkArray);
            if (chunkId >= length) {
                // Example: chunk id 5 with an array of length 3 resizes to length 6. resize
                // returns the array to use from then on, and it is written back so later reads of
                // the session see the grown array.
                rawChunkArray = rawAddressArrayKlass.resize(rawChunkArray, chunkId + 1);
                rawSessionKlass.setChunkArray(rawSession, rawChunkArray);
            }

            if (rawAddressArrayKlass.get(rawChunkArray, chunkId) != 0) {
                /* chunk already exists */
                return -1;
            }

            rawAddressArrayKlass.set(rawChunkArray, chunkId, rawChunkKlass.create());

            return chunkId;
        } finally {
            SharedPoolImpl.unlockHandle(sessionHandle);
        }
    }

    /**
     * Returns the chunk id only when this session currently holds a chunk under that name, and -1
     * otherwise.
     */
    public static int getChunk(int sessionHandle, String name) throws SharedDataAccessExceptionImpl {
        /* lookup the chunk id without acquiring the session lock */

        int chunkId = -1;
        try {
            // An unknown name is added to the shared name table even by this lookup. If shared
            // memory runs out while adding it, the name had no id yet, so no session can hold such
            // a chunk.
            chunkId = SharedSessionStoreImpl.lookupChunkId(name);
        } catch (OutOfSharedMemoryExceptionImpl e) {
            /* we know the chunk doesn't exist then */
            return -1;
        }

        /* now check with the session lock held whether the chunk has been
         * created already.
         */
        SharedPoolImpl.lockHandle(sessionHandle);
        try {
            long rawSession = SharedPoolImpl.getItem(sessionHandle, RawSession.TYPE);

            long rawChunkArray = rawSessionKlass.getChunkArray(rawSession);

            int length = rawAddressArrayKlass.length(rawChunkArray);
            // An id beyond the array length means this session's array never grew to reach it, so
            // no chunk exists there.
            if (chunkId >= length) {
                return -1;
            }

            return (rawAddressArrayKlass.get(rawChunkArray, chunkId) != 0) ? chunkId : -1;
        } finally {
            SharedPoolImpl.unlockHandle(sessionHandle);
        }
    }

    /**
     * Does nothing when the id is out of range, the slot is empty, the chunk has a non-zero
     * accessor, or the session cannot be fetched. Otherwise it removes the chunk's size from the
     * session total, destroys the chunk and clears its slot.
     */
    public static void destroyChunk(int sessionHandle, int chunkId) {
        SharedPoolImpl.lockHandle(sessionHandle);
        try {
            long rawSession = SharedPoolImpl.getItem(sessionHandle, RawSession.TYPE);

            long rawChunkArray = rawSessionKlass.getChunkArray(rawSession);

            int length = rawAddressArrayKlass.length(rawChunkArray);

            if (chunkId >= length) {
                return;
            }

            long rawChunk = rawAddressArrayKlass.get(rawChunkArray, chunkId);
            if (rawChunk == 0) {
                return;
            }

            if (rawChunkKlass.getAccessor(rawChunk) != 0) {
                /* currently in use - we do nothing */
                return;
            }

            /* adjust total size */
            long size = rawChunkKlass.getSize(rawChunk);
            // Example: a total size of 300 with a chunk of size 120 becomes 180.
            rawSessionKlass.setTotalSize(rawSession, rawSessionKlass.getTotalSize(rawSession) - size);

            rawChunkKlass.destroy(rawChunk);
            // A cleared slot reads as 0 again, so getChunk reports -1 for this id and createChunk
            // can fill the slot anew.
            rawAddressArrayKlass.set(rawChunkArray, chunkId, 0);
        } catch (SharedDataAccessExceptionImpl e) {
            /* ignore */
        } finally {
            SharedPoolImpl.unlockHandle(sessionHandle);
        }
    }

    /**
     * Collects the indexes of non-zero slots in ascending order into a scratch array sized to the
     * full array length. Example: slots [a, 0, b] yield [0, 2].
     */
    public static int[] getChunkIds(int sessionHandle) throws SharedDataAccessExceptionImpl {
        SharedPoolImpl.lockHandle(sessionHandle);
        try {
            long rawSession = SharedPoolImpl.getItem(sessionHandle, RawSession.TYPE);
            long rawChunkArray = rawSessionKlass.getChunkArray(rawSession);
            int length = rawAddressArrayKlass.length(rawChunkArray);
            int[] chunkIds = new int[length];
            int numChunkIds = 0;
            for (int i = 0; i < length; i++) {
                long rawChunk = rawAddressArrayKlass.get(rawChunkArray, i);
                if (rawChunk != 0) {
                    chunkIds[numChunkIds++] = i;
                }
            }

            // When every slot is occupied, the scratch array is already the exact size and is
            // returned without copying.
            if (numChunkIds == chunkIds.length) {
                return chunkIds;
            }

            int[] trimmedChunkIds = new int[numChunkIds];
            for (int i = 0; i < numChunkIds; i++) {
                trimmedChunkIds[i] = chunkIds[i];
            }

            return trimmedChunkIds;
        } finally {
            SharedPoolImpl.unlockHandle(sessionHandle);
        }
    }

    /**
     * Walks the chunks and destroys each one whose accessor is 0. It stops at the first chunk
     * still in use, so earlier chunks stay destroyed while that chunk, later chunks and the
     * session itself remain. Only when no chunk is in use does it remove the session from the pool
     * and destroy it.
     */
    static void tryDeferredSessionDeletion(long rawSession, int sessionHandle) {
        long rawChunkArray = rawSessionKlass.getChunkArray(rawSession);
        int numChunks = rawAddressArrayKlass.length(rawChunkArray);

        for (int i = 0; i < numChunks; i++) {
            long rawChunk = rawAddressArrayKlass.get(rawChunkArray, i);
            if (rawChunk == 0) {
                continue;
            }

            if (rawChunkKlass.getAccessor(rawChunk) != 0) {
                /* a chunk is still in use */
                return;
            }

            rawChunkKlass.destroy(rawChunk);
            rawAddressArrayKlass.set(rawChunkArray, i, 0);
        }

        /* no more attached chunks so delete the session itself */
        SharedPoolImpl.removeItem(rawSession, sessionHandle);
        rawSessionKlass.destroy(rawSession);
    }

    public static String getSessionName(int sessionHandle) throws SharedDataAccessExceptionImpl {
        SharedPoolImpl.lockHandle(sessionHandle);
        try {
            long rawSession = SharedPoolImpl.getItem(sessionHandle, RawSession.TYPE);

            // The raw name is copied into a Java String while the lock is held, so the caller
            // never touches the shared memory afterwards.
            return rawStringKlass.asJavaString(rawSessionKlass.getName(rawSession));
        } finally {
            SharedPoolImpl.unlockHandle(sessionHandle);
        }
    }

    public static long getCreationTime(int sessionHandle) throws SharedDataAccessExceptionImpl {
        SharedPoolImpl.lockHandle(sessionHandle);
        try {
            long rawSession = SharedPoolImpl.getItem(sessionHandle, RawSession.TYPE);

            return rawSessionKlass.getCreationTime(rawSession);
        } finally {
            SharedPoolImpl.unlockHandle(sessionHandle);
        }
    }

    public static void setCreationTime(int sessionHandle, long creationTime) throws SharedDataAccessExceptionImpl {
        SharedPoolImpl.lockHandle(sessionHandle);
        try {
            long rawSession = SharedPoolImpl.getItem(sessionHandle, RawSession.TYPE);
            rawSessionKlass.setCreationTime(rawSession, creationTime);
        } finally {
            SharedPoolImpl.unlockHandle(sessionHandle);
        }
    }

    public static long getTimeoutPeriod(int sessionHandle) throws SharedDataAccessExceptionImpl {
        SharedPoolImpl.lockHandle(sessionHandle);
        try {
            long rawSession = SharedPoolImpl.getItem(sessionHandle, RawSession.TYPE);
            return rawSessionKlass.getTimeoutPeriod(rawSession);
        } finally {
            SharedPoolImpl.unlockHandle(sessionHandle);
        }
    }

    public static void setTimeoutPeriod(int sessionHandle, long timeoutPeriod) throws SharedDataAccessExceptionImpl {
        SharedPoolImpl.lockHandle(sessionHandle);
        try {
            long rawSession = SharedPoolImpl.getItem(sessionHandle, RawSession.TYPE);
            rawSessionKlass.setTimeoutPeriod(rawSession, timeoutPeriod);
        } finally {
            SharedPoolImpl.unlockHandle(sessionHandle);
        }
    }

    public static long getExpirationTime(int sessionHandle) throws SharedDataAccessExceptionImpl {
        SharedPoolImpl.lockHandle(sessionHandle);
        try {
            long rawSession = SharedPoolImpl.getItem(sessionHandle, RawSession.TYPE);
            return rawSessionKlass.getExpirationTime(rawSession);
        } finally {
            SharedPoolImpl.unlockHandle(sessionHandle);
        }
    }

    public static void setExpirationTime(int sessionHandle, long expirationTime) throws SharedDataAccessExceptionImpl {
        SharedPoolImpl.lockHandle(sessionHandle);
        try {
            long rawSession = SharedPoolImpl.getItem(sessionHandle, RawSession.TYPE);
            rawSessionKlass.setExpirationTime(rawSession, expirationTime);
        } finally {
            SharedPoolImpl.unlockHandle(sessionHandle);
        }
    }

    public static long getTotalSize(int sessionHandle) throws SharedDataAccessExceptionImpl {
        SharedPoolImpl.lockHandle(sessionHandle);
        try {
            long rawSession = SharedPoolImpl.getItem(sessionHandle, RawSession.TYPE);
            return rawSessionKlass.getTotalSize(rawSession);
        } finally {
            SharedPoolImpl.unlockHandle(sessionHandle);
        }
    }

    /* static stuff */

    private static final RawString rawStringKlass = RawString.klass();
    /**
     * The raw klass helpers are obtained once at class initialisation and shared by all methods.
     */
    private static final RawSession rawSessionKlass = RawSession.klass();
    private static final RawChunk rawChunkKlass = RawChunk.klass();
    private static final RawAddressArray rawAddressArrayKlass = RawAddressArray.klass();
}
