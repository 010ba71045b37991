package com.sap.jvm.monitor.vm;

/**
 * Every getter here answers with a plain number and uses -1 to mean "not supported" or "unknown",
 * so 0 is a real reading, not a missing one. Check for a negative value before doing arithmetic on
 * any result. For example, adding a consumption of 1,048,576 bytes to an unsupported -1 gives
 * 1,048,575, which looks valid. Dividing -1 by -1 to get a consumption-to-allocation ratio gives
 * 1, which reads as "full". The results mix units: sizes are in bytes, durations and CPU times are
 * in milliseconds, the spinning figures are in percent, and the shortage and error counts are
 * returned as int while the other counts are long. Keep these apart when combining values. The
 * counters that are reset after a full GC are not monotonic. If you subtract an earlier sample
 * from a later one, for example 7 then 2, you get -5 rather than a rate, so a drop means a reset
 * happened in between.
 */
public interface VmMemoryInfo {

	/**
	 * Returns the tracked memory consumed by a virtual machine, in bytes.
	 * If this method is not supported by virtual machine, -1 is returned.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the memory consumed by a virtual machine, in bytes, or if this method is not supported by virtual machine, -1.
	 */
	long getMemoryConsumption();
	
	/**
	 * Returns the tracked allocated memory by a virtual machine, in bytes.
	 * If this method is not supported by virtual machine, -1 is returned.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the allocated memory by a virtual machine, in bytes, or if this method is not supported by virtual machine, -1.
	 */
	long getMemoryAllocation();
	
	/**
	 * Returns the tracked java heap memory consumed by a virtual machine, in bytes.
	 * If this method is not supported by virtual machine, -1 is returned.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the java heap memory consumed by a virtual machine, in bytes, or if this method is not supported by virtual machine, -1.
	 */
	long getJavaHeapMemoryConsumption();
	
	/**
	 * Returns the tracked java heap memory allocated by a virtual machine, in bytes.
	 * If this method is not supported by virtual machine, -1 is returned.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the java heap memory allocated by a virtual machine, in bytes, or if this method is not supported by virtual machine, -1.
	 */
	long getJavaHeapMemoryAllocation();

	/**
	 * Returns the tracked memory consumed by classes loaded in a virtual machine, in bytes.
	 * If this method is not supported by virtual machine, -1 is returned.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the memory consumed by classes loaded in a virtual machine, in bytes, 
	 * or if this method is not supported by virtual machine, -1.
	 */
	long getClassesMemoryConsumption();

	/**
	 * Returns the tracked memory allocated by classes loaded in a virtual machine.
	 * If this method is not supported by virtual machine, -1 is returned.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the memory allocated by classes loaded in a virtual machine, in bytes, 
	 * or if this method is not supported by virtual machine, -1.
	 */
	long getClassesMemoryAllocation();

	/**
	 * Returns the tracked memory consumed by code cache in a virtual machine.
	 * If this method is not supported by virtual machine, -1 is returned.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the memory consumed by code cache in a virtual machine, in bytes, 
	 * or if this method is not supported by virtual machine, -1.
	 */
	long getCodeMemoryConsumption();

	/**
	 * Returns the tracked memory allocated by code cache in a virtual machine.
	 * If this method is not supported by virtual machine, -1 is returned.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the memory allocated by code cache in a virtual machine, in bytes, 
	 * or if this method is not supported by virtual machine, -1.
	 */
	long getCodeMemoryAllocation();

	/**
	 * Returns the tracked memory consumed by misc data structures (like compiled code) in a virtual machine.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the memory consumed by misc data structures (like compiled code) in a virtual machine, in bytes,
	 * or if this method is not supported by virtual machine, -1.
	 */
	long getMiscMemoryConsumption();

	/**
	 * Returns the tracked memory allocated by misc data structures (like compiled code) in a virtual machine.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the memory allocated by misc data structures (like compiled code) in a virtual machine, in bytes,
	 * or if this method is not supported by virtual machine, -1.
	 */
	long getMiscMemoryAllocation();

	/**
	 * Returns the tracked shared class cache size in a virtual machine, in bytes.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the shared class cache size in a virtual machine, in bytes,
	 * or -1 if no shared caches are used or there is no support in the JVM.
	 */
	long getSharedPoolSize();
	
