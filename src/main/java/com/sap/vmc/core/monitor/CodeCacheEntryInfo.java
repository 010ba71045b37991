package com.sap.vmc.core.monitor;

import com.sap.vmc.util.diag.DiagBufReader;

import java.io.IOException;

/** 
 * This class represents an entry of the code cache.
 */
@Deprecated
public abstract class CodeCacheEntryInfo {

	private String classLoaderName;

	private String methodName;

	private int size;

	private long startAddress;

	public static final int NUMBER_OF_FIELDS = 4;

	public CodeCacheEntryInfo(DiagBufReader reader) throws IOException {
		this.classLoaderName = reader.readString();
		this.methodName = reader.readString();
		this.size = reader.readInt();
		this.startAddress = reader.readLong();
	}

	/** 
	 * Name of the classloader that loaded the Java method.
	 */
	public String getClassLoaderName() {
		return classLoaderName;
	}

	/** 
	 * Name of the Java method assembled into this code.
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * Overall size of the assembled code in the cache.
	 */
	public int getSize() {
		return size;
	}

	/**
	 * Entry point [bytes] in the code cache that points to the method's code.
	 */
	public long getStartAddress() {
		return startAddress;
	}

	/**
	 * Overall end address [bytes] in the code cache that terminates the code.
	 */
	public long getEndAddress() {
		return startAddress + size;
	}

	/**
	 * A textual description of this object.
	 */
	@Override
	public String toString() {
		return "CodeCacheEntryInfo[" + "classLoaderName=" + classLoaderName + ", " + "methodName=" + methodName + ", "
				+ "size=" + size + ", " + "startAddress=" + startAddress + "]";
	}

}
