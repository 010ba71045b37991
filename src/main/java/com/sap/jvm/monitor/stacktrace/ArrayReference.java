package com.sap.jvm.monitor.stacktrace;

/**
 * Values of this class represent the array-like aspects of array instances.
 * <br><br>
 * It is important that you do not use more values than
 * getNrOfStoredValues() reports, as some array instances have more
 * values, but only the configured number of values will be stored.
 * Accessing more values than will be stored will result in
 * {@link UnknownValue} values. 
 * <br><br>
 * After calling any of the methods of this values correctly,
 * you can, for example, proceed as follows: <code>
 * <br><br>
*  ArrayReference array = ...;
*  <br>
*  <br>
*  int length = array.getLength();
*  <br>
*  for (int i = 0; i &lt; array.getNrOfStoredValues(); i++) {
*  <br>
*  &nbsp;&nbsp;Value value = array.getValue(i);
*  <br>
*  &nbsp;&nbsp;// process the value
*  <br>
*  }
*
 * 
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface ArrayReference extends Reference {
	/**
	 * Gets the length of the array
	 * @return the length of the array, or -1 if it is unkown
	 */
	int getLength();
	/**
	 * Gets the number of values that are actually stored in
	 * the values of this class
	 * @return the number of values that were stored
	 */
	int getNrOfStoredValues();
	/**
	 * Gets the value of the element at the given index
	 * 
	 * @param number the index of the element as a number
	 * 
	 * @return the value at the given index, or an instance
	 * of UnknownValue, depending on the configuration
	 */
	Value getValue(int number);
}
