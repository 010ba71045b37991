/*
 * Lays out one hash-chain entry in shared memory as an item header followed by a pointer to a name
 * string and a pointer to the next entry, reading and writing each field through Unsafe at fixed
 * offsets from the entry's address. create allocates and zeroes the block, then init fills the
 * item part and stores a newly created string for the name. If that string allocation fails, the
 * half-built entry is destroyed before the exception is rethrown. Hashing and name comparison go
 * to the stored string, which is how RawHashMap places and finds entries.
 */
package com.sap.jvm.impl.session.raw;

import com.sap.jvm.impl.session.OutOfSharedMemoryExceptionImpl;

import sun.misc.Unsafe;
import sun.reflect.Reflection;

/**
 * C++ struct hash_entry {
 *   item base;
 *   string name;
 *   hash_entry *next;
 * }
 */
public class RawHashEntry {
	private static final RawString rawStringKlass = RawString.klass();
	private static final RawItem rawItemKlass = RawItem.klass();
	private static final Raw rawKlass = Raw.klass();
	private static final Unsafe unsafe = rawKlass.getUnsafe();
	
	/**
	 * The name pointer starts at the first aligned offset after the embedded item, and the next
	 * pointer follows it, so the item accessors can share the entry's base address.
	 */
	private static final int Name_OFFSET = Raw.align(rawItemKlass.memSize());
	private static final int Next_OFFSET = Raw.align(Name_OFFSET + Raw.SIZEOF_ADDRESS);
	private static final int LAST_OFFSET = Next_OFFSET + Raw.SIZEOF_ADDRESS;
	
	private static final RawHashEntry rawHashEntryKlass = new RawHashEntry();
	
	/**
	 * Only callers loaded by the bootstrap loader (null class loader) may obtain the shared
	 * instance; any other caller gets a SecurityException.
	 */
	public static RawHashEntry klass() throws SecurityException {
		Class<?> cc = Reflection.getCallerClassWithoutFramesArg();
		if (cc.getClassLoader() != null) {
			throw new SecurityException("illegal call to raw class");
		}
		return rawHashEntryKlass;
	}
	
	private RawHashEntry() {
	}
	
	public long create(final int type, final String name) throws OutOfSharedMemoryExceptionImpl {
		long addr = rawKlass.allocateSharedMemory(memSize());
		// Zeroing first leaves the name and next fields at 0, so destroy on a failed init sees a
		// zero name pointer rather than leftover memory.
		unsafe.setMemory(addr, memSize(), (byte)0);
		try {
			init(addr, type, name);
		} catch (OutOfSharedMemoryExceptionImpl e) {
			destroy(addr);
			throw e;
		}
		return addr;
	}
	
	void init(final long addr, final int type, final String name) throws OutOfSharedMemoryExceptionImpl {
		rawItemKlass.init(addr, type);
		setName(addr, rawStringKlass.create(name));
	}
	
	/**
	 * Frees what the entry owns (item contents and name string) but not the block itself and not
	 * the entry linked through next.
	 */
	void destroyContent(final long addr) {
		if (addr == 0) {
			return;
		}
		rawItemKlass.destroyContent(addr);
		rawStringKlass.destroy(getName(addr));
	}
	
	public void destroy(final long addr) {
		if (addr == 0) {
			return;
		}
		destroyContent(addr);
		rawKlass.freeSharedMemory(addr);
	}
	
	int memSize() {
		return Raw.align(LAST_OFFSET);
	}
	
	public long getName(final long addr) {
		return unsafe.getAddress(addr + Name_OFFSET);
	}
	
	private void setName(final long addr, final long value) {
		unsafe.putAddress(addr + Name_OFFSET, value);
	}
	
	public long getNext(final long addr) {
		return unsafe.getAddress(addr + Next_OFFSET);
	}
	
	/**
	 * Returns the address of the next field, not its value, so RawHashMap.remove can unlink a
	 * successor by writing through it.
	 */
	public long getNextAddr(final long addr) {
		return addr + Next_OFFSET;
	}
	
	public void setNext(final long addr, final long value) {
		unsafe.putAddress(addr + Next_OFFSET, value);
	}
	
	/**
	 * RawHashMap.get buckets by String.hashCode of the lookup name while put and remove bucket by
	 * this value, so both must give the same number for the same name or lookups miss.
	 */
	public int hashCode(final long addr) {
		return rawStringKlass.hashCode(getName(addr));
	}
	
	public boolean equals(final long addr, final String name) {
		return rawStringKlass.equals(getName(addr), name);
	}
	
	public int getHandle(final long addr) {
		return rawItemKlass.getHandle(addr);
	}
	
	public void setHandle(final long addr, final int value) {
		rawItemKlass.setHandle(addr, value);
	}
	
	public int getType(final long addr) {
		return rawItemKlass.getType(addr);
	}
}
