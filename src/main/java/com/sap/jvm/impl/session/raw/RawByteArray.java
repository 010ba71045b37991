package com.sap.jvm.impl.session.raw;

import com.sap.jvm.impl.session.OutOfSharedMemoryExceptionImpl;

import sun.misc.Unsafe;
import sun.reflect.Reflection;

/**
 * Raw layout of byte arrays and their metadata (e.g. length)
 */

public class RawByteArray {

    private static final Raw rawKlass = Raw.klass();
    private static final Unsafe unsafe = rawKlass.getUnsafe();

    private static final int Length_OFFSET = 0;
    private static final int Elems_OFFSET = Raw.SIZEOF_INT;

    private static final int LAST_OFFSET = Elems_OFFSET;

    private static final RawByteArray rawByteArrayKlass = new RawByteArray();

    /**
     * @return An instance of the raw byte array class
     * @exception SecurityException
     *                If this class is not called from the boot class loader
     */
    public static RawByteArray klass() throws SecurityException {
        Class<?> cc = Reflection.getCallerClassWithoutFramesArg();
        if (cc.getClassLoader() != null) {
            throw new SecurityException("illegal call to raw class");
        }

        return rawByteArrayKlass;
    }
    private RawByteArray() {
    }

    /**
     * Create a new byte array of the specified size in shared memory.
     * 
     * @param numElems
     *            Number of elements (i.e. bytes)
     * @return Address of the array in shared memory
     * @throws OutOfSharedMemoryExceptionImpl
     *             If shared memory is over
     */
    public long create(int numElems) throws OutOfSharedMemoryExceptionImpl {
        long addr = rawKlass.allocateSharedMemory(memSize(numElems));
        init(addr, numElems);
        return addr;
    }

    void init(long addr, int numElems) {
        setLength(addr, numElems);
    }

    /**
     * Destroy arrays returned by {@link #create(int)} and free associated storage
     * 
     * @param addr
     *            Array's address
     * @see #create(int)
     */
    public void destroy(long addr) {
        if (addr == 0) {
            return;
        }

        rawKlass.freeSharedMemory(addr);
    }

    // calculates size of array with given numElems in memory
    int memSize(int numElems) {
        return Raw.align(LAST_OFFSET + numElems * Raw.SIZEOF_BYTE);
    }

    /**
     * Current length of the array
     * 
     * @param addr
     *            Array's address
     * @return Array's length
     */
    public int length(long addr) {
        return unsafe.getInt(addr + Length_OFFSET);
    }

    private void setLength(long addr, int length) {
        unsafe.putInt(addr + Length_OFFSET, length);
    }

    /**
     * Get the address of the element at a given index
     * 
     * @param addr
     *            Array's address
     * @param offset
     *            The offset of the element
     * @return Address of the element
     * @throws ArrayIndexOutOfBoundsException
     *             If the index is out of bounds
     */
    public long getAddr(long addr, int offset) {
        if (offset < 0 || offset >= length(addr)) {
            throw new ArrayIndexOutOfBoundsException("Array index out of range: " + offset + " < 0 || " + offset + " >= "
                    + length(addr));
        }

        return addr + Elems_OFFSET + offset * Raw.SIZEOF_BYTE;
    }

    /**
     * Get the byte value at index
     * 
     * @param addr
     *            Array's address
     * @param offset
     *            The offset of the element
     * @return The byte that is stored at the element
     * @throws ArrayIndexOutOfBoundsException
     *             If the index is out of bounds
     */
    public byte get(long addr, int offset) {
        return unsafe.getByte(getAddr(addr, offset));
    }

    /**
     * Set the byte at index
     * 
     * @param addr
     *            Array's address
     * @param offset
     *            The offset of the element
     * @param value
     *            The byte to be stored at the element
     * @throws ArrayIndexOutOfBoundsException
     *             If the index is out of bounds
     */
    public void set(long addr, int offset, byte value) {
        unsafe.putByte(getAddr(addr, offset), value);
    }

    /**
     * Resizes this byte array and copies the old content.
     * 
     * @param oldAddr old array address
     * @param newLength new array length
     * @return new array address
     * @throws OutOfSharedMemoryExceptionImpl 
     *                If shared memory is over
     */
    public long resize(long oldAddr, int newLength) throws OutOfSharedMemoryExceptionImpl {
        int oldLength = length(oldAddr);
        if (newLength == oldLength) {
            return oldAddr;
        }

        long newAddr = create(newLength);
        int elementsToCopy = Math.min(oldLength, newLength);
        for (int i = 0; i < elementsToCopy; ++i) {
            set(newAddr, i, get(oldAddr, i));
        }
        destroy(oldAddr);

        return newAddr;
    }   
}
