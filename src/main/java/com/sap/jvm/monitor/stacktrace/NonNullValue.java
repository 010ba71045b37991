package com.sap.jvm.monitor.stacktrace;

/**
 * Values of this class represent values that will never be null.
 * <br><br>
 * A non-null value is not associated with any storage configuration 
 * and is always stored completely. So the information this
 * value contains is always precise and complete (deep-copy),
 * except for the addresses it contains, which can very well
 * different than the addresses originally present (inside the VM).
 *
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface NonNullValue extends Value {
	
}
