package com.sap.jvm.monitor.stacktrace;

/**
 * Values of this class represent the type of references to String instances.
 * <br><br>
 * The value of the string can be obtained using the {@link #getValue()} method
 * of this interface.
 * <br><br>
 *
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface StringReference extends Reference {
	/**
     * Gets the String value
     * @return the string value
     */
	public String getValue();
}
