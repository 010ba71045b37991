package com.sap.jvm.impl.session.raw;

import com.sap.jvm.impl.WithSAPJVMAddons;
import com.sap.jvm.impl.session.OutOfSharedMemoryExceptionImpl;
import com.sap.jvm.impl.session.SharedPoolImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;

import sun.misc.Unsafe;
import sun.reflect.Reflection;

/**
 * Low-level mapping from Java to underlying memory layer. Partially implemented via native code.
 * <code>Raw</code> instances can be obtained via the static <code>klass</code> method.
 */
public final class Raw extends WithSAPJVMAddons {

    private static final Raw rawKlass = new Raw();

    /**
     * Returns an instance of <code>Raw</code>.
     * 
     * @return A raw class instance
     * @exception SecurityException
     *                If this class is not called from the boot classloader
     */
    public static Raw klass() throws SecurityException {
        Class<?> cc = Reflection.getCallerClassWithoutFramesArg();
        if (cc.getClassLoader() != null) {
            throw new SecurityException("illegal call to raw class");
        }
        return rawKlass;
    }

    private Raw() {
    }

    private static final Unsafe unsafe = Unsafe.getUnsafe();
    private static final Constructor<ByteBuffer> directByteBufferConstructor = getDirectByteBufferConstructor();

    public static final int SIZEOF_BYTE = 1;
    public static final int SIZEOF_SHORT = 2;
    public static final int SIZEOF_CHAR = 2;
    public static final int SIZEOF_INT = 4;
    public static final int SIZEOF_FLOAT = 4;
    public static final int SIZEOF_DOUBLE = 8;
    public static final int SIZEOF_LONG = 8;
    public static final int SIZEOF_ADDRESS = unsafe.addressSize();

    private static final int ALIGN_MASK = ~(SIZEOF_ADDRESS - 1);
    private static final int ALIGN64_MASK = ~7;

    private static final long globalVmId = getGlobalVmId();

    /**
     * Returns the <code>sun.misc.Unsafe</code> instance.
     * 
     * @return The unsafe instance
     */
    public Unsafe getUnsafe() {
        return unsafe;
    }

    /**
     * Get the root of the shared-memory pool
     * 
     * @return The address of the shared-memory pool
     */
    public long getSharedPoolRoot() {
        return getSharedPoolRoot0();
    }

    /**
     * Get the size of the shared-memory pool
     * 
     * @return The size of the shared-memory pool
     */
    public long getSharedPoolSize() {
        return getSharedPoolSize0();
    }

    /**
     * Allocate the given amount of shared memory
     * 
     * @param size
     *            size of memory to be allocated as computed by raw layer
     * @return The memory address
     * @throws OutOfSharedMemoryExceptionImpl
     *             If shared memory is over
     */
    public long allocateSharedMemory(long size) throws OutOfSharedMemoryExceptionImpl {
        long addr = allocateSharedMemory0(size);
        if (addr == 0) {
            throw new OutOfSharedMemoryExceptionImpl("failed to allocate " + size + " bytes of shared memory");
        }
        if (recordAllocations) {
            AllocationRecord.allocate(addr, size);
        }
        return addr;
    }

    /**
     * Deallocate the given amount of shared memory
     * 
     * @param addr
     *            The start address
     */
    public void freeSharedMemory(long addr) {
        if (recordAllocations) {
            AllocationRecord.free(addr);
        }
        freeSharedMemory0(addr);
    }

    private static class AddressSize64Bit implements AddressSizeSpecific {
        @Override
        public boolean compareAndSwapAddress(long addr, long expectedValue, long newValue) {
            return unsafe.compareAndSwapLong(null, addr, expectedValue, newValue);
        }
    }

    private static class AddressSize32Bit implements AddressSizeSpecific {
        @Override
        public boolean compareAndSwapAddress(long addr, long expectedValue, long newValue) {
            return unsafe.compareAndSwapInt(null, addr, (int) (expectedValue & 0xFFFFFFFFL), (int) (newValue & 0xFFFFFFFFL));
        }
    }
    
    private static AddressSizeSpecific addressSpecific = SIZEOF_ADDRESS == 8 ? new AddressSize64Bit() : new AddressSize32Bit();

    /**
     * Compare-and-swap of 32/64-bit address
     * 
     * @param addr
     *            The address
     * @param expectedValue
     *            The expected 32/64-bit address
     * @param newValue
     *            The new 32/64-bit address
     * @return True if the value at addr was replaced by the new value, false otherwise
     */
    public boolean compareAndSwapAddress(long addr, long expectedValue, long newValue) {
        return addressSpecific.compareAndSwapAddress(addr, expectedValue, newValue);
    }

