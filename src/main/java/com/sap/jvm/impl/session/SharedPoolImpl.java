package com.sap.jvm.impl.session;

import com.sap.jvm.impl.session.raw.Raw;
import com.sap.jvm.impl.session.raw.RawAddressArray;
import com.sap.jvm.impl.session.raw.RawItem;
import com.sap.jvm.impl.session.raw.RawLock;
import com.sap.jvm.impl.session.raw.RawSharedPool;

import sun.misc.Unsafe;

/**
 * <p>Representation of pool in shared memory.
 * Holds references to shared data structures and provides mechanisms to access.
 * The pool consists of a handle vector and a lock vector.
 * Items are stored in the handle vector with atomic swaps, searching for an empty slot
 *   starting from the hint given by nextHandle.
 * The lock vector has fewer entries than the handle vector.
 *   The lock for a handle is the one at the position of the handle modulo the lock vector size.
 * The size of the handle vector is one slot per DEFAULT_HANDLE_FACTOR bytes of pool size.
 * The size of the lock vector is defined by the constant DEFAULT_LOCK_FACTOR defining the number of slots covered by a lock.
 * Both sizes are rounded up to powers of two and can be overridden via {@link Configuration}.
 */
public class SharedPoolImpl {
    
    private static final Raw rawKlass = Raw.klass();
    private static final Unsafe unsafe = rawKlass.getUnsafe();
    
    private static final RawSharedPool rawSharedPoolKlass = RawSharedPool.klass();
    private static final RawLock.Array rawLockArrayKlass = RawLock.Array.klass();
    private static final RawItem rawItemKlass = RawItem.klass();
    private static final RawAddressArray rawAddressArrayKlass = RawAddressArray.klass();
    
    /**
     * <p>Special handle value marking an invalid handle.
     */
    public static final int INVALID_HANDLE = -1;
    
    private static final int DEFAULT_HANDLE_FACTOR = 1024;
    private static final int DEFAULT_LOCK_FACTOR = 8;    
    private static final long poolSize = rawKlass.getSharedPoolSize();
    private static final int log2NumHandles = log2RoundedUp(Configuration.getPoolHandles(handlesForSize(poolSize)));
    private static final int numHandles = 1 << log2NumHandles;
    private static final int handleMask = numHandles - 1;
    private static final int log2NumLocks = log2RoundedUp(Configuration.getPoolLocks(locksForHandles(numHandles)));
    private static final int numLocks = 1 << log2NumLocks;
    private static final int lockMask = numLocks - 1;
    

    /*
     * <p>Don't instantiate this class;
     * use static methods only.
     */
    private SharedPoolImpl() {
        throw new InternalError("don't instantiate");
    }
    

    /**
     * Address of the raw shared pool.
     */
    static final long rawSharedPool = attachToSharedMemory();
    
    private static long attachToSharedMemory() throws UnsupportedOperationException {
        long root = rawKlass.getSharedPoolRoot();
        if (root == 0) {
            throw new UnsupportedOperationException("disabled in VM");
        }
        long rawPool = unsafe.getAddress(root);
        if (rawPool != 0)
            return rawPool;
        // try to create a new one
        try {
            rawPool = rawSharedPoolKlass.create(numHandles, numLocks);
        } catch (OutOfSharedMemoryExceptionImpl oomse) {
            rawPool = 0;
        }
        if (!rawKlass.compareAndSwapAddress(root, 0, rawPool)) {
            // lost race either to somebody else or to an error;
            // throw away our pool, retrieve the other one
            rawSharedPoolKlass.destroy(rawPool);
            rawPool = unsafe.getAddress(root);
        }
        if (rawPool == 0) {
            throw new InternalError("Can neither create shared pool nor attach to it - check pool size");
        }
        return rawPool;
    }

    
    /**
     * @return special handle for session store
     */
    public static int getSessionStoreHandle() {
        return RawSharedPool.SESSION_STORE_HANDLE;
    }

    
    /**
     * Locks entry for handle.
     * Note that a lock is shared by all handles mapping to the same lock index.
     * @param handle handle
     */
    public static void lockHandle(int handle) {
        rawLockArrayKlass.lock(rawSharedPoolKlass.getLocks(rawSharedPool), lock(handle));
    }
    
    /**
     * Unlocks entry for handle.
     * @param handle handle
     */
    public static void unlockHandle(int handle) {
        rawLockArrayKlass.unlock(rawSharedPoolKlass.getLocks(rawSharedPool), lock(handle));
    }
    
