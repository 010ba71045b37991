/*
 * Implements a separate-chaining hash table in shared memory whose header holds the entry count, a
 * growth threshold and a pointer to an address array of bucket heads. Entries are RawHashEntry
 * blocks linked through their next fields: put pushes onto a chain head, get walks a chain
 * comparing names, and remove unlinks by following the address of each link field. Before an
 * insert would pass the threshold, checkResize doubles the buckets and the threshold and relinks
 * every entry. The map owns only its bucket array, never the entries, and none of its methods
 * synchronize.
 */
package com.sap.jvm.impl.session.raw;

import com.sap.jvm.impl.session.Configuration;
import com.sap.jvm.impl.session.OutOfSharedMemoryExceptionImpl;

import sun.misc.Unsafe;
import sun.reflect.Reflection;

/**
 * C++ struct hash_map {
 *   int size;
 *   int maxSize;
 *   hash_entry** values;
 * }
 */
public class RawHashMap {
	private static final RawHashEntry rawHashEntryKlass = RawHashEntry.klass();
	private static final RawAddressArray rawAddressArrayKlass = RawAddressArray.klass();
	private static final Raw rawKlass = Raw.klass();
	private static final Unsafe unsafe = rawKlass.getUnsafe();
	
	private static final int Size_OFFSET = 0;
	private static final int MaxSize_OFFSET = Size_OFFSET + 4;
	private static final int Values_OFFSET = Raw.align(MaxSize_OFFSET + 4);
	private static final int LAST_OFFSET = Raw.align(Values_OFFSET + Raw.SIZEOF_ADDRESS);
	
	private static final int DEFAULT_LOAD_FACTOR = 4;
	/**
	 * Entries per bucket before the table grows; the bucket count is the initial capacity divided
	 * by this.
	 */
	private static final int LOAD_FACTOR = Configuration.getHashLoadFactor(DEFAULT_LOAD_FACTOR);
	
	private static final RawHashMap rawHashMapKlass = new RawHashMap();
	
	public static RawHashMap klass() throws SecurityException {
		Class<?> cc = Reflection.getCallerClassWithoutFramesArg();
		if (cc.getClassLoader() != null) {
			throw new SecurityException("illegal call to raw class");
		}
		return rawHashMapKlass;
	}
	
	private RawHashMap() {
	}
	
	public long create(final int initialCapacity) throws OutOfSharedMemoryExceptionImpl {
		long addr = rawKlass.allocateSharedMemory(memSize());
		unsafe.setMemory(addr, memSize(), (byte)0);
		try {
			init(addr, initialCapacity);
		} catch (OutOfSharedMemoryExceptionImpl e) {
			destroy(addr);
			throw e;
		}
		return addr;
	}
	
	void init(final long addr, final int initialCapacity) throws OutOfSharedMemoryExceptionImpl {
		setSize(addr, 0);
		setMaxSize(addr, initialCapacity);
		// For example, with the default factor 4, a capacity of 10 gives 2 buckets; a capacity of
		// 3 gives 0, which is raised to 1 so bucket never divides by zero.
		int numBuckets = initialCapacity / LOAD_FACTOR;
		if (numBuckets <= 0) {
			numBuckets = 1;
		}
		setValues(addr, rawAddressArrayKlass.create(numBuckets));
	}
	
