package com.sap.vmc.core.monitor.vm;

/**
 * Possible VM instance types.
 * 
 * @deprecated This API is deprecated
 */
@Deprecated
class VmTypeConstants {

	/**
	 * VM instance type is unknown.
	 */
	public static final int TYPE_UNKNOWN = -1;

	/**
	 * Web VM instance.
	 */
	public static final int TYPE_WEB = 0;

	/**
	 * Remote VM instance.
	 */
	public static final int TYPE_REM = 1;

	/**
	 * AutoJava VM instance.
	 */
	public static final int TYPE_AUTOJAVA = 2;

	/**
	 * Test VM instance.
	 */
	public static final int TYPE_TEST = 3;

	/**
	 * Template VM instance.
	 */
	public static final int TYPE_TEMPLATE = 4;

	/**
	 * Total number of VM instances type.
	 */
	public static final int TYPE_NR_OF_TYPES = 5;

}