    // global thread id consists of lowest 26 bits for local thread id, next 12 bits for vm id,
    // and highest 26 bits for vm uid
    private static final int BITS_VM_UID = 26;
    private static final int MAX_VM_UID = (1 << BITS_VM_UID) - 1;
    private static final int BITS_VM_ID = 12;
    private static final int MAX_VM_ID = (1 << BITS_VM_ID) - 1;
    private static final int BITS_THREAD_ID = 26;
    private static final long MAX_THREAD_ID = (1L << BITS_THREAD_ID) - 1;

    /**
     * Constructs the globally unique thread ID from VM ID, VM UID, and local thread ID
     * 
     * @param vmId
     *            The VM ID
     * @param vmUid
     *            The VM UID
     * @param localThreadId
     *            The local thread ID
     * @return The global thread ID
     */
    public long constructGlobalThreadId(int vmId, int vmUid, long localThreadId) {
        return constructGlobalThreadId(constructGlobalVmId(vmId, vmUid), localThreadId);
    }

    /**
     * Extracts the VM ID from the given global thread ID
     * 
     * @param gtid
     *            The global thread ID
     * @return The VM ID
     */
    public int extractVmId(long gtid) {
        return (int) ((gtid >>> (BITS_THREAD_ID)) & MAX_VM_ID);
    }

    /**
     * Extracts the VM UID from the given global thread ID
     * 
     * @param gtid
     *            The global thread ID
     * @return The VM UID
     */
    public int extractVmUid(long gtid) {
        return (int) ((gtid >>> (BITS_THREAD_ID + BITS_VM_ID)) & MAX_VM_UID);
    }

    /**
     * Extracts the local thread ID from the given global thread ID
     * 
     * @param gtid
     *            The global thread ID
     * @return The local thread ID
     */
    public long extractThreadId(long gtid) {
        return gtid & MAX_THREAD_ID;
    }

    /**
     * Construct the global form of the local thread ID for this JVM
     * 
     * @param localThreadId
     *            The local thread ID
     * @return The global thread ID
     */
    public long getGlobalThreadId(long localThreadId) {
        return constructGlobalThreadId(globalVmId, localThreadId);
    }

    /**
     * Returns whether the given global thread ID belongs to a valid VM
     * 
     * @param gtid
     *            The global thread ID
     * @return True if the global thread ID is valid, false otherwise
     */
    public boolean isValidGlobalThreadId(long gtid) {
        return isValidVm(extractVmId(gtid), extractVmUid(gtid));
    }

    /**
     * Align the given size to the architecture-specific alignment
     * 
     * @param size
     *            The size to be aligned
     * @return The aligned size
     */
    public static int align(int size) {
        return ((size + SIZEOF_ADDRESS - 1) & ALIGN_MASK);
    };

    public static int align64(int size) {
        return ((size + 8 - 1) & ALIGN64_MASK);
    }

    private static Constructor<ByteBuffer> getDirectByteBufferConstructor() {
        return AccessController.doPrivileged(new PrivilegedAction<Constructor<ByteBuffer>>() {
            @Override
            public Constructor<ByteBuffer> run() {
                try {
                    // a null class loader stands for the boot class loader
                    Class<ByteBuffer> clazz = (Class<ByteBuffer>) Class.forName("java.nio.DirectByteBuffer", true, null);
                    Constructor<ByteBuffer> ctor = clazz.getDeclaredConstructor(Long.TYPE, Integer.TYPE);
                    ctor.setAccessible(true);
                    return ctor;
                }
                catch (Exception e) {
                    throw new InternalError("cannot get constructor for direct byte buffer: " + e);
                }
            }
        });
    }


    private static int getVmUid() {
        return getVmUid0();
    }

    private static int getVmId() {
        return getVmId0();
    }
    
    private static boolean isValidVm(int vmId, int vmUid) {
        return isValidVm0(vmId, vmUid);
    }

    private static long getGlobalVmId() {
        return constructGlobalVmId(getVmId(), getVmUid());
    }

    private static long constructGlobalThreadId(long gvid, long localThreadId) {
        if (localThreadId > MAX_THREAD_ID) {
            throw new InternalError("Thread ID too large: " + localThreadId + " > " + MAX_THREAD_ID);
        }
        return (gvid | localThreadId);
    }

