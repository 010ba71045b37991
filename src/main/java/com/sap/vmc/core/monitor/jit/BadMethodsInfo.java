package com.sap.vmc.core.monitor.jit;

import java.io.PrintStream;

/**
 * A generic list of Bad Methods, i.e. methods that do not produce
 * code that can be used on a "fully jitted" level. This generic
 * implementation can either represent "local" or "shared" information
 * thereby using the {@link LocalBadMethodsInfo} 
 * and {@link SharedBadMethodsInfo}  sub classes.
 *  
 * See also: {@link BadMethodsEntryInfo} 
 * @deprecated
 */
@Deprecated
abstract public class BadMethodsInfo {

	/**
	 * The list of (bad) methods as entries of {@link BadMethodsEntryInfo}.
	 */
	protected BadMethodsEntryInfo[] entries;

	/**
	 * String representation of object (for debug purposes).
	 * 
	 * @return A string representation of the object.
	 */
	@Override
	public String toString() {
		return "BadMethodsInfo[" + "entries=" + entries.length + "]";
	}

	/**
	 * Dump information object to stream given as parameter.
	 * 
	 * @param out The stream to which the information should be dumped.
	 */
	public void dumpTo(PrintStream out) {
		out.println(this);
		for (int i = 0; i < entries.length; i++) {
			out.println("  " + entries[i]);
		}
	}

}
