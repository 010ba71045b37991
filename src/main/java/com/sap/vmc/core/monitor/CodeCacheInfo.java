package com.sap.vmc.core.monitor;

import java.io.PrintStream;

/**
 * This class represents the information about the code cache.
 */
@Deprecated
public abstract class CodeCacheInfo {

	protected int totalBytes;

	protected int usedBytes;

	protected CodeCacheEntryInfo[] entries;

	/**
	 * totalBytes Absolute maximum size of code cache in bytes.
	 */
	public int getTotalBytes() {
		return totalBytes;
	}

	/**
	 *  usedBytes Current used size of code cache in bytes.
	 */
	public int getUsedBytes() {
		return usedBytes;
	}

	@Override
	public String toString() {
		int percentUsed = totalBytes == 0 ? 100 : (100 * usedBytes) / totalBytes;
		return "CodeCacheInfo[" + "totalBytes=" + totalBytes + ", " + "usedBytes=" + usedBytes + " (" + percentUsed
				+ "% used)" + ", " + "entries=" + entries.length + "]";
	}

	/**
	 * Diagnostic dump of the code cache.
	 * 
	 * @param p Print stream to the which to write the code cache dump.
	 */
	public void dumpTo(PrintStream p) {
		p.println(this);
		for (int i = 0; i < entries.length; i++) {
			p.println("  " + entries[i]);
		}
	}

}
