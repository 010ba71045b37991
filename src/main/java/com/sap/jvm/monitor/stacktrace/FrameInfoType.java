package com.sap.jvm.monitor.stacktrace;

/**
 * In case of an extended stack trace, objects may keep only part
 * of their information. Instances of this enumeration type specify
 * to what detail level the information of a stack trace is stored 
 * for.
 * 
 * @deprecated This class is no longer supported
 */
@Deprecated
public enum FrameInfoType {
	/**
	 * The information of all locals, and parameters ({@link ExtendedStackTraceElement#getNrOfLocals()}
	 * is completely stored for a frame.
	 */
	LOCALS ( "The values of all local variables and parameters are stored" ),
	/**
	 * The information of all non-object locals, and parameters ({@link ExtendedStackTraceElement#getNrOfLocals()}
	 * is stored for a frame. For all other objects only the addresses are stored
	 * ({@link Reference#getAddress()}), so the information whether this local or parameter is referencing
	 * an object or not ({@link ExtendedStackTraceElement#getValue(int)}.{@link Value} is present.
	 */
	LOCALS_WITHOUT_OBJECTS ( "The values of all non-object local variables and parameters are stored" ),
	/**
	 * The information of all parameters is completely stored for a frame. Only the address of locals are stored, 
	 * so the information whether this local is referencing an object or not ({@link ExtendedStackTraceElement#getValue(int)}.{@link Value} 
	 * is present.
	 */
	PARAMETERS ( "The values of all parameters are stored" ),
	/**
	 * The information of all non-object parameters is completely stored for a frame. Only the address of parameters
	 * which reference objects and the addresses of all locals are stored, so the information whether this 
	 * parameter/local is referencing an object or not ({@link ExtendedStackTraceElement#getValue(int)}.{@link Value} 
	 * is present.
	 */
	PARAMETERS_WITHOUT_OBJECTS ( "The values of all non-object parameters are stored" ),
	/**
	 * The information of the frame is not stored.
	 */
	NONE ( "No values are stored" );
	
	private final String description;

	/**
	 * Constructor
	 * 
	 * @param description of the current object.
	 */
	private FrameInfoType( String description ) {
		this.description = description;
	}

	/**
	 * Gets a description text of the current object
	 * 
	 * @return value of private member description
	 */
	public String getDescription() {
		return description;
	}
}
