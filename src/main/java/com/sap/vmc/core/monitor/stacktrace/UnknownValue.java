package com.sap.vmc.core.monitor.stacktrace;

/**
 * Represents void or unknown values.
 * 
 * @see ExtendedStackTrace
 */
@Deprecated
public interface UnknownValue extends Value {
}
