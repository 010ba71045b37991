package com.sap.jvm.monitor.stacktrace;

/**
 * Instances of this class represent the contents of extended stack traces for
 * throwables.<br><br>
 * It is important that you only access values as long as you do not close
 * the ODS instance for the data that has been used to obtain an
 * object of this interface. Accessing the values after, depending
 * on how the object has been obtained, using the ODS instance associated
 * with data that has already been closed results in undefined behavior.
 * <br><br>
 * After calling any of the methods of this interface correctly,
 * you can, for example, proceed as follows to get all information that is actually stored: <code>
 * <br><br>
*  ExtendedStackTrace ext = ...;
*  <br>
*  <br>
*  for (int i = 0; i &lt; ext.getNrOfStackTraceElements(); i++) {
*  <br>
*  &nbsp;&nbsp;ExtendedStackTraceElement element = ext.getElement(i);
*  <br>
*  &nbsp;&nbsp;int nrOfParameters = element.getNrOfParameters();
*  <br>
*  &nbsp;&nbsp;for (int j = 0; j &lt; nrOfParameters; j++) {
*  <br>
*  &nbsp;&nbsp;&nbsp;&nbsp;String parameterName = element.getName(j);
*  <br>
*  &nbsp;&nbsp;&nbsp;&nbsp;Value parameterValue = element.getValue(j);
*  <br>
*  &nbsp;&nbsp;&nbsp;&nbsp;// process the values
*  <br>
*  &nbsp;&nbsp;}
*  <br>
*  &nbsp;&nbsp;int nrOfLocals = element.getNrOfLocals();
*  <br>
*  &nbsp;&nbsp;- again, as for parameters -
*  <br>
*  &nbsp;&nbsp;int nrOfAssociatedTypes = element.getNrOfAssociatedTypes();
*  <br>
*  &nbsp;&nbsp;for (int j = 0; j &lt; nrOfAssociatedTypes; j++) {
*  <br>
*  &nbsp;&nbsp;&nbsp;&nbsp;ObjectType type = element.getAssociatedType(j);
*  <br>
*  &nbsp;&nbsp;&nbsp;&nbsp;int nrOfStaticFields = type.getNrOfStaticFields();
*  <br>
*  &nbsp;&nbsp;&nbsp;&nbsp;for (int k = 0; k &lt; nrOfStaticFields; k++) {
*  <br>
*  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;String staticFieldName = type.getStaticName(k);
*  <br>
*  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Value staticFieldValue = type.getStaticValue(k);
*  <br>
*  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;// process the values
*  <br>
*  &nbsp;&nbsp;&nbsp;&nbsp;}
*  <br>
*  &nbsp;&nbsp;&nbsp;&nbsp;int nrOfFields = type.getNrOfFields();
*  <br>
*  &nbsp;&nbsp;&nbsp;&nbsp;for (int k = 0; k &lt; nrOfFields; k++) {
*  <br>
*  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;String fieldName = type.getName(k);
*  <br>
*  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;// process the values (names) here
*  <br>
*  &nbsp;&nbsp;&nbsp;&nbsp;}
*  <br>
*  &nbsp;&nbsp;}
*  <br>
*  }
* </code>
 *
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface ExtendedStackTrace {
	/**
	 * Gets the throwable for which this extended stack trace
	 * has been created
	 * @return the throwable for which this extended stack trace
	 * has been created
	 */
	ObjectReference getThrowable();
	/**
	 * Gets the number of stack trace elements, i.e.
	 * the number of frames that are part
	 * of this extended stack trace
	 * @return the number of frames
	 */
	int getNrOfStackTraceElements();
	/**
	 * Gets the extended stack trace element of the given index,
	 * where the first index is 0
	 * @param num the index of the element as a number
	 * @return the extended stack trace element of the given index
	 */
	ExtendedStackTraceElement getElement(int num);
}
