package com.sap.vmc.core.monitor.vm;

/**
 * The interface <code>VmMemoryInfo</code> is implemented by classes that
 * represent virtual machine's memory information.
 */
@Deprecated
public interface VmMemoryInfo {
	
	/**
	 * @return The current total memory consumption in Bytes.
	 */
	public long getMemoryConsumption();

	/**
	 * @return The current total amount of allocated memory for the process in Bytes.
	 */
	public long getMemoryAllocation();

	/**
	 * @return The current memory consumption for the java heap in Bytes.
	 */
	public long getJavaHeapMemoryConsumption();

	/**
	 * @return The current amount of reserved memory for the java heap in Bytes.
	 */
	public long getJavaHeapMemoryAllocation();

	/**
	 * @return The current memory consumption for the classes heap in Bytes.
	 */
	public long getClassesMemoryConsumption();

	/**
	 * @return The current amount of allocated memory for the classes heap in Bytes.
	 */
	public long getClassesMemoryAllocation();

	/**
	 * @return The current memory consumption for code in Bytes.
	 */
	public long getCodeMemoryConsumption();

	/**
     * @return The current amount of memory allocated for code in Bytes.
     */
    public long getCodeMemoryAllocation();

    /**
     * @return The current memory consumption for miscellaneous in Bytes.
     */
	public long getMiscMemoryConsumption();

	/**
	 * @return The current amount of memory allocated for miscellaneous in Bytes.
	 */
	public long getMiscMemoryAllocation();

	/**
     * @return The current amount of memory allocated in the shared pool for the classes heap, code and miscellaneous
     *         in Bytes.
     */
    public long getSharedPoolSize();

    /**
     * @return The current total consumption of shared memory of classes, code and data in Bytes.
     */
    public long getSharedMemoryConsumption();

    /**
     * @return The current amount of shared memory allocated for classes, code and data in Bytes.
     */
    public long getSharedMemoryAllocation();

    /**
     * @return The current memory consumption of shared classes in Bytes.
     */
    public long getSharedClassesMemoryConsumption();

    /**
     * @return The current amount of memory allocated for shared classes in Bytes.
     */
    public long getSharedClassesMemoryAllocation();

    /**
     * @return The current memory consumption of shared precompiled code in Bytes.
     */
    public long getSharedCodeMemoryConsumption();

    /**
     * @return The current amount of memory allocated for shared precompiled code in Bytes.
     */
    public long getSharedCodeMemoryAllocation();

    /**
     * @return The current memory consumption of shared data in Bytes.
     */
    public long getSharedDataMemoryConsumption();

    /**
     * @return The current amount of memory allocated for shared data in Bytes.
     */
    public long getSharedDataMemoryAllocation();

    /**
     * @return The current memory consumption of shared miscellaneous data in Bytes.
     */
    public long getSharedMiscMemoryConsumption();

    /**
     * @return The current amount of memory allocated for shared miscellaneous data in Bytes.
     */
    public long getSharedMiscMemoryAllocation();

    /**
     * @return The Counter for the number of the garbage collection with freeing of 50% or more of the old(ild) gen
     *         area out of all garbage collection runs from the start of the jvm. Resetting not supported.
     */
    public long getOldGenFilled50Counter();

    /**
     * @return The Counter for the number of the garbage collection with freeing of 75% or more of the old(ild) gen
     *         area out of all garbage collection runs from the start of the jvm. Resetting not supported.
     */
    public long getOldGenFilled75Counter();

    /**
     * @return The Counter for the number of the garbage collection with freeing of 90% or more of the old(ild) gen
     *         area out of all garbage collection runs from the start of the jvm. Resetting not supported.
     */
    public long getOldGenFilled90Counter();

    /**
     * @return Average cpu time used by the gc since start of the jvm in nanoseconds.
     */
    public long getGcCpuTime();

    /**
     * @return Average number of page faults since start of the jvm caused by the gc.
     */
    public long getGcPageFaults();

    /**
     * @return The current total number of youngest gc executed
     */
    public long getGcNr();
    
    /**
     * @return The current total number of full gc executed
     */
    public long getFullGcNr();

}
