package com.sap.jvm.platform;

/**
 * This MXBean provides access to <tt>PowerVM</tt> virtualization related 
 * information.
 * All properties return <tt>null</tt> or <tt>-1</tt> if the underlying 
 * operating system does not support this feature.
 * This MXBean defines a set of attributes that span PowerVM LPAR 
 * specific resources.
 * 
 * 
 *  
 * @see VirtualizationMBean#getVirtualizationPlatform()
 */
public interface PowerVMVirtualizationMBean extends VirtualizationMBean {

	/**
	 * Returns a description of the system from the run-time environment.
	 * 
	 * @return a description of the system
	 */
	public String getDescription();

	/**
	 * Returns the version number from the run-time environment.
	 * 
	 * @return the version number
	 */
	public String getVersion();

	/**
	 * Returns the processor speed in MHz.
	 * 
	 * @return the processor speed in MHz
	 */
	public int getProcessorMHz();

	/**
	 * Returns the name of the LPAR as stored by the Hardware Management Console.
	 * 
	 * @return the LPAR name
	 */
	public String getLParName();

	/**
	 * Returns the type of an LPAR as specified in the LPAR profile of the LPAR. 
	 * 
	 * @return the LPAR type
	 */
	public String getLParType();

	/**
	 * Returns the mode of an LPAR as specified in the LPAR profile of the LPAR.
	 * 
	 * @return the LPAR mode
	 */
	public String getLParMode();
	
	/**
	 * Returns the Simultaneous Multithreading (SMT) enablement status.
	 * 
	 * @return the SMT enablement status
	 */
	public String getLParSmt();

	/**
	 * Returns the Entitled Processing Capacity before the uncap level to adjust 
	 * percentage is applied.
	 * 
	 * @return the Entitled Processing Capacity before the uncap level to 
	 * 		adjust percentage is applied
	 */
	public float getLParEntitlement();

	/**
	 * Returns the number of Logical Processors (Virtual processors * SMT threads = 
	 * Logical processors).
	 * 
	 * @return the number of logical processors
	 */
	public int getLParLcpu();

	/**
	 * Returns the number of hardware threads, if this processor mode is set to 
	 * SMT. Value is -1 if system is SMT disabled.
	 * 
	 * @return the number of threads
	 */
	public int getLParThreads();

	/**
	 * Returns the number of virtual processors.
	 * 
	 * @return the number of virtual processors
	 */
	public int getLParVcpu();

	/**
	 * Returns the achieved multiple over Identically Tuned Systems
	 * 
	 * @return the achieved multiple over Identically Tuned Systems
	 */
	public String getLParAms();

	/**
	 * Returns the Active Memory Expansion value.
	 * 
	 * @return the Active Memory Expansion value
	 */
	public String getLParAme();

	/**
	 * Returns the DVFS POWER SAVE mode when power-saving is active.
	 * 
	 * @return the DVFS POWER SAVE mode
	 */
	public String getLParPowerSaving();

	/**
	 * Returns the type of the WPAR.
	 * 
	 * @return the WPAR type
	 */
	public String getWParType();

	/**
	 * Returns the WPAR name.
	 * 
	 * @return the WPAR name
	 */
	public String getWParName();

	/**
	 * Returns the WPAR ID.
	 * 
	 * @return the WPAR id
	 */
	public int getWParId();

	/**
	 * Returns the names of WPAR processors to use for WPAR CPU resource set.
	 * 
	 * @return the names of WPAR processors
	 */
	public String getWParCpuRset();

	/**
	 * Returns the names of WPAR processors exclusive of host CPU resource set.
	 * 
	 * @return the names of WPAR processors
	 */
	public String getWParCpuXrset();

	/**
	 * Returns the WPAR CPU limits.
	 * 
	 * @return the WPAR CPU limits
	 */
	public String getWParCpuLimits();

	/**
	 * Returns the WPAR memory limits.
	 * 
	 * @return the WPAR memory limits
	 */
	public String getWParMemLimits();

	/**
	 * Returns the WPAR CPU minimum limit.
	 * 
	 * @return the WPAR CPU minimum limit
	 */
	public int getWParCpuLimit();

	/**
	 * Returns the WPAR memory minimum limit.
	 * 
	 * @return the WPAR memory minimum limit
	 */
	public int getWParMemLimit();

	/**
	 * Returns the Shared Physical Processor Pool identity. Returns 0 for 
	 * DEFAULT_POOL, or -1 if pool is not relevant.
	 * 
	 * @return the Shared Physical Processor Pool identity
	 */
	public int getSharedPoolId();

	/**
	 * Returns the Shared variable processor capacity weight. Returns -1 if 
	 * SPLPAR is not dedicated.
	 * 
	 * @return the Shared variable processor capacity weight
	 */
	public int getSharedPoolVarProcCapacityWeight();

	/**
	 * Returns the Physical CPUs in Pool.
	 * 
	 * @return the Physical CPUs in Pool
	 */
	public int getSharedPoolPhysCpusPool();

	/**
	 * Returns the Shared Physical Processor Pool's entitled capacity (number of 
	 * physical CPUs).
	 * 
	 * @return the Shared Physical Processor Pool's entitled capacity
	 */
	public float getSharedPoolEntitledPoolCapacity();
}