	/**
	 * Returns the tracked memory consumed in all shared class cache segments in a virtual machine, in bytes.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the memory consumed in all shared class cache segments in a virtual machine, in bytes,
	 * or if this method is not supported by virtual machine, -1.
	 */
	long getSharedMemoryConsumption();
	
	/**
	 * Returns the tracked memory allocated in all shared class cache segments in a virtual machine, in bytes.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the memory allocated in all shared class cache segments in a virtual machine, in bytes,
	 * or if this method is not supported by virtual machine, -1.
	 */
	long getSharedMemoryAllocation();

	/**
	 * Returns the tracked memory consumed for shared class metadata in the class cache in a virtual machine, in bytes.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the memory consumed for shared class metadata in the class cache in a virtual machine, in bytes,
	 * or if this method is not supported by virtual machine, -1.
	 */
	long getSharedClassesMemoryConsumption();
	
	/**
	 * Returns the tracked memory allocated for shared class metadata in the class cache in a virtual machine, in bytes.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the memory allocated for shared class metadata in the class cache in a virtual machine, in bytes,
	 * or if this method is not supported by virtual machine, -1.
	 */
	long getSharedClassesMemoryAllocation();
	
	/**
	 * Returns the tracked peak memory consumed for shared class metadata in the class cache in a virtual machine, in bytes.
	 * 
	 * @return the peak memory consumed for shared class metadata in the class cache in a virtual machine, in bytes.
	 */
	long getSharedClassesPeakMemoryConsumption();
	
	/**
	 * Returns the tracked memory consumed for shared code data in the class cache in a virtual machine, in bytes.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the memory consumed for shared code data in the class cache in a virtual machine, in bytes,
	 * or if this method is not supported by virtual machine, -1.
	 */
	long getSharedCodeMemoryConsumption();
	
	/**
	 * Returns the tracked memory allocated for shared code data in the class cache in a virtual machine, in bytes.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the memory allocated for shared code data in the class cache in a virtual machine, in bytes,
	 * or if this method is not supported by virtual machine, -1.
	 */
	long getSharedCodeMemoryAllocation();
	
	/**
	 * Returns the tracked memory consumed for shared code data in the class cache in a virtual machine, in bytes.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the memory consumed for shared code data in the class cache in a virtual machine, in bytes,
	 * or if this method is not supported by virtual machine, -1.
	 */
	long getSharedCodePeakMemoryConsumption();

	/**
	 * Returns the tracked memory consumed for shared data in the class cache in a virtual machine, in bytes.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the memory consumed for shared data in the class cache in a virtual machine, in bytes,
	 * or if this method is not supported by virtual machine, -1.
	 */
	long getSharedDataMemoryConsumption();
	
	/**
	 * Returns the tracked memory allocated for shared data in the class cache in a virtual machine, in bytes.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the memory allocated for shared data in the class cache in a virtual machine, in bytes,
	 * or if this method is not supported by virtual machine, -1.
	 */
	long getSharedDataMemoryAllocation();
	
	/**
	 * Returns the tracked memory consumed for shared data in the class cache in a virtual machine, in bytes.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the memory consumed for shared data in the class cache in a virtual machine, in bytes,
	 * or if this method is not supported by virtual machine, -1.
	 */
	long getSharedDataPeakMemoryConsumption();
	
	/**
	 * Returns the tracked memory consumed for other shared class cache entries in a virtual machine, in bytes.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the memory consumed for other shared class cache entries in a virtual machine, in bytes,
	 * or if this method is not supported by virtual machine, -1.
	 */
	long getSharedMiscMemoryConsumption();
	
	/**
	 * Returns the tracked memory allocated for other shared class cache entries in a virtual machine, in bytes.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the memory allocated for other shared class cache entries in a virtual machine, in bytes,
	 * or if this method is not supported by virtual machine, -1.
	 */
	long getSharedMiscMemoryAllocation();
	
	/**
	 * Returns the tracked memory consumed for other shared class cache entries in a virtual machine, in bytes.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the memory consumed by other shared class cache entries in a virtual machine, in bytes,
	 * or if this method is not supported by virtual machine, -1.
	 */
	long getSharedMiscPeakMemoryConsumption();
	