    private static long constructGlobalVmId(int vmId, int vmUid) {
        if (vmId > MAX_VM_ID) {
            throw new InternalError("VM ID too large: " + vmId + " > " + MAX_VM_ID);
        }
        if (vmUid > MAX_VM_UID) {
            throw new InternalError("VM UID too large: " + vmUid + " > " + MAX_VM_UID);
        }
        return (((long) vmUid) << (BITS_THREAD_ID + BITS_VM_ID)) | (((long) vmId) << BITS_THREAD_ID);
    }

    /**
     * Create a direct {@link java.nio.ByteBuffer} for a region in shared memory
     * 
     * @param addr
     *            The buffer's start address
     * @param length
     *            The buffer's length
     * @return The direct buffer
     */
    public ByteBuffer createDirectByteBuffer(long addr, int length) {
        if (addr == 0 || length < 0) {
            throw new IllegalArgumentException("Illegal arguments for DirectByteBuffer: addr=" + addr + ", length=" + length);
        }
        try {
            return directByteBufferConstructor.newInstance(addr, length);
        }
        catch (IllegalAccessException e) {
            throw new InternalError("Cannot create direct byte buffer: " + e);
        }
        catch (InstantiationException e) {
            throw new InternalError("Cannot create direct byte buffer: " + e);
        }
        catch (InvocationTargetException e) {
            throw new InternalError("Cannot create direct byte buffer: " + e);
        }
    }

    private static native long getSharedPoolRoot0();

    private static native long getSharedPoolSize0();

    private static native long allocateSharedMemory0(long size);

    private static native void freeSharedMemory0(long addr);

    private static native int getVmUid0();

    private static native int getVmId0();
    
    private static native boolean isValidVm0(int vmId, int vmUid);

    private static final boolean recordAllocations = readRecordAllocationsProperty();

    private static boolean readRecordAllocationsProperty() {
        return (Boolean) AccessController.doPrivileged(new PrivilegedAction<Boolean>() {
            @Override
            public Boolean run() {
                return System.getProperty("com.sap.jvm.session.raw.recordAllocations", "false").equals("true");
            }
        });
    }

    // for debugging
    private static class AllocationRecord extends Throwable {
        private long addr;
        private long size;
        private static HashMap<Long, AllocationRecord> map = new HashMap<Long, AllocationRecord>();
        private static final byte zapAllocated = -95; // 0xA1
        private static final byte zapFreed = -9; // 0xF7

        static {
            if (recordAllocations) {
                Runtime.getRuntime().addShutdownHook(new Thread() {
                    @Override
                    public void run() {
                        RawSharedPool rawSharedPoolKlass = RawSharedPool.klass();
                        try {
                            Field rawSharedPoolField = SharedPoolImpl.class.getDeclaredField("rawSharedPool");
                            rawSharedPoolField.setAccessible(true);
                            long rawSharedPool = rawSharedPoolField.getLong(null);
                            rawSharedPoolKlass.destroy(rawSharedPool);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        }
                        
                        AllocationRecord.dump();
                    }
                });
            }
        }

        private AllocationRecord(long addr, long size) {
            this.addr = addr;
            this.size = size;
        }

        static synchronized void allocate(long addr, long size) {
            AllocationRecord record = map.put(addr, new AllocationRecord(addr, size));
            if (record != null) {
                reportError("duplicate allocation (addr=" + asAddr(addr) + ", size=" + size + "), already have: ", record);
            }
            else {
                unsafe.setMemory(addr, size, zapAllocated);
            }
        }

        static synchronized void free(long addr) {
            if (addr == 0) {
                return;
            }
            AllocationRecord record = map.remove(addr);
            if (record == null) {
                reportError("free without allocation (addr=" + asAddr(addr) + ")", null);
            }
            else {
                unsafe.setMemory(record.addr, record.size, zapFreed);
            }
        }

        static void reportError(String error, AllocationRecord record) {
            new Throwable("ERROR: " + error).printStackTrace(System.err);
            if (record != null) {
                record.printStackTrace(System.err);
            }
        }

        static String asAddr(long addr) {
            return "0x" + Long.toHexString(addr);
        }

        static void dump() {
            if (map.size() == 0) {
                System.err.println("no recorded allocations");
            }
            else {
                int numLines = 0;
                for (AllocationRecord record : map.values()) {
                    System.err.println("Allocated " + record.size + " bytes at " + asAddr(record.addr));
                    record.printStackTrace(System.err);
                    if (++numLines > 100) {
                        System.err.println("more than 100 recorded allocations, skipping the rest...");
                        break;
                    }
                }
            }
        }
    }

    private interface AddressSizeSpecific {
        boolean compareAndSwapAddress(long addr, long expectedValue, long newValue);
    }
}
