package com.sap.vmc.core.monitor.vm;

/**
 * The <code>VmConstants</code> interface defines all constants related to the virtual machine
 * (VM).
 */
@Deprecated
public interface VmConstants {
	/**
	 * Integer identifier for unknown virtual machine state
	 */
	public static final int STATE_UNKNOWN = 0;

	/**
	 * Integer identifier for initial onfiguring virtual machine state.
	 */
	public static final int STATE_STARTING = 1;

	/**
	 * Integer identifier for running virtual machine state.
	 */
	public static final int STATE_RUNNING = 2;

	/**
	 * Integer identifier for waiting (on web server) virtual machine state.
	 */
	public static final int STATE_WAITING = 3;

	/**
	 * Integer identifier for detached (from web server) virtual machine state.
	 */
	public static final int STATE_DETACHED = 4;

	/**
	 * Integer identifier for freeing virtual machine state.
	 */
	public static final int STATE_STOPPING = 5;

	/**
	 * Integer identifier for pooled virtual machine state.
	 */
	public static final int STATE_POOLED = 6;

	/**
	 * Integer identifier for the number of virtual machine states.
	 */
	public static final int STATE_NR_OF_STATES = 7;

	/**
	 * Integer identifier for unknown virtual machine type.
	 */
	public static final int TYPE_UNKNOWN = -1;

	/**
	 * Integer identifier for Web virtual machine type.
	 */
	public static final int TYPE_WEB = 0;

	/**
	 * Integer identifer for Remote virtual maching type.
	 */
	public static final int TYPE_REM = 1;

	/**
	 * Integer identifer for AutoJava virtual machine type.
	 */
	public static final int TYPE_AUTOJAVA = 2;

	/**
	 * Integer identifer for test virtual machine type.
	 */
	public static final int TYPE_TEST = 3;

	/**
	 * Integer identifier for template VM type.
	 */
	public static final int TYPE_TEMPLATE = 4;

	/**
	 * Integer identifier for the number of virtual machine types.
	 */
	public static final int TYPE_NR_OF_TYPES = 5;
}
