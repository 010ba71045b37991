package com.sap.jvm.monitor.stacktrace;

/**
 * Values of this class represent values that may be
 * inspected by tools or through the stack trace API. 
 * Values themselves do not contain any information on their own,
 * but other interfaces extend this interface so their instances 
 * are considered values.
 * <br><br>
 * Classes that implement this interface are immutable.
 * Instances of these classes are valid only as long
 * as the associated ODS is open.
 * <br><br>
 *
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface Value {

}