    /**
     * Retrieves item for handle if input type and type stored in the item match.
     * @param handle handle
     * @param type type of item expected
     * @return item
     * @throws SharedDataAccessExceptionImpl if the entry referenced by the handle is empty or if there is no such entry or if the retrieved entry does not match the handle or if the type does not match
     */
    static long getItem(int handle, int type) throws SharedDataAccessExceptionImpl {
        long rawHandles = rawSharedPoolKlass.getHandles(rawSharedPool);
        long rawItem = rawAddressArrayKlass.get(rawHandles, slot(handle));
        if (rawItem == 0)
            throw new SharedDataAccessExceptionImpl("no item with handle " + handle + " (slot " + slot(handle) + " empty)");
        if (rawItemKlass.getHandle(rawItem) != handle)
            throw new SharedDataAccessExceptionImpl("no item with handle " + handle + " (slot " + slot(handle) + " occupied by " + rawItemKlass.getHandle(rawItem) + ")");
        if (rawItemKlass.getType(rawItem) != type)
            throw new SharedDataAccessExceptionImpl("type mismatch for handle " + handle + ": expected " + type + ", got " + rawItemKlass.getType(rawItem));
        return rawItem;
    }
    
    /**
     * @param rawItem item to store
     * @return handle of the item stored
     * @throws OutOfSharedMemoryExceptionImpl if no free handle is left
     */
    static int putItem(long rawItem) throws OutOfSharedMemoryExceptionImpl {
        long rawHandles = rawSharedPoolKlass.getHandles(rawSharedPool);
        int handle = rawSharedPoolKlass.getNextHandleVolatile(rawSharedPool);
        int slot = slot(handle);
        if (rawAddressArrayKlass.get(rawHandles, slot) == 0 && rawAddressArrayKlass.atomicSwap(rawHandles, slot, 0, rawItem)) {
            // we're lucky
            rawItemKlass.setHandle(rawItem, handle);
            rawSharedPoolKlass.atomicAddFreeHandles(rawSharedPool, -1);
            rawSharedPoolKlass.atomicSwapNextHandle(rawSharedPool, handle, next(handle));
            return handle;
        }
        
        // not so lucky, search for next free entry
        int startHandle = handle;
        do {
            handle = next(handle);
            if (rawSharedPoolKlass.getFreeHandlesVolatile(rawSharedPool) <= 0) {
                throw new OutOfSharedMemoryExceptionImpl("out of handles");
            }
            slot = slot(handle);
        } while (rawAddressArrayKlass.get(rawHandles, slot) != 0 || !rawAddressArrayKlass.atomicSwap(rawHandles, slot, 0, rawItem));
        rawItemKlass.setHandle(rawItem, handle);
        rawSharedPoolKlass.atomicAddFreeHandles(rawSharedPool, -1);
		    int ourNextHandle = next(handle);
		    int theirNextHandle;
		    do {
		        theirNextHandle = rawSharedPoolKlass.getNextHandleVolatile(rawSharedPool);
		    } while (distance(startHandle, theirNextHandle) < distance(startHandle, ourNextHandle) &&
		             !rawSharedPoolKlass.atomicSwapNextHandle(rawSharedPool, theirNextHandle, ourNextHandle));
        return handle;
    }
    
    /**
     * Removes item from store by emptying its slot, if the slot still holds the item.
     * @param rawItem item expected in the slot
     * @param handle handle to remove from store
     */
    static void removeItem(long rawItem, int handle) {
        long rawHandles = rawSharedPoolKlass.getHandles(rawSharedPool);
        if (rawAddressArrayKlass.atomicSwap(rawHandles, slot(handle), rawItem, 0))
            rawSharedPoolKlass.atomicAddFreeHandles(rawSharedPool, 1);
    }

    private static final int handlesForSize(long poolSize) {
        long result = poolSize/DEFAULT_HANDLE_FACTOR;
        if (result > (1<<30))
            result = 1<<30;
        return (int)result;
    }
    
    private static final int locksForHandles(int numHandles) {
        return numHandles/DEFAULT_LOCK_FACTOR;
    }
    
    private static int log2RoundedUp(int count) {
		int log2 = 0;
        while ((1 << log2) < count) {
            ++log2;
        }
		return log2;
    }
    
    private static int slot(int handle) {
        return handle & handleMask;
    }
    
    private static int lock(int handle) {
        return handle & lockMask;
    }
    
    private static int next(int handle) {
        return (handle + 1) & Integer.MAX_VALUE;
    }
    
    private static int distance(int handle1, int handle2) {
        return (handle2 - handle1) & Integer.MAX_VALUE;
    }
    
}
