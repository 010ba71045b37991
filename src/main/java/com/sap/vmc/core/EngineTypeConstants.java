package com.sap.vmc.core;

/**
 * Class grouping the constants for the different types of
 * VM container. These constants are used when comparing invariant
 * engine types
 */
@Deprecated
class EngineTypeConstants  {


	/**
	 * Container type constant for the CVM style VMCs
	 */
	public final static int TYPE_CVM = 0;
	
	/**
	 * Container type constant for the DW style VMCs
	 */
	public final static int TYPE_DW = 1;

	/**
	 * Container type constant for the DW_J style VMCs
	 */
	public final static int TYPE_DWJ = 2;


	/**
	 * Container type constant for the Light style VMCs
	 */
	public final static int TYPE_LITE = 3;

	/**
	 * Container type constant for the VMContainer style VMCs
	 */
	public final static int TYPE_VMCONTAINER = 4;
	
	/**
	 * Constant for type generic (meaning CVM container of unknown flavor or SAP 
	 * JVM extended by the MC interface classes - even in the case that the 
	 * MC native library is not available/loadable)
	 */
	public final static int TYPE_GENERIC = 5;

	/**
	 * Constant for type SAPJVM (meaning SAP JVM double node of type VM container)
	 */
	public final static int TYPE_SAPJVM = 6;

}
