package com.sap.jvm.monitor.stacktrace;

/**
 * Instances of this class represent configurations for
 * extended stack traces for exceptions. Each
 * configuration is considered valid for all exceptions
 * that are in inheritance relation to the one
 * configurations is given for.<br/><br/>
 *  
 * Extended stack traces generation is enabled when
 * ExtendedStackTraceConfig instances are registered
 * with the VM. Per default, no such instances are
 * configured.<br/><br/>
 * 
 * Note that when configuration(s) are changed, only newly
 * generated extended stack traces are affected. Any extended
 * stack trace may only contain values that satisfy the
 * configuration that has been active at the time when this
 * stack trace has been generated.<br/><br/>
 *
 * @deprecated This class is no longer supported
 */
@Deprecated
public final class ExtendedStackTraceConfig {
	private final String className;
	private final FrameInfoType upperFramesType;
	private final FrameInfoType otherFramesType;
	private final int numberOfUpperFrames;
	
	/**
	 * Creates a new extended stack trace configuration.
	 * The configuration specifies for which exception class
	 * this configuration is intended. All exceptions of this
	 * class and all classes derived from this class will obey
	 * the configuration settings.<br/><br/>
	 * 
	 * The frame info types specify to what level of details
	 * data is stored in the extended stack traces. The 
	 * specifications are used for the most upper stack frames
	 * and all other stack frames, respectively. Hereby,
	 * the meaning of "upper" corresponds to the positioning
	 * in the result of a traditional stack trace call, like
	 * "printStackTrace()".<br/><br/>
	 * 
	 * The following restrictions apply for the given parameters:<br/>
	 * <ul>
	 * <li>String className must not be null or ""</li>
	 * <li>int numberOfUpperFrames must be greater than 0</li>
	 * <li>If the value of FrameInfoType upperFramesType is FrameInfoType.NONE "NONE",
	 * the value of FrameInfoType otherFramesType must be FrameInfoType.NONE "NONE", too.</li>
	 * </ul>
	 * <br/><br/>
	 * @param className the name of the base class of the throwables for which 
	 * this configuration is intended. Note, this value should contain the 
	 * full qualified class name including the hosting package name.
	 * @param numberOfUpperFrames the maximum number of the upper frames
	 * @param upperFramesType how to store the values of the upper frames,
	 * see FrameInfoType for more
	 * @param otherFramesType how to store the values of the other frames,
	 * see FrameInfoType for more
	 * 
	 * @throws IllegalArgumentException if the given parameters violates any of the 
	 * listed restrictions
	 * 
	 * @see FrameInfoType
	 */
	public ExtendedStackTraceConfig(String className, int numberOfUpperFrames, FrameInfoType upperFramesType, FrameInfoType otherFramesType) {
		if(className == null || className.length() == 0) {
			throw new IllegalArgumentException("Invalid class name " + className + ".");
		}
		if(numberOfUpperFrames < 1) {
			throw new IllegalArgumentException("numberOfUpperFrames must be > 0, but is " + numberOfUpperFrames + "!");
		}
		if(upperFramesType == FrameInfoType.NONE && otherFramesType != FrameInfoType.NONE) {
			throw new IllegalArgumentException("upperFramesType is NONE, but otherFramesType is not NONE but " + otherFramesType + " instead, which makes no sense!");
		}
		
		this.className = className;
		this.upperFramesType = upperFramesType;
		this.otherFramesType = otherFramesType;
		this.numberOfUpperFrames = numberOfUpperFrames;
	}
	
	/**
	 * Gets the class name.
	 * 
	 * @return The class name of the target configuration.
	 */
	public String getClassName() {
		return className;
	}
	
	/**
	 * Gets the data store type of the upper frames.
	 * 
	 * @return The data store type of the upper frames
	 */
	public FrameInfoType getUpperFramesType() {
		return upperFramesType;
	}
	
	/**
	 * Gets the data store type of the other frames.
	 *  
	 * @return The data store type of the other frames.
	 */
	public FrameInfoType getOtherFramesType() {
		return otherFramesType;
	}
	
	/**
	 * Gets the maximum number of upper frames.
	 *  
	 * @return The maximum number of upper frames.
	 */
	public int getNumberOfUpperFrames() {
		return numberOfUpperFrames;
	}
	
	/** {@inheritDoc} */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("{ ").append(className).append(" ").append(upperFramesType);
		result.append(" ").append(otherFramesType).append(" ");
		result.append(numberOfUpperFrames).append(" }");
		return result.toString();
	}
}
