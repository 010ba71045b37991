/*
 * Stand-in for the SAP JVM host: the natives of com.sap.jvm.impl.session.raw.Raw. The SAP JVM's
 * shared pool, which several VMs mapped, is here one pool in this process: C memory (malloc, 8-byte
 * aligned) of at most POOL_SIZE bytes, handed out and taken back under one lock; allocating more
 * than is left gives 0. This VM is VM id 1 with its pid as uid.
 */
package sapjvm.standin;

import java.util.HashMap;
import java.util.Map;

import sun.misc.Unsafe;

public final class Raw {

	static final long POOL_SIZE = 64L << 20;
	private static final int VM_ID = 1;
	private static final int VM_UID = VmNatives.PID & 0x3ffffff;

	private static final Unsafe UNSAFE = Unsafe.getUnsafe();
	private static final Map<Long, Long> sizes = new HashMap<>();
	private static long used;
	private static long root;

	private Raw() {
	}

	/** The cell holding the pool's address (0 until the first VM created the pool). */
	public static synchronized long getSharedPoolRoot0() {
		if (root == 0) {
			root = UNSAFE.allocateMemory(8);
			UNSAFE.putAddress(root, 0);
		}
		return root;
	}

	public static long getSharedPoolSize0() {
		return POOL_SIZE;
	}

	public static synchronized long allocateSharedMemory0(long size) {
		if (used + size > POOL_SIZE) {
			return 0;
		}
		long address = UNSAFE.allocateMemory(size);
		sizes.put(address, size);
		used += size;
		return address;
	}

	public static synchronized void freeSharedMemory0(long address) {
		used -= sizes.remove(address);
		UNSAFE.freeMemory(address);
	}

	public static int getVmId0() {
		return VM_ID;
	}

	public static int getVmUid0() {
		return VM_UID;
	}

	/** Only this VM uses the pool. */
	public static boolean isValidVm0(int vmId, int vmUid) {
		return vmId == VM_ID && vmUid == VM_UID;
	}
}
