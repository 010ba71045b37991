package com.sap.jvm.monitor.stacktrace;

/**
 * Instances of this interface represent individual elements
 * of the extended stack traces for throwables.
 * <br><br>
 * It is important that you only access values as long as you do not close
 * the ODS instance for the data that has been used to obtain an
 * object of this interface. Accessing the values after, depending
 * on how the object has been obtained, using the ODS instance associated
 * with data that has already been closed results in undefined behavior.
 * <br><br>
 * Note that it is acceptable to call the method getType()
 * on any extended stack trace element: the only exception
 * is if the class that is associated with the extended
 * stack trace element has been unloaded in the mean time,
 * in which case the method getType() will return null.
 * 
 * @deprecated This class is no longer supported
 */
@Deprecated
public interface ExtendedStackTraceElement {
	/**
	 * Gets the name of class this stack frame
	 * has been created for
	 * @return the name of the class this stack frame has
	 * been created for
	 */
	String getClassName();
	/**
	 * Gets the type of the class this stack frame
	 * has been created for
	 * @return the type this stack frame is created for
	 * or null if the type has been unloaded in the meantime
	 * or if it cannot be associated with a known type
	 */
	ObjectType getType();
	/**
	 * Gets the class loader that loaded the class 
	 * the method of this frame belongs to
	 * @return the value used for class loading, or null if the class of the frame
	 * has been unloaded in the mean time, or if a value cannot be determined
	 */
	Value getClassLoader();
	/**
	 * Gets the name of the method that caused this
	 * stack frame to have been created
	 * @return the name of the method that caused
	 * the stack trace element to have been created
	 */
	String getMethodName();
	/**
	 * Gets the signature of the method that caused
	 * this stack trace element to have been created
	 * @return the signature of the method or null 
	 * if the method whose signature should be returned 
	 * has been unloaded in the mean time or if the signature
	 * cannot be determined
	 */
	String getMethodSignature();
	/**
	 * Gets the name of the file that contains the
	 * method that caused this stack frame to be
	 * created
	 * @return the name of the file containing the 
	 * method the stack frame has been created for
	 * or null if the name cannot be determined
	 */
	String getFileName();
	/**
	 * Gets the line number in the file of the method
	 * that caused this stack frame to be created
	 * @return the line number or -1 if the method that 
	 * caused the creation of this stack frame has no
	 * line numbers
	 */
	int getLineNumber();
	/**
	 * Gets the program counter offset
	 * @return the program counter offset 
	 * (lower 32 bits of full 64 bit address) 
	 * measured relative to the associated method start
	 * address or 0 if a negative value is returned by the VM
	 */
	int getPcOffset();
	/**
	 * Gets a value indicating whether the method
	 * this stack frame has been created for is a native
	 * method
	 * @return true if the associated method is a native one,
	 * false otherwise
	 */
	boolean isNative();
	/**
	 * Gets a value indicating whether the method
	 * this stack frame has been created for is currently
	 * being compiled or has been compiled
	 * @return true if the method belonging to this stack
	 * trace element is currently being compiled or has been compiled,
	 *  so it can no longer be recompiled, false otherwise
	 */
	boolean isCompiled();
	/**
	 * Gets a value indicating whether the method
	 * this stack frame has been created for is a static
	 * one
	 * @return true if the associated method has been declared
	 * static
	 */
	boolean isStatic();
	/**
	 * Gets the number of parameters the method has
	 * 
	 * @return the number of parameters the method has
	 * or 0 if it has no parameters 
	 */
	int getNrOfParameters();
	/**
	 * Gets the number of local variables inside
	 * the method
	 * 
	 * @return the number of locals, including
	 * parameters, or 0 if there are no locals
	 */
	int getNrOfLocals();
	/**
	 * Gets the name of a local variable or parameter
	 *
	 * @param num the index of the local variable or parameter
	 * as a number, i.e. a number between 0 and getNrOfLocals()-1
	 * or getNrOfParameters()-1, respectively
	 *
	 * @return the name of the local or parameter with the given
	 * index or an empty String if the metadata for this local or parameter
	 * does not contain a name, e.g. if there is no debug-information
	 */
	String getName(int num);
	/**
	 * Gets the value of the local or parameter at
	 * the given index
	 * @param num the index of the local variable or parameter,
	 * i.e. a number between 0 and getNrOfLocals()-1 or getNrOfParameters()-1, respectively
	 * @return the value of the local variable or parameter
	 */
	Value getValue(int num);
	/**
	 * Gets the number of types associated with this 
	 * stack trace element. This is the same as the
	 * number of static types in all of the parameters,
	 * locals and (static variables) of the declaring class.
	 * @return the number of associated types for which
	 * meta data are stored
	 */
	int getNrOfAssociatedTypes();
	/**
	 * Gets the type of the associated type index num,
	 * an Index between 0 and getNrOfAssociatedTypes()-1
	 * @param num the index of the associated type as a number
	 * @return the type of the associated type
	 */
	ObjectType getAssociatedType(int num);
}
