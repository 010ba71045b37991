/*
 * Manages the sessions of one shared domain by name through the domain's session hash map:
 * creating, looking up, listing and deleting them. Each method locks the domain handle for its
 * work and unlocks it in finally. Sessions are referred to by pool handles, and a duplicate or
 * unknown name yields SharedPoolImpl.INVALID_HANDLE instead of an exception. Deletion removes the
 * map entry under the domain lock, then marks the session deleted under the session lock alone.
 */
package com.sap.jvm.impl.session;

import com.sap.jvm.impl.session.raw.RawDomain;
import com.sap.jvm.impl.session.raw.RawHashMap;
import com.sap.jvm.impl.session.raw.RawSession;
import com.sap.jvm.impl.session.raw.RawString;

public class SharedSessionDomainImpl {

    private static final RawString rawStringKlass = RawString.klass();
    private static final RawSession rawSessionKlass = RawSession.klass();
    private static final RawHashMap rawHashMapKlass = RawHashMap.klass();

    private static final RawDomain rawDomainKlass = RawDomain.klass();

    private SharedSessionDomainImpl() {
        throw new InternalError("don't instantiate");
    }

    /**
     * Returns the new session's handle, or INVALID_HANDLE when the name is already taken. The
     * session is created, registered in the pool, then put into the map. If either step runs out
     * of shared memory, any pool entry is removed and the raw session destroyed before the
     * exception is rethrown.
     */
    public static int createSession(int domainHandle, String name)
            throws SharedDataAccessExceptionImpl, OutOfSharedMemoryExceptionImpl {
        SharedPoolImpl.lockHandle(domainHandle);
        try {
            long rawDomain = SharedPoolImpl.getItem(domainHandle, RawDomain.TYPE);

            long rawSessionMap = rawDomainKlass.getSessionMap(rawDomain);
            long rawSession = rawHashMapKlass.get(rawSessionMap, name);
            if (rawSession != 0) {
                return SharedPoolImpl.INVALID_HANDLE; // there is already a session with that name
            } else {
                rawSession = rawSessionKlass.create(name);
                int handle = SharedPoolImpl.INVALID_HANDLE;
                try {
                    handle = SharedPoolImpl.putItem(rawSession);
                    rawHashMapKlass.put(rawSessionMap, rawSession);
                } catch (OutOfSharedMemoryExceptionImpl e) {
                    // A handle that is still INVALID_HANDLE means putItem itself failed, so there
                    // is no pool entry to remove.
                    if (handle != SharedPoolImpl.INVALID_HANDLE) {
                        SharedPoolImpl.removeItem(rawSession, handle);
                    }
                    rawSessionKlass.destroy(rawSession);
                    throw e;
                }
                return rawSessionKlass.getHandle(rawSession);
            }
        } finally {
            SharedPoolImpl.unlockHandle(domainHandle);
        }
    }

    /**
     * Read-only lookup that yields INVALID_HANDLE when no session has that name.
     */
    public static int getSession(int domainHandle, String name) throws SharedDataAccessExceptionImpl {
        SharedPoolImpl.lockHandle(domainHandle);
        try {
            long rawDomain = SharedPoolImpl.getItem(domainHandle, RawDomain.TYPE);

            long rawSessionMap = rawDomainKlass.getSessionMap(rawDomain);
            long rawSession = rawHashMapKlass.get(rawSessionMap, name);
            if (rawSession == 0) {
                return SharedPoolImpl.INVALID_HANDLE;
            } else {
                return rawSessionKlass.getHandle(rawSession);
            }
        } finally {
            SharedPoolImpl.unlockHandle(domainHandle);
        }
    }

    /**
     * Returns quietly when either handle does not resolve to the expected item. It does nothing
     * further when the session is not in this domain's map, so a repeated call for the same
     * session has no effect.
     */
    public static void destroySession(int domainHandle, int sessionHandle) {
        long rawSessionToDelete = 0;
        SharedPoolImpl.lockHandle(domainHandle);
        try {
            long rawDomain = SharedPoolImpl.getItem(domainHandle, RawDomain.TYPE);

            long rawSessionMap = rawDomainKlass.getSessionMap(rawDomain);
            long rawSession = SharedPoolImpl.getItem(sessionHandle, RawSession.TYPE);
            if (rawHashMapKlass.remove(rawSessionMap, rawSession)) {
                rawSessionToDelete = rawSession;
            }
        } catch (SharedDataAccessExceptionImpl e) {
            // ignore
            return;
        } finally {
            SharedPoolImpl.unlockHandle(domainHandle);
        }

        if (rawSessionToDelete != 0) {
            SharedPoolImpl.lockHandle(sessionHandle); // taken outside of and separate from the domain lock
            try {
                // mark session as deleted
                rawSessionKlass.setDeleted(rawSessionToDelete, true);
                // The raw session is only marked as deleted here; freeing it is left to
                // SharedSessionImpl.tryDeferredSessionDeletion.
                SharedSessionImpl.tryDeferredSessionDeletion(rawSessionToDelete, sessionHandle);
            } finally {
                SharedPoolImpl.unlockHandle(sessionHandle);
            }
        }
    }

    public static int[] getSessionHandles(int domainHandle) throws SharedDataAccessExceptionImpl {
        SharedPoolImpl.lockHandle(domainHandle);
        try {
            long rawDomain = SharedPoolImpl.getItem(domainHandle, RawDomain.TYPE);

            long rawSessionMap = rawDomainKlass.getSessionMap(rawDomain);

            // The handles are collected under the domain lock, so the list reflects the map at a
            // single point in time.
            return rawHashMapKlass.getAllHandles(rawSessionMap);
        } finally {
            SharedPoolImpl.unlockHandle(domainHandle);
        }
    }

    public static String getDomainName(int domainHandle) throws SharedDataAccessExceptionImpl {
        SharedPoolImpl.lockHandle(domainHandle);
        try {
            long rawDomain = SharedPoolImpl.getItem(domainHandle, RawDomain.TYPE);

            // The raw name is converted to a Java String.
            return rawStringKlass.asJavaString(rawDomainKlass.getName(rawDomain));
        } finally {
            SharedPoolImpl.unlockHandle(domainHandle);
        }
    }

}
