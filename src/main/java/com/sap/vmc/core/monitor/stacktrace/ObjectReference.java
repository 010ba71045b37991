package com.sap.vmc.core.monitor.stacktrace;

/**
 * Representation of an object.
 * 
 * @see ExtendedStackTrace
 */
@Deprecated
public interface ObjectReference extends Reference {
	/**
	 * Gets number of stored fields of this object.
	 * 
	 * @return Number of stored fields.
	 * 
	 * @see #getName(int)
	 * @see #getValue(int)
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
	 * @see #getValue(int)
	 */
	String getName(int index);

	/**
	 * Gets the value of a field.
	 * 
	 * @param index
	 *            Index of the field.
	 *            
	 * @return Value of the field.
	 * 
	 * @see #getNrOfFields()
	 * @see #getName(int)
	 */
	Value getValue(int index);
}
