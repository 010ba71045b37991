package com.sap.jvm.impl.session;

import com.sap.jvm.impl.session.raw.RawAddressArray;
import com.sap.jvm.impl.session.raw.RawDomain;
import com.sap.jvm.impl.session.raw.RawHashMap;
import com.sap.jvm.impl.session.raw.RawSessionStore;
import com.sap.jvm.impl.session.raw.RawString;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Non-public support class for session management
 * 
 * Methods in this class typically implement a method found in
 * com.sap.jvm.session.SharedItemCollection. See there for Java level documentation. 
 * 
 * Synchronization is done by locking the session store handle.
 *
 * Session store layout:
 * 
 * SessionStore
 *   - HashMap of Domains
 *   - chunk names (mapping a chunk name to an id)
 * 
 */


public class SharedSessionStoreImpl {


	/**
	 * private constructor, just to make clear that the class is a non-instantiable namespace. 
	 */

	private SharedSessionStoreImpl() {
		throw new InternalError("don't instantiate");
	}

	/**
	 * Returns INVALID_HANDLE if a domain with this name already exists. If the pool or the map
	 * runs out of shared memory, everything done so far is undone and the exception is rethrown.
	 */
	public static int createDomain(String name) throws OutOfSharedMemoryExceptionImpl {
		SharedPoolImpl.lockHandle(sessionStoreHandle);
		try {
			long rawDomainMap = rawSessionStoreKlass.getDomainMap(rawSessionStore);

			/* check whether a domain with this name already exists */
			long rawDomain = rawHashMapKlass.get(rawDomainMap, name);
			if (rawDomain != 0) {
				return SharedPoolImpl.INVALID_HANDLE;
			}
	
			/* create and insert domain object */
			rawDomain = rawDomainKlass.create(name);
			int handle = SharedPoolImpl.INVALID_HANDLE;
			try {
				// handle stays INVALID_HANDLE when putItem throws, so removeItem only runs for an
				// item that was actually registered.
				handle = SharedPoolImpl.putItem(rawDomain);
				rawHashMapKlass.put(rawDomainMap, rawDomain);
			} catch (OutOfSharedMemoryExceptionImpl e) {
				if (handle != SharedPoolImpl.INVALID_HANDLE) {
					SharedPoolImpl.removeItem(rawDomain, handle);
				}
				rawDomainKlass.destroy(rawDomain);
				throw e;
			}
	
			return rawDomainKlass.getHandle(rawDomain);
		} finally {
			SharedPoolImpl.unlockHandle(sessionStoreHandle);
		}
	}

	/**
	 * Returns INVALID_HANDLE when no domain has this name.
	 */
	public static int getDomain(String name) {

		SharedPoolImpl.lockHandle(sessionStoreHandle);
		try {
			long rawDomainMap = rawSessionStoreKlass.getDomainMap(rawSessionStore);

			long rawDomain = rawHashMapKlass.get(rawDomainMap, name);

			if (rawDomain == 0) {
				return SharedPoolImpl.INVALID_HANDLE;
			}

			return rawDomainKlass.getHandle(rawDomain);
		} finally {
			SharedPoolImpl.unlockHandle(sessionStoreHandle);
		}
	}

	/**
	 * Sessions are destroyed before any store lock is taken. Then the domain is unlinked from the
	 * map under the store lock. Then it is removed from the pool under its own handle lock.
	 */
	public static void destroyDomain(int domainHandle) {

		try {
			/* destroy all sessions within the domain */
			int[] sessions = SharedSessionDomainImpl.getSessionHandles(domainHandle);
			for (int sessionHandle : sessions) {
				SharedSessionDomainImpl.destroySession(domainHandle, sessionHandle);
			}

		} catch (SharedDataAccessExceptionImpl e) {
			/* exception indicates that the domain doesn't exist anymore, so ignore it */
			return;
		}

		/* check if the domain we want to destroy exists */
		long rawDomainToDelete = 0;
		SharedPoolImpl.lockHandle(sessionStoreHandle);
		try {
			long rawDomainMap = rawSessionStoreKlass.getDomainMap(rawSessionStore);

			long rawDomain = SharedPoolImpl.getItem(domainHandle, RawDomain.TYPE);

			// Only a caller whose remove succeeds deletes the domain, so concurrent calls destroy
			// it at most once.
			if (rawHashMapKlass.remove(rawDomainMap, rawDomain) == true) {
				rawDomainToDelete = rawDomain;
			}
		} catch (SharedDataAccessExceptionImpl e) {
			/* exception indicates that the domain doesn't exist anymore, so ignore it */
			return;
		} finally {
			SharedPoolImpl.unlockHandle(sessionStoreHandle);
		}
		if (rawDomainToDelete != 0) {
			// The store lock is released before the domain lock is taken, so this method never
			// holds both.
			SharedPoolImpl.lockHandle(domainHandle);
			try {
				SharedPoolImpl.removeItem(rawDomainToDelete, domainHandle);
				rawDomainKlass.destroy(rawDomainToDelete);
			} finally {
				SharedPoolImpl.unlockHandle(domainHandle);
			}
		}
	}

	public static int[] getDomainHandles() {
		SharedPoolImpl.lockHandle(sessionStoreHandle);
		try {
			return rawHashMapKlass.getAllHandles(rawSessionStoreKlass.getDomainMap(rawSessionStore));
		} finally {
			SharedPoolImpl.unlockHandle(sessionStoreHandle);
		}
	}

