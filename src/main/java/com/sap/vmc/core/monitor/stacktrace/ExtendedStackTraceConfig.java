package com.sap.vmc.core.monitor.stacktrace;

/**
 * Configuration for creating extended stack traces.
 * 
 * <p>
 * <ul>
 * <li>upperFramesType:<br>
 * Defines what the upper frames should contain.
 *  <ul>
 *  <li>TYPE_LOCALS: frames should contain locals
 *  <li>TYPE_LOCALS_WITHOUT_OBJECTS: frames should contain locals but without
 *  object or array instances
 *  <li>TYPE_PARAMETERS: frames should contain parameters
 *  <li>TYPE_PARAMETERS_WITHOUT_OBJECTS: frames should contain parameters but
 *  without object or array instances
 *  <li>TYPE_NONE: frames should contain neither
 *  </ul>
 *  <li>otherFramesType: same as above but for all other frames
 *  <li>numberOfUpperFrames: the number of frames handled by upperFramesType
 * </ul>
 * </p>
 * <p>
 * {@link #getClassName()} can be used to get the key of this
 * configuration, e.g. for
 * {@link ExtendedStackTraceHandler#getExtendedStackTraceConfig(String)}.
 * </p>
 */
@Deprecated
public final class ExtendedStackTraceConfig {

	/**
	 * Stack trace type for locals.
	 */
	public static final int TYPE_LOCALS = 0;

	/**
	 * Stack trace type for locals without objects or arrays.
	 */
	public static final int TYPE_LOCALS_WITHOUT_OBJECTS = 1;

	/**
	 * Stack trace type for parameters.
	 */
	public static final int TYPE_PARAMETERS = 2;

	/**
	 * Stack trace type for parameters without objects or arrays.
	 */
	public static final int TYPE_PARAMETERS_WITHOUT_OBJECTS = 3;

	/**
	 * Stack trace type for none.
	 */
	public static final int TYPE_NONE = 4;

	/**
	 * Key and base for comparison of configurations.
	 */
	private final String className;

	/**
	 * The way the configurations handles topmost frames, i.e. if some locals
	 * are wanted etc.
	 */
	private final int upperFramesType;

	/**
	 * The way the configuration handles the rest of the stack trace.
	 */
	private final int otherFramesType;

	/**
	 * The number of upper frames (at least 1).
	 */
	private final int numberOfUpperFrames;

	/**
	 * Constructs a configuration using the fully qualified name of a Throwable
	 * (or base class) scanned for.
	 * 
	 * @param className
	 *            fully qualified name of the Throwable's class to trigger on
	 * @param numberOfUpperFrames
	 *            number of upper call stack frames
	 * @param upperFramesType
	 *            type (see constants in this class) of locals to capture
	 *            for the upper frames
	 * @param otherFramesType
	 *            type (see constants in this class) of locals to capture for
	 *            the lower frames
	 * 
	 * @throws IllegalArgumentException
	 *             if className is null or empty
	 * @throws IllegalArgumentException
	 *             if upperFramesType or otherFramesType is neither of the constants
	 *             TYPE_LOCALS, TYPE_LOCALS_WITHOUT_OBJECTS,
	 *             TYPE_PARAMETERS, TYPE_PARAMETERS_WITHOUT_OBJECTS, TYPE_NONE
	 * @throws IllegalArgumentException
	 *             if numberOfUpperFrames is less than 1
	 * @throws IllegalArgumentException
	 *             if upperFramesType is TYPE_NONE, but not otherFramesType
	 */
	public ExtendedStackTraceConfig(String className, int numberOfUpperFrames,
			int upperFramesType, int otherFramesType) {

		// check input
		if (className == null || className.length() == 0) {

			throw new IllegalArgumentException("Invalid class name "
					+ className + ".");
		}
		if (!isValidType(upperFramesType)) {

			throw new IllegalArgumentException("upperFramesType " + upperFramesType
					+ " is not valid!");
		}
		if (!isValidType(otherFramesType)) {

			throw new IllegalArgumentException("otherFramesType " + otherFramesType
					+ " is not valid!");
		}
		if (numberOfUpperFrames < 1) {

			throw new IllegalArgumentException("numberOfUpperFrames"
					+ " must be > 0, but is " + numberOfUpperFrames + "!");
		}
		if (upperFramesType == TYPE_NONE && otherFramesType != TYPE_NONE) {

			throw new IllegalArgumentException("upperFramesType"
					+ " is TYPE_NONE, but otherFramesType is not TYPE_NONE but "
					+ otherFramesType + " instead, which makes no sense!");
		}
		// set to private vars
		this.className = className;
		this.upperFramesType = upperFramesType;
		this.otherFramesType = otherFramesType;
		this.numberOfUpperFrames = numberOfUpperFrames;
	}

	/**
	 * Gets the name of the Throwable to be watched by this configuration.
	 * 
	 * @return Name of the Throwable to be watched by this configuration.
	 */
	public String getClassName() {

		return className;
	}

	/**
	 * Gets the type of the upper stack trace frames to be captured.
	 * 
	 * @return return the type of the upper frames as returned by the constants
	 *         defined in this class
	 */
	public int getUpperFramesType() {

		return upperFramesType;
	}

	/**
	 * Gets the type of all other frames (that are not upper frames).
	 * 
	 * @return return the type of all other frames as returned by the constants
	 *         defined in this class
	 */
	public int getOtherFramesType() {

		return otherFramesType;
	}

	/**
	 * Returns the number how much of an extended stack trace should be captured
	 * using the upper frame type information.
	 * 
	 * @return number how much of an extended stack trace should be captured
	 *         using the upper frame type information
	 */
	public int getNumberOfUpperFrames() {

		return numberOfUpperFrames;

	}

	/**
	 * Gets a string representation of this ExtendedStackTraceConfig.
	 * 
	 * @return String representation of this ExtendedStackTraceConfig.
	 */
	@Override
	public String toString() {

		StringBuffer result = new StringBuffer();
		
		result.append("{ ").append(className).append(upperFramesType);
		result.append(" ").append(otherFramesType).append(" ");
		result.append(numberOfUpperFrames).append(" }");
		
		return result.toString();
	}

	/**
	 * Checks given type enumeration if they belong to the enumeration.
	 * 
	 * @param type type to validate
	 * 
	 * @return <code>true</code> if given type is valid;
	 *         <code>false</code> otherwise.
	 */
	private static boolean isValidType(int type) {

		boolean result = true;

		switch (type) {

		case TYPE_LOCALS:
		case TYPE_LOCALS_WITHOUT_OBJECTS:
		case TYPE_PARAMETERS:
		case TYPE_PARAMETERS_WITHOUT_OBJECTS:
		case TYPE_NONE:
			result = true;
			break;
		default:
			result = false;
		}
		return result;
	}
}