	/**
	 * Returns the number of times the old generation memory consumption is higher than 50 percent of the maximum old generation memory size.
	 * Please note that this counter is reset after a full GC.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the old generation max heap memory filled 50% counter.
	 */
	long getOldGenFilled50Counter();
	
	/**
	 * Returns the number of times the old generation memory consumption is higher than 75 percent of the maximum old generation memory size.
	 * Please note that this counter is reset after a full GC.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the old generation max heap memory filled 75% counter.
	 */
	long getOldGenFilled75Counter();
	
	/**
	 * Returns the number of times the old generation memory consumption is higher than 90 percent of the maximum old generation memory size.
	 * Please note that this counter is reset after a full GC.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the old generation max heap memory filled 90% counter.
	 */
	long getOldGenFilled90Counter();
	
	/**
	 * Returns the accumulated GC busy spinning CPU time (in milliseconds) due to a lack of old generation space.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the GC busy spinning CPU time, or -1 if unknown.
	 */
	long getGcCpuTime();

	/**
	 * Returns the accumulated GC pages faults.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the GC page faults, or -1 if unknown.
	 */
	long getGcPageFaults();

	/**
	 * Returns the accumulated number of old generation GCs (minor and full GCs).
	 * 
	 * @return the old generation GC number.
	 */
	long getGcNr();

	/**
	 * Returns the accumulated number of full GCs from working old generation.
	 * 
	 * @return the number of full GCs from working old generation, or if not supported, -1.
	 */
	long getFullGcNr();

	/**
	 * Returns the accumulated GC time (in milliseconds).
	 * 
	 * @return the GC time, or -1 if unknown.
	 */
	long getGcDuration();

	/**
	 * Returns the accumulated full GC time (in milliseconds).
	 * 
	 * @return the full GC time, or -1 if unknown.
	 */
	long getFullGcDuration();

	/**
	 * Returns the accumulated concurrent GC time (in milliseconds).
	 * 
	 * @return the concurrent GC time, or -1 if unknown.
	 */
	long getConcurrentGcDuration();

	/**
	 * Returns the accumulated CPU time consumed by all GCs (in milliseconds).
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the GC work time, or -1 if unknown.
	 */
	long getGcWorkTime();

	/**
	 * Returns the accumulated CPU time consumed by full GCs (in milliseconds).
	 * 
	 * @return the full GC work time, or -1 if unknown.
	 */
	long getFullGcWorkTime();

	/**
	 * Returns the last GC busy spinning CPU time (in percent) due to a lack of Java heap space.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the GC busy spinning CPU time (in percent), or -1 if unknown.
	 */
	int getGcSpinningDueToJavaHeap();

	/**
	 * Returns the last GC busy spinning CPU time (in percent) due to a lack of perm gen space.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the GC busy spinning CPU time (in percent), or -1 if unknown.
	 */
	int getGcSpinningDueToPermGen();

	/**
	 * Returns the accumulated number of full GC due to not enough java heap memory.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the number of full GC due to not enough java heap memory, or -1 if unknown.
	 */
	int getJavaHeapMemoryShortages();

	/**
	 * Returns the accumulated number of full GC due to not enough perm gen memory.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the number of full GC due to not enough perm gen memory, or -1 if unknown.
	 */
	int getPermGenMemoryShortages();

	/**
	 * Returns the number of JVM detected OutOfMemoryErrors.
	 * Please note that this counter is reset after a full GC.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the number OutOfMemoryErrors, or -1 if unknown.
	 */
	int getOutOfMemoryErrorCount();

	/**
	 * Returns the old generation memory consumption after a GC.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the old generation's memory consumption after a GC.
	 */
	long getOldGenMemoryConsumptionAfterGc();

	/**
	 * Returns the perm gen memory consumption after a GC.
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the perm gen's memory consumption after a GC.
	 */
	long getPermGenMemoryConsumptionAfterGc();

	/**
	 * Returns the maximum old generation memory size (in bytes).
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the maximum old generation memory size, or -1 if unknown.
	 */
	long getMaxOldGenMemorySize();

	/**
	 * Returns the maximum perm gen memory size (in bytes).
	 * This method will always return -1 in the IBM virtual machines.
	 * 
	 * @return the maximum perm gen memory size, or -1 if unknown.
	 */
	long getMaxPermGenMemorySize();

}
