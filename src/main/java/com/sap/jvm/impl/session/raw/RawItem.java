/*
 * Stores a fixed record of two ints, a handle and a type code, in shared memory, reached through
 * Unsafe at offsets from the record's address. RawHashEntry embeds it at its own start and passes
 * its address straight to these methods. create does not zero the block, but init writes both
 * fields: the given type and a handle of -1. The record owns nothing, so destroy only frees its
 * block.
 */
package com.sap.jvm.impl.session.raw;

import com.sap.jvm.impl.session.OutOfSharedMemoryExceptionImpl;

import sun.misc.Unsafe;
import sun.reflect.Reflection;

/**
 * C++ struct item {
 *   int handle;
 *   client_data_type type;
 * }
 */
public class RawItem {
	private static final Raw rawKlass = Raw.klass();
	private static final Unsafe unsafe = rawKlass.getUnsafe();
	
	private static final int Handle_OFFSET = 0;
	private static final int Type_OFFSET = Handle_OFFSET + 4;
	private static final int LAST_OFFSET = Type_OFFSET + 4;
	
	private static final RawItem rawItemKlass = new RawItem();
	
	public static RawItem klass() throws SecurityException {
		Class<?> cc = Reflection.getCallerClassWithoutFramesArg();
		if (cc.getClassLoader() != null) {
			// Only bootstrap-loaded callers, whose class loader is null, receive the shared
			// instance.
			throw new SecurityException("illegal call to raw class");
		}
		return rawItemKlass;
	}
	
	private RawItem() {
	}
	
	public long create(final int type) throws OutOfSharedMemoryExceptionImpl {
		long addr = rawKlass.allocateSharedMemory(memSize());
		init(addr, type);
		return addr;
	}
	
	void init(final long addr, final int type) {
		setType(addr, type);
		setHandle(addr, -1);
	}
	
	/**
	 * Empty because the record holds no pointers to other shared blocks.
	 */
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
		return Raw.align(LAST_OFFSET);
	}
	
	public int getHandle(final long addr) {
		return unsafe.getInt(addr + Handle_OFFSET);
	}
	
	public void setHandle(final long addr, final int value) {
		unsafe.putInt(addr + Handle_OFFSET, value);
	}
	
	public int getType(final long addr) {
		return unsafe.getInt(addr + Type_OFFSET);
	}
	
	private void setType(final long addr, final int value) {
		unsafe.putInt(addr + Type_OFFSET, value);
	}
}
