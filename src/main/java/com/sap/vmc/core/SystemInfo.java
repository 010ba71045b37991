package com.sap.vmc.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utility class to be used for retrieving information concerning the container in
 * which the current java platform process is running.
 *
 */
@Deprecated
public class SystemInfo  {

	/**
	 * Type constant for the DW style VMCs
	 */
	public final static int TYPE_DW = EngineTypeConstants.TYPE_DW;

	/**
	 * Type constant for the DW_J style VMCs
	 */
	public final static int TYPE_DWJ = EngineTypeConstants.TYPE_DWJ;

	
	/**
	 * Type constant for the Light style VMCs
	 */
	public final static int TYPE_LITE = EngineTypeConstants.TYPE_LITE;

	/**
	 * Type constant for the VMContainer style VMCs
	 */
	public final static int TYPE_VMCONTAINER = EngineTypeConstants.TYPE_VMCONTAINER;
	
	/**
	 * Type constant for the CVM style VMCs
	 */
	
	public final static int TYPE_CVM = EngineTypeConstants.TYPE_CVM;
	
	/**
	 * Type constant for the GENERIC container type (meaning CVM container of unknown 
	 * flavor or SAP JVM extended by the MC interface classes - even in the case that the 
	 * MC native library is not available/loadable)
	 */
	public final static int TYPE_GENERIC = EngineTypeConstants.TYPE_GENERIC;

    /**
	 * Type constant for the SAPJVM double node of type VM container
	 */
	public final static int TYPE_SAPJVM = EngineTypeConstants.TYPE_SAPJVM;

    /**
	 * JIT constant for JIT available
	 * @see #getEngineHasJITCompiler
	 */
	public final static int JIT_YES = 1;

	/**
	 * JIT constant for NO JIT available
	 * @see #getEngineHasJITCompiler
	 */
	public final static int JIT_NO = 2;

	/**
	 * JIT constant for UNKNOWN if a JIT is available.
	 * Currently the engine support to recognize such a situation is not fully present.
	 * @see #getEngineHasJITCompiler
	 */
	public final static int JIT_UNKNOWN = 0;


    /**
	 *  Type of the current engine node. Determined once by
	 *  {@link #initializeTypeField()} when the class is loaded.
	 */
	private static int vmType = TYPE_GENERIC;


	/** Unconditional singleton with a private access to allow a general access to these
	*	constant information.
	*/
	private SystemInfo() {
	}

	/**
	 * This method retrieves the information whether the current vm container
	 * is of CVM Style.
	 * This information can only be used to change DW or even in DWJ
	 * relevant control parameters to differentiate a CVM specific
	 * value situation.
	 * @return boolean result where "true" means that a CVM style container
	 * is used. If "false" is returned, the container is a VM Container flavor.
	 */
	public static boolean isCVM() {
        return false;
	}

	/**
	 * The helper method returns an information about the presence of the SAP JVM node.
	 * @return <code> true </code> for a VM container version based of the SAP JVM.
	 * 			<code> false </code> for a VM gengerically integrated into the JVM.
	 * @see #getEngineType
	 */
	public static boolean isSAPJVM() {
        return vmType == TYPE_SAPJVM;
	}

	/**
	 * This method retrieves the information which type of node engine is
	 * currently used.
	 * This information can be used to change DW or even in DWJ
	 * relevant control parameters to differentiate a concrete
	 * value situation. The method will return various result
	 * constants representing the versio of VM Containers currently
	 * supported.
	 *
	 * @return int result containing the DW, DWJ, VM Container, CVM Style (or
	 * any future enhancement of these VM containers.
	 */
	public static int getEngineType() {
		return vmType;
	}

	/**
	 * Returns the container type.
	 * 
	 * @return the container type (TYPE_GENERIC, TYPE_CVM or TYPE_SAPJVM) 
	 */
	public static int getVMType() {
		return vmType;
	}
	
	/**
	 * This method retrieves the information about the presence of
	 * a JIT compiler used in this VM/VM Container/CVM.
	 *
	 * This information can be used to change control parameters
	 * of the application in a way to utilize the resulting interpretation
	 * process or standard hotspot code optimization.
	 *
	 * The method will return various result
	 * constants representing the availability of a JIT compiler
	 * with the given VM variant.

 	 *
	 * @return int result constant
	 */
	public static int getEngineHasJITCompiler() {
		return JIT_UNKNOWN;
	}
	
	static {
		initializeTypeField();
	}
	
	private static void initializeTypeField() {
		try {
			Class implClass = Class.forName("com.sap.jvm.impl.util.NativeCapabilities");
			Method isPretendingGenericVMMethod = implClass.getDeclaredMethod("isPretendingGenericVM");
	  		
			if ((Boolean)isPretendingGenericVMMethod.invoke(null)) {
				vmType = TYPE_GENERIC;
			} else {
				vmType = TYPE_SAPJVM;
			}
	    }
		catch (ClassNotFoundException e) {
			/* CVM or generic CAPI */	
		}
		catch (NoSuchMethodException e) {
			// should not happen
			throw new InternalError("Unexpected exception while reading capabilities: " + e);
		}
		catch (IllegalAccessException e) {
			// should not happen
			throw new InternalError("Unexpected exception while reading capabilities: " + e);
		}
		catch (InvocationTargetException e) {
			// should not happen
			throw new InternalError("Unexpected exception while reading capabilities: " + e);
		}
	}
	

}
