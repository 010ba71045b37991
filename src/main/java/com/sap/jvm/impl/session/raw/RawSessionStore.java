/*
 * Lays out the session store in shared memory: a RawItem header, an int count of chunk names, a
 * pointer to a growable address array of RawString names, and a RawHashMap of domains embedded
 * inline at the end of the block. create allocates and zero-fills the block, then init fills the
 * header, allocates the name array and initialises the map in place. destroy frees every stored
 * name, the name array and the map's content before releasing the block. addChunkName appends a
 * name and doubles the array when it runs short.
 */
package com.sap.jvm.impl.session.raw;

import com.sap.jvm.impl.session.Configuration;
import com.sap.jvm.impl.session.OutOfSharedMemoryExceptionImpl;

import sun.misc.Unsafe;
import sun.reflect.Reflection;

/**
 * The {@link RawSessionStore} class is deliberately not thread-safe. The calling
 * code is responsible for providing this.
 */
public class RawSessionStore {

	private static final RawString rawStringKlass = RawString.klass();
	private static final RawItem  rawItemKlass = RawItem.klass();
	private static final RawHashMap rawHashMapKlass = RawHashMap.klass();
	private static final RawAddressArray 
	                             rawAddressArrayKlass = RawAddressArray.klass();
	private static final Raw     rawKlass = Raw.klass();
	private static final Unsafe  unsafe = rawKlass.getUnsafe();
	private static final int     NumChunkNames_OFFSET = Raw
			                         .align(rawItemKlass.memSize());
	private static final int     ChunkNames_OFFSET = Raw
			                         .align(NumChunkNames_OFFSET + 4);
	/**
	 * The domain map occupies rawHashMapKlass.memSize() bytes inside this block instead of being
	 * referenced by a pointer, so LAST_OFFSET adds its full size.
	 */
	private static final int     DomainMap_OFFSET = Raw
			                         .align(ChunkNames_OFFSET + Raw.SIZEOF_ADDRESS);
	private static final int     LAST_OFFSET = DomainMap_OFFSET
			                         + rawHashMapKlass.memSize();

	/** The type of this raw data structure. */
	public static final int        TYPE = 1;

	/**
	 * Starting capacities for the chunk name array and the domain map, each overridable through
	 * Configuration.
	 */
	private static final int       DEFAULT_INITIAL_CHUNK_NAMES_LENGTH = 2;
	private static final int INITIAL_CHUNK_NAMES_LENGTH 
	                             = Configuration.getInitialChunksPerSession(DEFAULT_INITIAL_CHUNK_NAMES_LENGTH);
	private static final int       DEFAULT_INITIAL_DOMAIN_MAP_SIZE = 1024;
	private static final int INITIAL_DOMAIN_MAP_SIZE 
	                             = Configuration.getInitialDomains(DEFAULT_INITIAL_DOMAIN_MAP_SIZE);

	private static final RawSessionStore rawSessionStoreKlass = new RawSessionStore();

	public static RawSessionStore klass() throws SecurityException {
		Class caller = Reflection
				.getCallerClassWithoutFramesArg();
		if (caller.getClassLoader() != null) {
			throw new SecurityException("illegal call to raw class");
		}
		return rawSessionStoreKlass;
	}

	private RawSessionStore() {
	}

	public long create() throws OutOfSharedMemoryExceptionImpl {
		long addr = rawKlass.allocateSharedMemory(memSize());
		// Zero-fill so fields that init has not reached read as 0 if it throws; destroyContent
		// checks the name array pointer for 0 before walking it.
		unsafe.setMemory(addr, memSize(), (byte) 0);
		try {
			init(addr);
			return addr;
		} catch (OutOfSharedMemoryExceptionImpl e) {
			destroy(addr);
			throw e;
		}
	}

	void init(long addr) throws OutOfSharedMemoryExceptionImpl {
		rawItemKlass.init(addr, TYPE);
		setChunkNames(addr, rawAddressArrayKlass.create(INITIAL_CHUNK_NAMES_LENGTH));
		// The map is initialised in place at the embedded address from getDomainMap, not allocated
		// separately.
		rawHashMapKlass.init(getDomainMap(addr), INITIAL_DOMAIN_MAP_SIZE);
	}

	void destroyContent(long addr) {
		if (addr == 0) {
			return;
		}
		rawItemKlass.destroyContent(addr);
		long chunkNames = getChunkNames(addr);
		if (chunkNames != 0) {
			// Walks every slot up to the array length, not only the first getNumChunkNames
			// entries; RawString.destroy returns without freeing when given 0.
			for (int i = 0; i < rawAddressArrayKlass.length(chunkNames); i++) {
				rawStringKlass.destroy(rawAddressArrayKlass.get(chunkNames, i));
			}
			rawAddressArrayKlass.destroy(chunkNames);
		}
		// destroyContent rather than destroy, because the map's memory belongs to this block and
		// is released with it.
		rawHashMapKlass.destroyContent(getDomainMap(addr));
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

	public int getNumChunkNames(long addr) {
		return unsafe.getInt(addr + NumChunkNames_OFFSET);
	}

	private void setNumChunkNames(long addr, int value) {
		unsafe.putInt(addr + NumChunkNames_OFFSET, value);
	}

	public long getChunkNames(long addr) {
		return unsafe.getAddress(addr + ChunkNames_OFFSET);
	}

	private void setChunkNames(long addr, long value) {
		unsafe.putAddress(addr + ChunkNames_OFFSET, value);
	}

	/**
	 * Adds a new chunk <code>chunkName</code> to the session store.
	 * @return the index at which it has been stored.
	 */
	public Integer addChunkName(long addr, String chunkName)
			throws OutOfSharedMemoryExceptionImpl {
		long rawChunkNames = getChunkNames(addr);
		int length = rawAddressArrayKlass.length(rawChunkNames);
		int numChunkNames = getNumChunkNames(addr);
		// Grows when storing would leave no spare slot. With length 2, adding at count 0 needs no
		// growth, but at count 1 the test 1 + 1 >= 2 holds, so a 4-slot array is created, both old
		// slots copied, and the new name stored at index 1.
		if (numChunkNames + 1 >= length) {
			long newRawChunkNames = rawAddressArrayKlass.create(2 * length);
			for (int i = 0; i < length; i++) {
				rawAddressArrayKlass.set(newRawChunkNames, i, rawAddressArrayKlass.get(rawChunkNames, i));
			}
			// The new array is installed before the old one is destroyed; only the old array is
			// freed, since its name strings are now referenced from the new one.
			setChunkNames(addr, newRawChunkNames);
			rawAddressArrayKlass.destroy(rawChunkNames);
			rawChunkNames = newRawChunkNames;
		}
		long rawChunkName = rawStringKlass.create(chunkName);
		rawAddressArrayKlass.set(rawChunkNames, numChunkNames, rawChunkName);
		setNumChunkNames(addr, numChunkNames + 1);
		// The index returned is the count before the increment.
		return numChunkNames;
	}

	/**
	 * Returns the address of the domain map, which is embedded within the
	 * session store area rather than referenced through a pointer.
	 * 
	 * @see RawHashMap#init(long, int)
	 * @see RawHashMap#memSize()
	 */
	public long getDomainMap(long addr) {
		return addr + DomainMap_OFFSET;
	}

	public int getHandle(long addr) {
		return rawItemKlass.getHandle(addr);
	}

	public void setHandle(long addr, int value) {
		rawItemKlass.setHandle(addr, value);
	}

	public int getType(long addr) {
		return rawItemKlass.getType(addr);
	}

}
