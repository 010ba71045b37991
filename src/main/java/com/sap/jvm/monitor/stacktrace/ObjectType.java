package com.sap.jvm.monitor.stacktrace;

/**
 * Values of this class represent the type of object instances,
 * but no array-like aspects.
 * <br><br>
 * After calling any of the methods of this values correctly,
 * you can, for example, proceed as follows: <code>
 * <br><br>
*  ObjectType type = ...;
*  <br>
*  for (int i = 0; i &lt; type.getNrOfFields(); i++) {
*  <br>
*  &nbsp;&nbsp;String name = type.getName(i);
*  <br>
*  &nbsp;&nbsp;// process value here
*  <br>
*  }
*
 * 
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface ObjectType extends Type {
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
	 * Gets the number of static fields in this type
	 * @return the number of static fields
	 */
	int getNrOfStaticFields();
	/**
	 * Gets the name of the static field with the given index num
	 * @param num the index of the members as a number
	 * @return the name of the static field
	 */
	String getStaticName(int num);
	/**
	 * Gets the value of the static field with the given index
	 * @param num the index of the field as a number
	 * @return the value of the static field, or an instance
	 * of UnknownValue if disabled
	 */
	Value getStaticValue(int num);
}
