package com.sap.jvm.monitor.stacktrace;

/**
 * Values of this class represent the object-like aspects of object instances,
 * but no array-like aspects.
 * <br><br>
 * It is important that you do not use more values than
 * getNrOfFields() reports, as some instances have more
 * values, but only the configured number of values will be stored.
 * Accessing more values than will be stored will result in
 * {@link UnknownValue} values. 
 * <br><br>
 * After calling any of the methods of this values correctly,
 * you can, for example, proceed as follows: <code>
 * <br><br>
*  ObjectReference instance = ...;
*  <br>
*  for (int i = 0; i &lt; instance.getNrOfFields(); i++) {
*  <br>
*  &nbsp;&nbsp;String name = instance.getName(i);
*  <br>
*  &nbsp;&nbsp;Value value = instance.getValue(i);
*  <br>
*  &nbsp;&nbsp;// process values here
*  <br>
*  }
*
 * 
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface ObjectReference extends Reference {
	/**
     * Gets the number of fields that are stored by the
     * values of this class
     * @return the number of stored fields
     */
	int getNrOfFields();
	/**
	 * Gets the name of the field with the given
	 * index
	 * @param num the index of the field as a number
	 * @return the name of the field with the given index
	 */
	String getName(int num);
	/**
	 * Gets the value of the field with the given index
	 * @param num the index of the field as a number
	 * @return the value of the field, or an instance
	 * of UnknownValue, depending on the configuration
	 */
	Value getValue(int num);
}
