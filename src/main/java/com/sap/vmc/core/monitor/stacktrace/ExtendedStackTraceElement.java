package com.sap.vmc.core.monitor.stacktrace;

/**
 * Represents one frame in a call stack, like the stack trace information
 * printed using Throwable.printStackTrace().
 * 
 * @see ExtendedStackTrace
 */
@Deprecated
public interface ExtendedStackTraceElement {
	/**
	 * Gets the name of the class of the method where this stack frame occurred.
	 * 
	 * @return Name of the class of this stack frame.
	 */
	String getClassName();

	/**
	 * Gets the type of the class of the method where this stack frame occurred.
	 * 
	 * @return Type of the class of this stack frame.
	 */
	ObjectType getType();

	/**
	 * Gets the class loader used to load this stack frame's class.
	 * 
	 * @return Class loader used to load this stack frame's class, as a Value.
	 */
	Value getClassLoader();

	/**
	 * Gets the method name of this stack frame.
	 * 
	 * @return Name of the method.
	 */
	String getMethodName();

	/**
	 * Gets the method signature of this stack frame.
	 * 
	 * @return Signature of the method.
	 */
	String getMethodSignature();

	/**
	 * Gets the file name of this stack frame.
	 * 
	 * @return File name of this stack frame.
	 */
	String getFileName();

	/**
	 * Gets the line number of this stack frame.
	 * 
	 * @return Line number of this stack frame.
	 */
	int getLineNumber();

	/**
	 * Gets the program counter relative to the beginning of the current method.
	 * 
	 * @return Program counter offset of this stack frame.
	 */
	int getPcOffset();

	/**
	 * Specifies whether this stack frame is a frame of a native method.
	 * 
	 * @return true if this stack frame is a frame of a native method.
	 */
	boolean isNative();

	/**
	 * Specifies whether this stack frame is compiled or not. 
	 * @return true if this frame was compiled.
	 */
	boolean isCompiled();

	/**
	 * Specifies whether this stack frame is static. 
	 * @return true if this frame is static.
	 */
	boolean isStatic();

	/**
	 * Gets the number of parameters to this stack frame.
	 * 
	 * @return Number of parameters to this stack frame.
	 * 
	 * @see #getNrOfLocals()
	 * @see #getName(int)
	 * @see #getValue(int)
	 * @see #getNrOfAssociatedTypes()
	 * @see #getAssociatedType(int)
	 */
	int getNrOfParameters();

	/**
	 * Gets the number of locals to this stack frame.
	 * 
	 * @return Number of locals to this stack frame.
	 * 
	 * @see #getNrOfParameters()
	 * @see #getName(int)
	 * @see #getValue(int)
	 * @see #getNrOfAssociatedTypes()
	 * @see #getAssociatedType(int)
	 */
	int getNrOfLocals();

	/**
	 * Gets the name of a parameter or local.
	 * 
	 * @param index
	 *            Index of the parameter or local.
	 * 
	 * @return Name of the parameter or local.
	 * 
	 * @see #getNrOfParameters()
	 * @see #getNrOfLocals()
	 * @see #getValue(int)
	 * @see #getNrOfAssociatedTypes()
	 * @see #getAssociatedType(int)
	 */
	String getName(int index);

	/**
	 * Gets the value of a parameter or local.
	 * 
	 * @param index
	 *            Index of the parameter or local.
	 * 
	 * @return Value of the parameter or local.
	 * 
	 * @see #getNrOfParameters()
	 * @see #getNrOfLocals()
	 * @see #getName(int)
	 * @see #getNrOfAssociatedTypes()
	 * @see #getAssociatedType(int)
	 */
	Value getValue(int index);

	/**
	 * Gets the number of associated types to this frame.
	 * 
	 * @return Number of associated types to this frame.
	 * 
	 * @see #getAssociatedType(int)
	 * @see #getNrOfParameters()
	 * @see #getNrOfLocals()
	 * @see #getName(int)
	 * @see #getValue(int)
	 */
	int getNrOfAssociatedTypes();

	/**
	 * Gets a type associated to this frame.
	 * @param index
	 *            Index of the associated type.
	 * @return Type associated to this frame.
	 * 
	 * @see #getNrOfAssociatedTypes()
	 * @see #getNrOfParameters()
	 * @see #getNrOfLocals()
	 * @see #getName(int)
	 * @see #getValue(int)
	 */
	ObjectType getAssociatedType(int index);

}