    /**
     * A chunk id is the index of its name in the store's shared name array. The Java maps cache
     * that array for lock-free reads. Throws OutOfSharedMemoryExceptionImpl if a new name cannot
     * be added.
     */
    public static int lookupChunkId(String chunkName) throws OutOfSharedMemoryExceptionImpl {

        /* first, do a lookup in the cache without acquiring the
         * session store lock.
         */
        Integer chunkId = chunkIds.get(chunkName);
        if (chunkId != null) {
            return chunkId;
        }

        /* next, do a search in the shared memory: we need an consisent state in the
         * session store to search the shared portion.
         */
        SharedPoolImpl.lockHandle(sessionStoreHandle);
        try {
            int numChunkNames = rawSessionStoreKlass.getNumChunkNames(rawSessionStore);
            long rawChunkNames = rawSessionStoreKlass.getChunkNames(rawSessionStore);

            /*
             * bring the native cache and the Java cache in sync
             */

            for (int i = 0; i < numChunkNames; i++) {
                long rawChunkName = rawAddressArrayKlass.get(rawChunkNames, i);
                String chunkNameAsString = rawStringKlass.asJavaString(rawChunkName);

                // putIfAbsent keeps entries already cached and picks up names that were added to
                // the shared array but are not yet in the maps.
                chunkIds.putIfAbsent(chunkNameAsString, i);
                chunkNames.putIfAbsent(i, chunkNameAsString);
            }

            chunkId = chunkIds.get(chunkName);
            if (chunkId != null) {
                return chunkId;
            }

            /*
             * OK, we finally have to add a new chunk name ...
             */

            chunkId = rawSessionStoreKlass.addChunkName(rawSessionStore, chunkName);
            chunkIds.put(chunkName, chunkId);
            chunkNames.put(chunkId, chunkName);

        } finally {
            SharedPoolImpl.unlockHandle(sessionStoreHandle);
        }

        return chunkId;
    }

    /**
     * Throws SharedDataAccessExceptionImpl for ids at or above the number of names. Throws
     * InternalError if an id in range is still missing after the sync.
     */
    public static String lookupChunkName(int chunkId) throws SharedDataAccessExceptionImpl {
        /*
         * first, do a lookup in the cache without acquiring the session store
         * lock.
         */
        String chunkName = chunkNames.get(chunkId);
        if (chunkName != null) {
            return chunkName;
        }

        /*
         * next, do a search in the shared memory: we need an consisent state in the session
         * store to search the shared portion.
         */
        SharedPoolImpl.lockHandle(sessionStoreHandle);
        try {
            int numChunkNames = rawSessionStoreKlass.getNumChunkNames(rawSessionStore);
            if (chunkId >= numChunkNames) {
                throw new SharedDataAccessExceptionImpl("invalid chunk id " + chunkId);
            }

            long rawChunkNames = rawSessionStoreKlass.getChunkNames(rawSessionStore);

            /*
             * bring the native cache and the Java cache in sync
             */

            for (int i = 0; i < numChunkNames; i++) {
                long rawChunkName = rawAddressArrayKlass.get(rawChunkNames, i);
                String chunkNameAsString = rawStringKlass.asJavaString(rawChunkName);

                chunkIds.putIfAbsent(chunkNameAsString, i);
                chunkNames.putIfAbsent(i, chunkNameAsString);
            }

            chunkName = chunkNames.get(chunkId);
            if (chunkName == null) {
                throw new InternalError("inconsistent shared session pool: missing chunk id " + chunkId
                        + ", numChunkNames = " + numChunkNames);
            }

            /* found */
            return chunkName;

        } finally {
            SharedPoolImpl.unlockHandle(sessionStoreHandle);
        }
    }

    /* --- static code --------------------------------------------------- */

    private static ConcurrentHashMap<String, Integer> chunkIds;
    private static ConcurrentHashMap<Integer, String> chunkNames;
    /**
     * This has the same value as the -1 that SharedSessionImpl returns for a missing or existing
     * chunk.
     */
    public static final int INVALID_CHUNK_ID = -1;

    /*
     * fast access to the raw session store object
     */
    private static final int sessionStoreHandle;
    private static final long rawSessionStore;

    /* Java representations of raw klasses */
    private static final RawString rawStringKlass;
    private static final RawSessionStore rawSessionStoreKlass;
    private static final RawHashMap rawHashMapKlass;
    private static final RawDomain rawDomainKlass;
    private static final RawAddressArray rawAddressArrayKlass;

    /**
     * A failure here becomes an InternalError, which makes class initialization fail.
     */
    private static long getRawSessionStore() {
        try {
            return SharedPoolImpl.getItem(sessionStoreHandle, RawSessionStore.TYPE);
        } catch (SharedDataAccessExceptionImpl e) {
            InternalError ie = new InternalError("inconsistent shared session pool: could not get raw session store");
            ie.initCause(e);
            throw ie;
        }
    }

    /* initialization */
    static {
        rawStringKlass = RawString.klass();
        rawSessionStoreKlass = RawSessionStore.klass();
        rawHashMapKlass = RawHashMap.klass();
        rawDomainKlass = RawDomain.klass();
        rawAddressArrayKlass = RawAddressArray.klass();
        sessionStoreHandle = SharedPoolImpl.getSessionStoreHandle();
        // This must come after sessionStoreHandle is assigned, because getRawSessionStore reads
        // it.
        rawSessionStore = getRawSessionStore();

        // All writes to both maps happen under the store lock, hence a concurrency level of 1.
        chunkIds = new ConcurrentHashMap<String, Integer>(
                /* initial capacity */ 10,
                /* load factor */ (float) 1,
                /* expect only one writer at a time */ 1);

        chunkNames = new ConcurrentHashMap<Integer, String>(
                /* initial capacity */ 10,
                /* load factor */ (float) 1,
                /* expect only one writer at a time */ 1);
    }

}
