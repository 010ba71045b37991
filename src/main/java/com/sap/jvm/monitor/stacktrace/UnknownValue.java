package com.sap.jvm.monitor.stacktrace;

/**
 * Values of this class represent value that have not been included or
 * are not accessible for any reason.
 * <br><br>
 * This kind of value also identifies values in the result that are not specified
 * further. One example for this case is referenced objects that are not
 * at the specified edge.
 * <br><br>
 * An unknown value is not associated with any storage configuration 
 * and can be stored completely.
 * 
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface UnknownValue extends Value {
	
}
