package com.sap.jvm.impl.session.raw;

import com.sap.jvm.impl.session.Configuration;
import com.sap.jvm.impl.session.OutOfSharedMemoryExceptionImpl;

import sun.misc.Unsafe;
import sun.reflect.Reflection;

/**
 * Raw layout of chunks and their metadata
 */

public class RawChunk {
    private static final RawByteArray rawByteArrayKlass = RawByteArray.klass();
    private static final RawAddressArray rawAddressArrayKlass = RawAddressArray.klass();
    private static final Raw rawKlass = Raw.klass();
    private static final Unsafe unsafe = rawKlass.getUnsafe();

    private static final int Size_OFFSET = 0;
    private static final int Accessor_OFFSET = Raw.align64(Raw.SIZEOF_LONG);
    private static final int NumBuffers_OFFSET = Accessor_OFFSET + Raw.SIZEOF_LONG;
    private static final int Buffers_OFFSET = Raw.align(NumBuffers_OFFSET + Raw.SIZEOF_INT);

    private static final int LAST_OFFSET = Buffers_OFFSET + Raw.SIZEOF_ADDRESS;

    private static final int DEFAULT_INITIAL_BUFFER_ARRAY_SIZE = 32;
    private static final int INITIAL_BUFFER_ARRAY_SIZE = Configuration.getInitialBuffersPerChunk(DEFAULT_INITIAL_BUFFER_ARRAY_SIZE);

    private static final RawChunk rawChunkKlass = new RawChunk();

    /**
     * @return An instance of the raw chunk class
     * @exception SecurityException
     *                If this class is not called from the boot class loader
     */
    public static RawChunk klass() throws SecurityException {
        Class<?> cc = Reflection.getCallerClassWithoutFramesArg();
        if (cc.getClassLoader() != null) {
            throw new SecurityException("illegal call to raw class");
        }

        return rawChunkKlass;
    }

    private RawChunk() {
    }

    /**
     * Create a new chunk in shared memory.
     * 
     * @return Address of the chunk in shared memory
     * @throws OutOfSharedMemoryExceptionImpl
     *             If shared memory is over
     */
    public long create() throws OutOfSharedMemoryExceptionImpl {
        long addr = rawKlass.allocateSharedMemory(memSize());
        unsafe.setMemory(addr, memSize(), (byte) 0);
        try {
            init(addr);
        }
        catch (OutOfSharedMemoryExceptionImpl e) {
            destroy(addr);
            throw e;
        }

        return addr;
    }

    void init(long addr) throws OutOfSharedMemoryExceptionImpl {
        setBuffers(addr, rawAddressArrayKlass.create(INITIAL_BUFFER_ARRAY_SIZE));
    }

    void destroyContent(long addr) {
        if (addr == 0) {
            return;
        }

        long buffers = getBuffers(addr);
        if (buffers != 0) {
            for (int i = 0; i < rawAddressArrayKlass.length(buffers); ++i) {
                rawByteArrayKlass.destroy(rawAddressArrayKlass.get(buffers, i));
            }
            rawAddressArrayKlass.destroy(buffers);
        }
    }

    /**
     * Destroy chunks returned by {@link #create()} and free associated storage
     * 
     * @param addr
     *            Chunk address
     * @see #create()
     */
    public void destroy(long addr) {
        if (addr == 0) {
            return;
        }

        destroyContent(addr);
        rawKlass.freeSharedMemory(addr);
    }

    // calculates size of chunk in memory
    int memSize() {
        return Raw.align(LAST_OFFSET);
    }

    /**
     * Get the size of the chunk
     * 
     * @param addr
     *            Chunk's address
     * @return The size of the chunk
     */
    public long getSize(long addr) {
        return unsafe.getLong(addr + Size_OFFSET);
    }

    /**
     * Set the size of the chunk
     * 
     * @param addr
     *            Chunk's address
     * @param value
     *            The new chunk size
     */
    public void setSize(long addr, long value) {
        unsafe.putLong(addr + Size_OFFSET, value);
    }

    /**
     * Get the chunk's accessor
     * 
     * @param addr
     *            Chunk's address
     * @return The accessor
     */
    public long getAccessor(long addr) {
        return unsafe.getLong(addr + Accessor_OFFSET);
    }

    /**
     * Set the chunk's accessor
     * 
     * @param addr
     *            Chunk's address
     * @param value
     *            The new accessor
     */
    public void setAccessor(long addr, long value) {
        unsafe.putLong(addr + Accessor_OFFSET, value);
    }

    /**
     * Get the number of buffers that this chunk contains
     * 
     * @param addr
     *            Chunk's address
     * @return The number of buffers in this chunk
     */
    public int getNumBuffers(long addr) {
        return unsafe.getInt(addr + NumBuffers_OFFSET);
    }

    /**
     * Set the number of buffers that this chunk contains
     * 
     * @param addr
     *            Chunk's address
     * @param value
     *            The new number of buffers in this chunk
     */
    public void setNumBuffers(long addr, int value) {
        unsafe.putInt(addr + NumBuffers_OFFSET, value);
    }

    /**
     * Get the address of this chunk's array of buffers
     * 
     * @param addr
     *            Chunk's address
     * @return The address of the array of buffers
     */
    public long getBuffers(long addr) {
        return unsafe.getAddress(addr + Buffers_OFFSET);
    }

    /**
     * Set the address of this chunk's array of buffers
     * 
     * @param addr
     *            Chunk's address
     * @param value
     *            The address of the array of buffers
     */
    public void setBuffers(long addr, long value) {
        unsafe.putAddress(addr + Buffers_OFFSET, value);
    }
}
