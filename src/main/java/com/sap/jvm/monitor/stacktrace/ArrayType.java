package com.sap.jvm.monitor.stacktrace;

/**
 * Values of this class represent the type of an array instance.
 * <br><br>
 *
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface ArrayType extends Type {
	
}
