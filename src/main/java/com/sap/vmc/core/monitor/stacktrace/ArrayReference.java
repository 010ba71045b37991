package com.sap.vmc.core.monitor.stacktrace;

/**
 * Representation of a primitive array, an object array or an array of arrays.
 * 
 * @see ExtendedStackTrace
 */
@Deprecated
public interface ArrayReference extends Reference {
	/**
	 * Gets the length of this array.
	 * 
	 * @return Length of the array.
	 */
	int getLength();

	/**
	 * Gets the number of values stored in this array, which may be less
	 * than the length of the array.
	 * 
	 * @return Number of values stored in this array.
	 * 
	 * @see #getLength()
	 * @see #getValue(int)
	 */
	int getNrOfStoredValues();

	/**
	 * Gets the value of an array component.
	 * 
	 * @param index
	 *            Index of the requested component. Must be below
	 *            getNrOfStoredValues().
	 *            
	 * @return Value of the array component.
	 * 
	 * @see #getNrOfStoredValues()
	 */
	Value getValue(int index);
}
