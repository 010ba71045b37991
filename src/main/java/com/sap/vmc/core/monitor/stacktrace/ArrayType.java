package com.sap.vmc.core.monitor.stacktrace;

/**
 * Static type information of an array.
 * 
 * @see ExtendedStackTrace
 */
@Deprecated
public interface ArrayType extends Type {
}
