package com.sap.vmc.core.monitor.stacktrace;

/**
 * Type information derived from an object instance.
 * 
 * @see ExtendedStackTrace
 */
@Deprecated
public interface ObjectType extends Type {
	/**
	 * Gets number of stored fields of this type.
	 * 
	 * @return Number of stored fields.
	 * 
	 * @see #getName(int)
	 */
	int getNrOfFields();

	/**
	 * Gets the name of a field.
	 * 
	 * @param index
	 *            Index of the field.
	 *            
	 * @return Name of the field.
	 * 
	 * @see #getNrOfFields()
	 */
	String getName(int index);

	/**
	 * Gets the number of stored static fields. 
	 * 
	 * @return Number of stored static fields.
	 * 
	 * @see #getStaticName(int)
	 * @see #getStaticValue(int)
	 */
	int getNrOfStaticFields();

	/**
	 * Gets the name of a static field.
	 * 
	 * @param index
	 *            Index of the static field.
	 *            
	 * @return Name of the static field.
	 * 
	 * @see #getStaticValue(int)
	 * @see #getNrOfStaticFields()
	 */
	String getStaticName(int index);

	/**
	 * Gets the value of a static field.
	 * 
	 * @param index
	 *            Index of the static field.
	 *            
	 * @return Value of the field.
	 * 
	 * @see #getStaticName(int)
	 * @see #getNrOfStaticFields()
	 */
	Value getStaticValue(int index);
}
