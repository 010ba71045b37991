package com.sap.vmc.core.monitor.jit;

import com.sap.vmc.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * An entry in a list of generic Bad Method records, i.e. a method that
 * does not produce code that can be used on a "fully jitted" level.
 * Instances of {@link LocalBadMethodsEntryInfo} and 
 * {@link SharedBadMethodsEntryInfo} represent concrete entries in
 * a list of Bad Methods.
 * 
 * See also {@link BadMethodsInfo}
 * @deprecated
 */
@Deprecated
abstract public class BadMethodsEntryInfo {

	/**
	 * The number of fields that abstractly make up a bad
	 * methods entry record.
	 */
	public final static int NUMBER_OF_FIELDS = 2;

	/** 
	 * The class loader name.
	 */
	private String classLoaderName;

	/** 
	 * The (bad) method name.
	 */
	private String methodName;

	/*
	 * (Package-private) class constructor.
	 */
	BadMethodsEntryInfo(DiagBufReader din) throws IOException {
		classLoaderName = din.readString();
		methodName = din.readString();
	}

	/**
	 * Returns the underlying class loader's name.
	 * 
	 * @return The class loader name.
	 */
	public String getClassLoaderName() {
		return classLoaderName;
	}

	/**
	 * Returns the qualified (bad) method name (inluding a 
	 * trailing signature part if applicable).
	 * 
	 * @return The method name including a trailing signature 
	 *         part if applicable.
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * String representation of object (for debug purposes)
	 */
	@Override
	public String toString() {
		return "BadMethodsEntryInfo[" 
			+ "classLoaderName="
			+ classLoaderName
			+ ", "
			+ "methodName="
			+ methodName
			+ "]";
	}

}
