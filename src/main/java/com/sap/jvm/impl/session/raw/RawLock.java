/*
 * Implements a spin lock in shared memory whose 64-bit word holds 0 when free or the global thread
 * id of the owner. lock first tries one compare-and-swap, then a bounded number of spins, then
 * yields, then parks with a sleep that doubles up to a configured ceiling. At the ceiling it
 * checks whether the owner's id is still valid and clears a dead owner's lock. unlock swaps the
 * caller's own id back to 0 and reports the actual owner otherwise. The nested Array packs a
 * length and a run of such locks into one block, addressed by index.
 */
package com.sap.jvm.impl.session.raw;

import com.sap.jvm.impl.session.Configuration;
import com.sap.jvm.impl.session.OutOfSharedMemoryExceptionImpl;

import java.security.AccessController;
import java.security.PrivilegedAction;

import sun.misc.Unsafe;
import sun.reflect.Reflection;

/**
 * C++ struct lock {
 *   // The locker is 0 if unlocked or the global thread id of the thread with this lock.
 *   unsigned __int64 locker;
 * }
 */
public class RawLock {
	private static final Raw rawKlass = Raw.klass();
	private static final Unsafe unsafe = rawKlass.getUnsafe();
	
	private static final int Locker_OFFSET = 0;
	/**
	 * One 8-byte lock word, with the size rounded by align64 so lock words packed in an Array stay
	 * 64-bit aligned.
	 */
	private static final int LAST_OFFSET = Raw.align64(Locker_OFFSET + 8);
	
	private static final int DEFAULT_MIN_SLEEP_NANOS = 128;
	private static final long MIN_SLEEP_NANOS = Configuration.getLockNanoSleepMin(DEFAULT_MIN_SLEEP_NANOS);
	
	private static final int DEFAULT_MAX_SLEEP_NANOS = 128 * 1024 * 1024;
	private static final long MAX_SLEEP_NANOS = Configuration.getLockNanoSleepMax(DEFAULT_MAX_SLEEP_NANOS);
	
	private static final int DEFAULT_MAX_YIELD = 64;
	private static final int MAX_YIELD = Configuration.getLockYieldMax(DEFAULT_MAX_YIELD);
	
	private static final int DEFAULT_MAX_SPIN = 64;
	private static final int MAX_SPIN = Configuration.getLockSpinMax(DEFAULT_MAX_SPIN);
	
	private static final RawLock rawLockKlass = new RawLock();
	
	public static RawLock klass() throws SecurityException {
		Class<?> cc = Reflection.getCallerClassWithoutFramesArg();
		if (cc.getClassLoader() != null) {
			throw new SecurityException("illegal call to raw class");
		}
		return rawLockKlass;
	}
	
	private RawLock() {
	}
	
	public long create() throws OutOfSharedMemoryExceptionImpl {
		long addr = rawKlass.allocateSharedMemory(memSize());
		init(addr);
		return addr;
	}
	
	void init(final long addr) {
		// Writing 0 marks the lock free; create does not zero the block, so this is what
		// initializes it.
		unsafe.putLong(addr, 0);
	}
	
	void destroyContent(final long addr) {
	}
	
	public void destroy(final long addr) {
		if (addr == 0) {
			return;
		}
		destroyContent(addr);
		rawKlass.freeSharedMemory(addr);
	}
	
	int memSize() {
		return Raw.align64(LAST_OFFSET);
	}
	
	private static final boolean debugRawLockWaits = AccessController.doPrivileged(new PrivilegedAction<Boolean>() {
		public Boolean run() {
			if (System.getProperty("debugRawLockWaits", "false").equals("true")) {
				System.err.println("debugRawLockWaits = true");
				return true;
			}
			return false;
		}
	});
	
	/**
	 * Tries to acquire the lock for the calling thread. For this the lock is set to the global thread
	 * id of the calling thread. If lock can not be acquired, it waits until it is granted (either
	 * the lock becomes free by owner unlock or the owner dies).
	 */
	public void lock(final long addr) {
		long gtid = rawKlass.getGlobalThreadId(Thread.currentThread().getId());
		if (unsafe.compareAndSwapLong(null, addr + Locker_OFFSET, 0, gtid)) {
			return;
		}
		// The lock is not reentrant: if the caller already holds it, it fails at once instead of
		// waiting forever on itself.
		if (unsafe.getLongVolatile(null, addr + Locker_OFFSET) == gtid) {
			throw new IllegalStateException("recursive lock attempt");
		}
		for (int i = 0; i < MAX_SPIN; ++i) {
			if (tryLock(addr, gtid)) {
				return;
			}
		}
		for (int i = 0; i < MAX_YIELD; ++i) {
			Thread.yield();
			if (tryLock(addr, gtid)) {
				return;
			}
		}
		// With the defaults the sleep starts at 128 ns and doubles 20 times to 128 * 2^20 ns,
		// about 0.134 s. From then on, 8 sleeps take roughly a second, which is why counter / 8 is
		// printed as seconds and a report comes about every 5 s.
		long nanos = MIN_SLEEP_NANOS;
		int counter = 0;
		boolean debugDidWaitForLongTime = false;
		while (true) {
			unsafe.park(false, nanos);
			if (tryLock(addr, gtid)) {
				if (debugRawLockWaits && debugDidWaitForLongTime) {
					System.err.println("(" + Thread.currentThread().getName() + ") " + ": finally obtained lock");
				}
				return;
			}
			if (nanos < MAX_SLEEP_NANOS) {
				nanos = nanos << 1;
			} else {
				if (debugRawLockWaits) {
					counter += 1;
					if (counter % 40 == 0) {
						long locker = unsafe.getLongVolatile(null, addr + Locker_OFFSET);
						System.err.println("(" + Thread.currentThread().getName() + ") "
								+ ": VM ID " + rawKlass.extractVmId(gtid) + ", VM unique ID " + rawKlass.extractVmUid(gtid)
								+ ", thread ID " + rawKlass.extractThreadId(gtid) + " already waiting for " + (counter / 8)
								+ " seconds for lock held by "
								+ "VM ID " + rawKlass.extractVmId(locker) + ", VM unique ID " + rawKlass.extractVmUid(locker)
								+ ", thread ID " + rawKlass.extractThreadId(locker)
								+ ", (addr " + Long.toHexString(addr + Locker_OFFSET)
								+ " locker " + Long.toHexString(locker) + ") ");
						debugDidWaitForLongTime = true;
					}
				}
				// The owner's liveness is checked only once the sleep has reached its ceiling, so
				// a short-lived owner is never probed.
				if (!checkLifeness(addr)) {
					/* The locker is dead and the lock was released: go back to small sleep intervals */
					nanos = MIN_SLEEP_NANOS;
				}
			}
		}
	}
	
