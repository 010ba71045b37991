package com.sap.vmc.core.monitor.stacktrace;

/**
 * Representation of a simple or complex value.
 * 
 * @see ExtendedStackTrace
 */
@Deprecated
public interface Value {
}
