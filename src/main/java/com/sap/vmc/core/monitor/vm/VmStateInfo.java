package com.sap.vmc.core.monitor.vm;

/**
 * VM instance general state information (VM state).
 * 
 * @deprecated This API is deprecated
 */
@Deprecated
public interface VmStateInfo {

	/**
	 * The index of the VM instance.
	 *
	 * @return Index of the VM instance
	 */
	public int getVmIndex();

	/**
	 * @return Status of the VM instance
	 *         Possible values:
	 *         <li>VmStateConstants.STATE_UNKNOWN
	 *         <li>VmStateConstants.STATE_RUNNING
	 *         <li>VmStateConstants.STATE_WAITING
	 *         <li>VmStateConstants.STATE_DETACHED
	 *         <li>VmStateConstants.STATE_STARTING
	 *         <li>VmStateConstants.STATE_STOPPING
	 *         <li>VmStateConstants.STATE_POOLED
	 */
	public int getState();

	/**
	 * @return Type of the VM instance
	 *         Possible values:
	 *         <li>VmTypeConstants.TYPE_UNKNOWN
	 *         <li>VmTypeConstants.TYPE_WEB
	 *         <li>VmTypeConstants.TYPE_REM
	 *         <li>VmTypeConstants.TYPE_AUTOJAVA
	 *         <li>VmTypeConstants.TYPE_TEST
	 *         <li>VmTypeConstants.TYPE_TEMPLATE
	 */
	public int getType();

	/**
	 * @return Trace flags of the VM instance
	 */
	public VmTraceFlagsSet getTraceFlags();

	/**
	 * @return Program name
	 */
	public String getProgramName();

    /**
     * Returns the os pid for the vm
     * @return os pid
     */
    public int getPid();
}
