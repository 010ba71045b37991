package com.sap.vmc.core.monitor.stacktrace;

/**
 * Value of non null reference.
 * 
 * @see ExtendedStackTrace
 */
@Deprecated
public interface NonNullValue extends Value {
}
