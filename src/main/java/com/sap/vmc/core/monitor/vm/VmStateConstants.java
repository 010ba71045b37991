package com.sap.vmc.core.monitor.vm;

/**
 * Enumeration of states a VM instance can be in.
 * 
 * @deprecated This API is deprecated
 */
@Deprecated
class VmStateConstants {

	/**
	 * State is not known.
	 */
	public static final int STATE_UNKNOWN = 0;

	/**
	 * VM instance is starting.
	 */
	public static final int STATE_STARTING = 1;

	/**
	 * VM instance is running.
	 */
	public static final int STATE_RUNNING = 2;

	/**
	 * VM instance is waiting.
	 */
	public static final int STATE_WAITING = 3;

	/**
	 * VM instance is detached.
	 */
	public static final int STATE_DETACHED = 4;

	/**
	 * VM instance is stopping.
	 */
	public static final int STATE_STOPPING = 5;

	/**
	 * VM instance is pooled.
	 */
	public static final int STATE_POOLED = 6;

	/**
	 * Total number of states.
	 */
	public static final int STATE_NR_OF_STATES = 7;

}
