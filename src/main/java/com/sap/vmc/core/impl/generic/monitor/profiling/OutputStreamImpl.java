package com.sap.vmc.core.impl.generic.monitor.profiling;

/**
 * Simple implementation of an OutputStream. It does nothing.
 * 
 */
@Deprecated
public class OutputStreamImpl extends java.io.OutputStream {

	/**
	 * Simple implementation of an OutputStream.
	 * 
	 * java.io.OutputStream#write(int)
	 */
	public void write(int b) {
		// do nothing.
	}

}
