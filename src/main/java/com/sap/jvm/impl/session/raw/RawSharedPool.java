/*
 * Sets up the shared pool block holding handle bookkeeping and pointers to a handle table and a
 * lock array, and creates the session store that occupies handle 0. create allocates and
 * zero-fills the block; init writes the free-handle count and next handle, allocates both arrays,
 * then creates the session store and records it in the table. The free count and next handle use
 * volatile and compare-and-swap access, the other fields plain access. destroy tears down the
 * session store, then both arrays, then frees the block.
 */
package com.sap.jvm.impl.session.raw;

import com.sap.jvm.impl.session.OutOfSharedMemoryExceptionImpl;

import sun.misc.Unsafe;
import sun.reflect.Reflection;

/**
 * The {@link RawSharedPool} class is deliberately not thread-safe. The calling
 * code is responsible for providing this.
 */

public class RawSharedPool {

	private static final RawSessionStore rawSessionStoreKlass = RawSessionStore.klass();
	private static final RawLock.Array rawLockArrayKlass = RawLock.Array.klass();
	private static final RawAddressArray rawAddressArrayKlass = RawAddressArray.klass();
	private static final Raw    rawKlass = Raw.klass();
	private static final Unsafe unsafe = rawKlass.getUnsafe();
	private static final int    FreeHandles_OFFSET = 0;
	private static final int    NextHandle_OFFSET = FreeHandles_OFFSET
			                        + 4;
	private static final int    Handles_OFFSET = Raw.align(NextHandle_OFFSET
			                        + 4);
	private static final int    Locks_OFFSET = Raw.align(Handles_OFFSET
			                        + Raw.SIZEOF_ADDRESS);
	private static final int    LAST_OFFSET = Raw.align(Locks_OFFSET
			                        + Raw.SIZEOF_ADDRESS);

	/**
	 * Handle 0 is reserved for the session store, so the first handle handed out is
	 * INITIAL_NEXT_HANDLE + NUM_PREDEFINED_HANDLES, which is 1.
	 */
	public static int           INITIAL_NEXT_HANDLE = 0;
	public static int           SESSION_STORE_HANDLE = 0;
	public static int           NUM_PREDEFINED_HANDLES = SESSION_STORE_HANDLE + 1;

	private static final RawSharedPool rawSharedPoolKlass = new RawSharedPool();

	public static RawSharedPool klass() throws SecurityException {
		Class caller = Reflection
				.getCallerClassWithoutFramesArg();
		if (caller.getClassLoader() != null) {
			throw new SecurityException("illegal call to raw class");
		}
		return rawSharedPoolKlass;
	}

	private RawSharedPool() {
	}

	public long create(int numHandles, int numLocks)
			throws OutOfSharedMemoryExceptionImpl {
		long addr = rawKlass.allocateSharedMemory(memSize());
		unsafe.setMemory(addr, memSize(), (byte) 0);
		try {
			init(addr, numHandles, numLocks);
			return addr;
		} catch (OutOfSharedMemoryExceptionImpl e) {
			destroy(addr);
			throw e;
		}
	}

	void init(long addr, int numHandles, int numLocks) throws OutOfSharedMemoryExceptionImpl {
		// With numHandles = 100 the pool starts with 99 free handles and next handle 1, because
		// handle 0 goes to the session store below.
		setFreeHandlesVolatile(addr, numHandles - NUM_PREDEFINED_HANDLES);
		setNextHandleVolatile(addr, INITIAL_NEXT_HANDLE + NUM_PREDEFINED_HANDLES);
		long handles = rawAddressArrayKlass.create(numHandles);
		setHandles(addr, handles);
		setLocks(addr, rawLockArrayKlass.create(numLocks));
		// The session store is created after the handle array exists, since its address is stored
		// into slot SESSION_STORE_HANDLE of that array.
		long sessionStore = rawSessionStoreKlass.create();
		rawSessionStoreKlass.setHandle(sessionStore, SESSION_STORE_HANDLE);
		rawAddressArrayKlass.set(handles, SESSION_STORE_HANDLE, sessionStore);
	}

	void destroyContent(long addr) {
		if (addr == 0) {
			return;
		}
		// Order matters: getSessionStore reads the store's address from the handle array, so the
		// store must be destroyed before that array is freed.
		rawSessionStoreKlass.destroy(getSessionStore(addr));
		rawAddressArrayKlass.destroy(getHandles(addr));
		rawLockArrayKlass.destroy(getLocks(addr));
	}

	public void destroy(long addr) {
		if (addr == 0) {
			return;
		}
		destroyContent(addr);
		rawKlass.freeSharedMemory(addr);
	}

	int memSize() {
		return Raw.align(LAST_OFFSET);
	}

	public int getFreeHandlesVolatile(long addr) {
		return unsafe.getIntVolatile(null, addr + FreeHandles_OFFSET);
	}

	public void atomicAddFreeHandles(long addr, int value) {
		int freeHandles;
		// Retries until no other writer changed the count between the volatile read and the
		// compare-and-swap; a negative value decreases it.
		do {
			freeHandles = unsafe.getIntVolatile(null, addr + FreeHandles_OFFSET);
		} while (!unsafe.compareAndSwapInt(null,
				addr + FreeHandles_OFFSET, freeHandles, freeHandles + value));
	}

	private void setFreeHandlesVolatile(long addr, int value) {
		unsafe.putIntVolatile(null, addr + FreeHandles_OFFSET, value);
	}

	public int getNextHandleVolatile(long addr) {
		return unsafe.getIntVolatile(null, addr + NextHandle_OFFSET);
	}

	private void setNextHandleVolatile(long addr, int value) {
		unsafe.putIntVolatile(null, addr + NextHandle_OFFSET, value);
	}

	/**
	 * Sets the next handle to value only if it still equals expected and reports whether it did,
	 * leaving any retry to the caller.
	 */
	public boolean atomicSwapNextHandle(long addr, int expected, int value) {
		return unsafe.compareAndSwapInt(null,
				addr + NextHandle_OFFSET, expected, value);
	}

	public long getHandles(long addr) {
		return unsafe.getAddress(addr + Handles_OFFSET);
	}

	private void setHandles(long addr, long value) {
		unsafe.putAddress(addr + Handles_OFFSET, value);
	}

	public long getLocks(long addr) {
		return unsafe.getAddress(addr + Locks_OFFSET);
	}

	private void setLocks(long addr, long value) {
		unsafe.putAddress(addr + Locks_OFFSET, value);
	}

	private long getSessionStore(long addr) {
		long handles = getHandles(addr);
		// Returns 0 when the handle array was never set, so after a failed init destroyContent
		// passes 0 to RawSessionStore.destroy, which then does nothing.
		if (handles == 0) {
			return 0;
		}
		return rawAddressArrayKlass.get(handles, SESSION_STORE_HANDLE);
	}

}