	void destroyContent(final long addr) {
		if (addr == 0) {
			return;
		}
		rawAddressArrayKlass.destroy(getValues(addr));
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
	
	public int getSize(final long addr) {
		return unsafe.getInt(addr + Size_OFFSET);
	}
	
	private void setSize(final long addr, final int value) {
		unsafe.putInt(addr + Size_OFFSET, value);
	}
	
	private int getMaxSize(final long addr) {
		return unsafe.getInt(addr + MaxSize_OFFSET);
	}
	
	private void setMaxSize(final long addr, final int value) {
		unsafe.putInt(addr + MaxSize_OFFSET, value);
	}
	
	private long getValues(final long addr) {
		return unsafe.getAddress(addr + Values_OFFSET);
	}
	
	private void setValues(final long addr, final long value) {
		unsafe.putAddress(addr + Values_OFFSET, value);
	}
	
	public void put(final long addr, final long rawHashEntry) throws OutOfSharedMemoryExceptionImpl {
		checkResize(addr);
		long rawValues = getValues(addr);
		int numBuckets = rawAddressArrayKlass.length(rawValues);
		// The entry becomes the new chain head with the old head as its next. put does not check
		// for an existing entry with the same name; a duplicate sits in front of the older one, so
		// get returns the newer one.
		int bucket = bucket(rawHashEntryKlass.hashCode(rawHashEntry), numBuckets);
		rawHashEntryKlass.setNext(rawHashEntry, rawAddressArrayKlass.get(rawValues, bucket));
		rawAddressArrayKlass.set(rawValues, bucket, rawHashEntry);
		setSize(addr, getSize(addr) + 1);
	}
	
	public long get(final long addr, final String name) {
		long rawValues = getValues(addr);
		int numBuckets = rawAddressArrayKlass.length(rawValues);
		// The lookup hashes the plain Java string, so RawString's hash must match String.hashCode
		// for the right chain to be searched.
		int bucket = bucket(name.hashCode(), numBuckets);
		long candidate = rawAddressArrayKlass.get(rawValues, bucket);
		while (candidate != 0) {
			if (rawHashEntryKlass.equals(candidate, name)) {
				break;
			}
			candidate = rawHashEntryKlass.getNext(candidate);
		}
		return candidate;
	}
	
	public boolean remove(final long addr, final long rawHashEntry) {
		long rawValues = getValues(addr);
		int numBuckets = rawAddressArrayKlass.length(rawValues);
		int bucket = bucket(rawHashEntryKlass.hashCode(rawHashEntry), numBuckets);
		// candidateAddr holds the address of the link that points at candidate: first the bucket
		// slot, then the previous entry's next field. Writing the successor there unlinks
		// candidate. Entries are matched by address, not by name, and the removed entry is neither
		// freed nor has its next field cleared.
		long candidateAddr = rawAddressArrayKlass.getAddr(rawValues, bucket);
		long candidate;
		while ((candidate = unsafe.getAddress(candidateAddr)) != 0) {
			if (candidate == rawHashEntry) {
				break;
			}
			candidateAddr = rawHashEntryKlass.getNextAddr(candidate);
		}
		if (candidate != 0) {
			unsafe.putAddress(candidateAddr, rawHashEntryKlass.getNext(candidate));
			setSize(addr, getSize(addr) - 1);
			return true;
		}
		return false;
	}
	
	public int[] getAllHandles(final long addr) {
		long rawValues = getValues(addr);
		int numBuckets = rawAddressArrayKlass.length(rawValues);
		// The result array is sized from the stored count, which put and remove keep equal to the
		// number of chained entries; the handles come out in bucket order.
		int[] handles = new int[getSize(addr)];
		int i = 0;
		for (int bucket = 0; bucket < numBuckets; ++bucket) {
			long hashEntry = rawAddressArrayKlass.get(rawValues, bucket);
			while (hashEntry != 0) {
				handles[i++] = rawHashEntryKlass.getHandle(hashEntry);
				hashEntry = rawHashEntryKlass.getNext(hashEntry);
			}
		}
		return handles;
	}
	
	private void checkResize(final long addr) throws OutOfSharedMemoryExceptionImpl {
		// Growth happens before the insert would pass maxSize. E.g. create(8) gives 2 buckets and
		// maxSize 8; the ninth put sees 9 > 8, so it moves to 4 buckets and maxSize 16.
		if (getSize(addr) + 1 <= getMaxSize(addr)) {
			return;
		}
		long rawValues = getValues(addr);
		int numBuckets = rawAddressArrayKlass.length(rawValues);
		int newNumBuckets = numBuckets * 2;
		// The new array is allocated before anything is changed, so if this allocation throws, the
		// map keeps its old buckets intact.
		long newValues = rawAddressArrayKlass.create(newNumBuckets);
		for (int bucket = 0; bucket < numBuckets; ++bucket) {
			long hashEntry = rawAddressArrayKlass.get(rawValues, bucket);
			while (hashEntry != 0) {
				// The successor is read before setNext overwrites the link, because each entry is
				// pushed onto the head of its new chain.
				long nextHashEntry = rawHashEntryKlass.getNext(hashEntry);
				int newBucket = bucket(rawHashEntryKlass.hashCode(hashEntry), newNumBuckets);
				rawHashEntryKlass.setNext(hashEntry, rawAddressArrayKlass.get(newValues, newBucket));
				rawAddressArrayKlass.set(newValues, newBucket, hashEntry);
				hashEntry = nextHashEntry;
			}
		}
		setValues(addr, newValues);
		setMaxSize(addr, getMaxSize(addr) * 2);
		// The old array is freed only after every entry has moved and the header points at the new
		// array.
		rawAddressArrayKlass.destroy(rawValues);
	}
	
	private static int bucket(int hashCode, int numBuckets) {
		// Java's % keeps the sign of the dividend, so a negative hash is shifted into range: -7 %
		// 4 is -3, which becomes 1.
		int h = hashCode % numBuckets;
		return h < 0 ? h + numBuckets : h;
	}
}
