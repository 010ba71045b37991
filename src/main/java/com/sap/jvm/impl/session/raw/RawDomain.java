package com.sap.jvm.impl.session.raw;

import com.sap.jvm.impl.session.Configuration;
import com.sap.jvm.impl.session.OutOfSharedMemoryExceptionImpl;

import sun.misc.Unsafe;
import sun.reflect.Reflection;

/**
 * Raw layout of domains and their metadata
 */

public class RawDomain {
    private static final RawHashMap rawHashMapKlass = RawHashMap.klass();
    private static final RawHashEntry rawHashEntryKlass = RawHashEntry.klass();
    private static final Raw rawKlass = Raw.klass();
    private static final Unsafe unsafe = rawKlass.getUnsafe();

    private static final int SessionMap_OFFSET = Raw.align(rawHashEntryKlass.memSize());

    private static final int LAST_OFFSET = SessionMap_OFFSET + rawHashMapKlass.memSize();

    public static final int TYPE = 2;

    private static final int DEFAULT_INITIAL_SESSION_MAP_SIZE = 1024;
    private static final int INITIAL_SESSION_MAP_SIZE = Configuration.getInitialSessionsPerDomain(DEFAULT_INITIAL_SESSION_MAP_SIZE);

    private static final RawDomain rawDomainKlass = new RawDomain();

    /**
     * @return An instance of the raw domain class
     * @exception SecurityException
     *                If this class is not called from the boot class loader
     */
    public static RawDomain klass() throws SecurityException {
        Class<?> cc = Reflection.getCallerClassWithoutFramesArg();
        if (cc.getClassLoader() != null) {
            throw new SecurityException("illegal call to raw class");
        }

        return rawDomainKlass;
    }

    private RawDomain() {
    }

    /**
     * Create a new domain in shared memory.
     * 
     * @param name
     *            The domain's name
     * @return Address of the domain in shared memory
     * @throws OutOfSharedMemoryExceptionImpl
     *             If shared memory is over
     */
    public long create(String name) throws OutOfSharedMemoryExceptionImpl {
        long addr = rawKlass.allocateSharedMemory(memSize());
        unsafe.setMemory(addr, memSize(), (byte) 0);
        try {
            init(addr, name);
        }
        catch (OutOfSharedMemoryExceptionImpl e) {
            destroy(addr);
            throw e;
        }

        return addr;
    }

    void init(long addr, String name) throws OutOfSharedMemoryExceptionImpl {
        rawHashEntryKlass.init(addr, TYPE, name);
        rawHashMapKlass.init(getSessionMap(addr), INITIAL_SESSION_MAP_SIZE);
    }

    void destroyContent(long addr) {
        if (addr == 0) {
            return;
        }

        rawHashEntryKlass.destroyContent(addr);
        rawHashMapKlass.destroyContent(getSessionMap(addr));
    }

    /**
     * Destroy domains returned by {@link #create(String)} and free associated storage
     * 
     * @param addr
     *            Domain's address
     * @see #create(String)
     */
    public void destroy(long addr) {
        if (addr == 0) {
            return;
        }

        destroyContent(addr);
        rawKlass.freeSharedMemory(addr);
    }

    // calculates size of domain in memory
    int memSize() {
        return Raw.align(LAST_OFFSET);
    }

    /**
     * Get the domain's session map
     * 
     * @param addr
     *            Domain's address
     * @return The domain's session map
     */
    public long getSessionMap(long addr) {
        return addr + SessionMap_OFFSET;
    }

    /**
     * Get the domain's name
     * 
     * @param addr
     *            Domain's address
     * @return The domain's name
     */
    public long getName(long addr) {
        return rawHashEntryKlass.getName(addr);
    }

    /**
     * Get the next entry in the bucket that this domain is stored in
     * 
     * @param addr
     *            Domain's address
     * @return The domain's next entry
     */
    public long getNext(long addr) {
        return rawHashEntryKlass.getNext(addr);
    }

    /**
     * Set the next entry in the bucket that this domain is stored in
     * 
     * @param addr
     *            Domain's address
     * @param value
     *            The domain's next entry
     */
    public void setNext(long addr, long value) {
        rawHashEntryKlass.setNext(addr, value);
    }

    /**
     * Get the domain's storage handle
     * 
     * @param addr
     *            Domain's address
     * @return The domain's storage handle
     */
    public int getHandle(long addr) {
        return rawHashEntryKlass.getHandle(addr);
    }

    /**
     * Set the domain's storage handle
     * 
     * @param addr
     *            Domain's address
     * @param value
     *            The domain's new storage handle
     */
    public void setHandle(long addr, int value) {
        rawHashEntryKlass.setHandle(addr, value);
    }

    /**
     * Get the domain's type
     * 
     * @param addr
     *            Domain's address
     * @return The domain's type or identifier
     */
    public int getType(long addr) {
        return rawHashEntryKlass.getType(addr);
    }
}