	public void unlock(final long addr) {
		long gtid = rawKlass.getGlobalThreadId(Thread.currentThread().getId());
		// Succeeds only when the caller's own id is stored, so a thread cannot release a lock held
		// by another or a lock that is free.
		if (!unsafe.compareAndSwapLong(null, addr + Locker_OFFSET, gtid, 0)) {
			long locker = unsafe.getLongVolatile(null, addr + Locker_OFFSET);
			if (locker == 0) {
				throw new IllegalStateException("illegal unlock (already unlocked)");
			} else {
				throw new IllegalStateException("illegal unlock (locked by VM ID " + rawKlass.extractVmId(locker)
						+ ", VM unique ID " + rawKlass.extractVmUid(locker)
						+ ", thread ID " + rawKlass.extractThreadId(locker));
			}
		}
	}
	
	private boolean tryLock(final long addr, final long myself) {
		// Reading first avoids a compare-and-swap while the lock is visibly held; the swap itself
		// still decides the race.
		if (unsafe.getLongVolatile(null, addr + Locker_OFFSET) != 0) {
			return false; /* locked by someone */
		}
		return unsafe.compareAndSwapLong(null, addr + Locker_OFFSET, 0, myself);
	}
	
	private boolean checkLifeness(final long addr) {
		long locker = unsafe.getLongVolatile(null, addr + Locker_OFFSET);
		if (!rawKlass.isValidGlobalThreadId(locker)) {
			// The swap clears the word only if it still holds the same dead id, so a lock taken by
			// a new owner in between is not cleared.
			unsafe.compareAndSwapLong(null, addr + Locker_OFFSET, locker, 0);
			return false;
		}
		return true;
	}
	
	/**
	 * C++ struct array_locks {
	 *   int length;
	 *   lock elems[0];
	 * }
	 */
	public static class Array {
		private static final Unsafe unsafe = rawKlass.getUnsafe();
		
		private static final int Length_OFFSET = 0;
		/**
		 * Lock words start at the first 64-bit-aligned offset after the int length.
		 */
		private static final int Elems_OFFSET = Raw.align64(Length_OFFSET + 4);
		
		private static final Array rawLockArrayKlass = new Array();
		
		public static Array klass() throws SecurityException {
			Class<?> cc = Reflection.getCallerClassWithoutFramesArg();
			if (cc.getClassLoader() != null) {
				throw new SecurityException("illegal call to raw class");
			}
			return rawLockArrayKlass;
		}
		
		private Array() {
		}
		
		public long create(final int numElems) throws OutOfSharedMemoryExceptionImpl {
			long addr = rawKlass.allocateSharedMemory(memSize(numElems));
			init(addr, numElems);
			return addr;
		}
		
		void init(final long addr, final int numElems) {
			// Zeroing the whole block leaves every lock in the array free before the length is
			// written.
			unsafe.setMemory(addr, memSize(numElems), (byte)0);
			setLength(addr, numElems);
		}
		
		/**
		 * Frees the block without looking at whether any lock in it is held.
		 */
		public void destroy(final long addr) {
			if (addr == 0) {
				return;
			}
			rawKlass.freeSharedMemory(addr);
		}
		
		int memSize(final int numElems) {
			return Raw.align64(Elems_OFFSET + numElems * rawLockKlass.memSize());
		}
		
		public int length(final long addr) {
			return unsafe.getInt(addr + Length_OFFSET);
		}
		
		private void setLength(final long addr, final int length) {
			unsafe.putInt(addr + Length_OFFSET, length);
		}
		
		/**
		 * Adds the failing index to the message so the caller can tell which lock in the array
		 * refused the call.
		 */
		public void lock(final long addr, final int offset) {
			try {
				rawLockKlass.lock(getAddr(addr, offset));
			} catch (IllegalStateException e) {
				throw new IllegalStateException("[" + offset + "]: " + e.getMessage());
			}
		}
		
		public void unlock(final long addr, final int offset) {
			try {
				rawLockKlass.unlock(getAddr(addr, offset));
			} catch (IllegalStateException e) {
				throw new IllegalStateException("[" + offset + "]: " + e.getMessage());
			}
		}
		
		private long getAddr(final long addr, final int offset) {
			// Indexes are checked against the stored length, so an index outside 0 to length - 1
			// throws instead of addressing memory past the block.
			if (offset < 0 || offset >= length(addr)) {
				throw new ArrayIndexOutOfBoundsException(offset);
			}
			return addr + Elems_OFFSET + offset * rawLockKlass.memSize();
		}
	}
	
}
