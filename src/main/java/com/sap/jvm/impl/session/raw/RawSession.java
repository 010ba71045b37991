/*
 * Lays out and manages one session record in shared memory, addressed by a raw long rather than a
 * Java object. The record starts with a RawHashEntry header, then creation, expiration and timeout
 * longs on 64-aligned offsets, a total size long, an int deleted flag and a pointer to a
 * separately allocated chunk address array. create allocates and zero-fills the block before init
 * writes the header and the chunk array, and destroy frees the nested parts before releasing the
 * block.
 */
package com.sap.jvm.impl.session.raw;

import com.sap.jvm.impl.session.Configuration;
import com.sap.jvm.impl.session.OutOfSharedMemoryExceptionImpl;

import sun.misc.Unsafe;
import sun.reflect.Reflection;

/**
 * The {@link RawSession} class is deliberately not thread-safe. The calling
 * code is responsible for providing this.
 */

public class RawSession {

	private static final Raw        rawKlass = Raw.klass();
	private static final Unsafe     unsafe = rawKlass.getUnsafe();
	private static final RawHashEntry 
	                                rawHashEntryKlass = RawHashEntry.klass();
	private static final RawAddressArray 
	                                rawAddressArrayKlass = RawAddressArray.klass();
	/**
	 * Each offset builds on the one before, starting after the hash entry header, so inserting or
	 * resizing a field shifts every later offset and memSize.
	 */
	private static final int        CreationTime_OFFSET = Raw
			                            .align64(rawHashEntryKlass.memSize());
	private static final int        ExpirationTime_OFFSET = Raw
			                            .align64(CreationTime_OFFSET + 8);
	private static final int        TimeoutPeriod_OFFSET = Raw
			                            .align64(ExpirationTime_OFFSET + 8);
	private static final int        TotalSize_OFFSET = Raw
			                            .align64(TimeoutPeriod_OFFSET + 8);
	/**
	 * Deleted follows TotalSize directly, and ChunkArray is then rounded with Raw.align so the
	 * pointer slot sits on an aligned offset after the 4-byte flag.
	 */
	private static final int        Deleted_OFFSET = TotalSize_OFFSET
			                            + 8;
	private static final int        ChunkArray_OFFSET = Raw
			                            .align(Deleted_OFFSET + 4);
	private static final int        LAST_OFFSET = ChunkArray_OFFSET
			                            + Raw.SIZEOF_ADDRESS;

	/** The type of this raw data structure. */
	public static final int         TYPE = 3;

	private static final int        DEFAULT_INITIAL_NUM_CHUNKS = 2;
	private static final int INITIAL_NUM_CHUNKS 
	                                = Configuration.getInitialChunksPerSession(DEFAULT_INITIAL_NUM_CHUNKS);

	private static final RawSession rawSessionKlass = new RawSession();

	/**
	 * Returns the shared instance only when the calling class has a null class loader, meaning it
	 * was loaded by the bootstrap loader; any other caller gets a SecurityException.
	 */
	public static RawSession klass() throws SecurityException {
		Class caller = Reflection
				.getCallerClassWithoutFramesArg();
		if (caller.getClassLoader() != null) {
			throw new SecurityException("illegal call to raw class");
		}
		return rawSessionKlass;
	}

	private RawSession() {
	}

	public long create(String name) throws OutOfSharedMemoryExceptionImpl {
		long addr = rawKlass.allocateSharedMemory(memSize());
		// Zero-filling first means the chunk array pointer reads as 0 if init throws before
		// setting it, and destroy in the catch frees the block so a failed create keeps no
		// allocation.
		unsafe.setMemory(addr, memSize(), (byte) 0);
		try {
			init(addr, name);
			return addr;
		} catch (OutOfSharedMemoryExceptionImpl e) {
			destroy(addr);
			throw e;
		}
	}

	void init(long addr, String name) throws OutOfSharedMemoryExceptionImpl {
		rawHashEntryKlass.init(addr, TYPE, name);
		// The chunk array is a separate shared allocation, with INITIAL_NUM_CHUNKS taken from
		// Configuration or 2 by default, and only its address is stored in the record.
		setChunkArray(addr, rawAddressArrayKlass.create(INITIAL_NUM_CHUNKS));
	}

	void destroyContent(long addr) {
		if (addr == 0) {
			return;
		}
		rawHashEntryKlass.destroyContent(addr);
		// Frees the header content and the chunk array but not the record block, which destroy
		// releases afterwards.
		rawAddressArrayKlass.destroy(getChunkArray(addr));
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

	public long getCreationTime(long addr) {
		return unsafe.getLong(addr + CreationTime_OFFSET);
	}

	public void setCreationTime(long addr, long value) {
		unsafe.putLong(addr + CreationTime_OFFSET, value);
	}

	public long getExpirationTime(long addr) {
		return unsafe.getLong(addr + ExpirationTime_OFFSET);
	}

	public void setExpirationTime(long addr, long value) {
		unsafe.putLong(addr + ExpirationTime_OFFSET, value);
	}

	public long getTimeoutPeriod(long addr) {
		return unsafe.getLong(addr + TimeoutPeriod_OFFSET);
	}

	public void setTimeoutPeriod(long addr, long value) {
		unsafe.putLong(addr + TimeoutPeriod_OFFSET, value);
	}

	public long getTotalSize(long addr) {
		return unsafe.getLong(addr + TotalSize_OFFSET);
	}

	public void setTotalSize(long addr, long value) {
		unsafe.putLong(addr + TotalSize_OFFSET, value);
	}

	public boolean isDeleted(long addr) {
		// The flag is stored as an int, read as true for any nonzero value and written as 1 or 0.
		return unsafe.getInt(addr + Deleted_OFFSET) != 0;
	}

	public void setDeleted(long addr, boolean value) {
		unsafe.putInt(addr + Deleted_OFFSET, value ? 1 : 0);
	}

	public long getChunkArray(long addr) {
		return unsafe.getAddress(addr + ChunkArray_OFFSET);
	}

	public void setChunkArray(long addr, long value) {
		unsafe.putAddress(addr + ChunkArray_OFFSET, value);
	}

	/**
	 * These delegate to RawHashEntry because its header starts the record, so the same address
	 * serves for both.
	 */
	public long getName(long addr) {
		return rawHashEntryKlass.getName(addr);
	}

	public long getNext(long addr) {
		return rawHashEntryKlass.getNext(addr);
	}

	public void setNext(long addr, long value) {
		rawHashEntryKlass.setNext(addr, value);
	}

	public int getHandle(long addr) {
		return rawHashEntryKlass.getHandle(addr);
	}

	public void setHandle(long addr, int value) {
		rawHashEntryKlass.setHandle(addr, value);
	}

	public int getType(long addr) {
		return rawHashEntryKlass.getType(addr);
	}

}
