package com.sap.vmc.core.monitor.stacktrace;

/**
 * Representation of a string.
 * 
 * @see ExtendedStackTrace
 */
@Deprecated
public interface StringReference extends Reference {
	/**
	 * Gets represented String.
	 * 
	 * @return Represented String.
	 */
	String getValue();
}
