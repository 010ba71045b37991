package com.sap.vmc.core.monitor.stacktrace;

/**
 * Representation of a stack trace similar to the information printed using
 * Throwable.printStackTrace().
 */

@Deprecated
public interface ExtendedStackTrace {

	/**
	 * Gets the object instance representing the stack trace's source
	 * throwable object.
	 * 
	 * @return Throwable object of this extended stack trace.
	 */
	ObjectReference getThrowable();

	/**
	 * Gets the number of components contained by this extended stack trace.
	 * 
	 * @return Number of elements contained by this extended stack trace.
	 */
	int getNrOfStackTraceElements();

	/**
	 * Gets an element associated with this extended stack trace.
	 * 
	 * @param index
	 *            Index of the element to retrieve.
	 * @return Element for the given index.
	 * @see #getNrOfStackTraceElements()
	 */
	ExtendedStackTraceElement getElement(int index);

}
