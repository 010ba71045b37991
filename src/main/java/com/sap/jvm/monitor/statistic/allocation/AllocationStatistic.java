/*
 * Immutable value holding four long counters of allocated and freed instances and bytes; they are
 * set once in the constructor and read through getters, and equals and hashCode both use all four
 * so equal statistics hash alike.
 */
package com.sap.jvm.monitor.statistic.allocation;

/**
 * The statistic of the allocated and freed instances.
 * 
 * <br>
 * <b>Note:</b> Due to limitations of the underlying JVMTI functionalities, the
 * number of freed instances (via the ((Extended)JVM))'GC
 * CollectorPolicyMBean#forceFullGC and GC is only an approximation.
 * 
 * 
 */
public final class AllocationStatistic {
	private final long numberOfAllocatedInstances;

	private final long numberOfAllocatedBytes;

	private final long numberOfFreedInstances;

	private final long numberOfFreedBytes;

	public AllocationStatistic(long numberOfAllocatedInstances,
			long numberOfAllocatedBytes, long numberOfFreedInstances,
			long numberOfFreedBytes) {
		this.numberOfAllocatedInstances = numberOfAllocatedInstances;
		this.numberOfAllocatedBytes = numberOfAllocatedBytes;
		this.numberOfFreedInstances = numberOfFreedInstances;
		this.numberOfFreedBytes = numberOfFreedBytes;
	}

	public long getNumberOfAllocatedInstances() {
		return this.numberOfAllocatedInstances;
	}

	public long getNumberOfAllocatedBytes() {
		return this.numberOfAllocatedBytes;
	}

	public long getNumberOfFreedInstances() {
		return this.numberOfFreedInstances;
	}

	public long getNumberOfFreedBytes() {
		return this.numberOfFreedBytes;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AllocationStatistic) {
			AllocationStatistic tmp = (AllocationStatistic) obj;
			// Only another AllocationStatistic with all four counters identical is equal; null
			// fails the instanceof test and yields false.
			return tmp.numberOfAllocatedBytes == this.numberOfAllocatedBytes
					&& tmp.numberOfAllocatedInstances == this.numberOfAllocatedInstances
					&& tmp.numberOfFreedBytes == this.numberOfFreedBytes
					&& tmp.numberOfFreedInstances == this.numberOfFreedInstances;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// XOR ignores which field holds a value, so allocated counts (1 instance, 2 bytes) and (2
		// instances, 1 byte) both give 3 and collide while unequal.
		long retValue = this.numberOfAllocatedBytes
				^ this.numberOfAllocatedInstances ^ this.numberOfFreedBytes
				^ this.numberOfFreedInstances;

		// Folds the high 32 bits into the low ones; for retValue 0x100000001 this is 0x100000001 ^
		// 1 = 0x100000000, which casts to 0.
		return (int) (retValue ^ (retValue >>> 32));
	}
}
