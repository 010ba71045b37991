package com.sap.vmc.core.monitor;

import java.io.Serializable;

/**
 * The <code>ExtendedStackTraceElement</code> class represents a Java stack frame in
 * a stack trace. The class is similar to the class
 * <code>java.lang.StackTraceElement</code>. But in contrast to
 * <code>StackTraceElement</code> this class holds additional information
 * to identify the Java method. The additional information represents the JVM
 * method signature in a cross platform format.
 */
@Deprecated
public class ExtendedStackTraceElement implements Serializable {

	//see separate method for JavaDoc
	private String className;

	//see separate method for JavaDoc
	private String methodName;

	//see separate method for JavaDoc
	private String methodSignature;

	//see separate method for JavaDoc
	private String fileName;

	//see separate method for JavaDoc
	private int lineNumber;

	//see separate method for JavaDoc
	private int pcOffset;

	//see separate method for JavaDoc
	private boolean isNative;

	//see separate method for JavaDoc
	private boolean isCompiled;

	/**
	 * Constructs the object.
	 * 
	 * @param className the class name
	 * @param methodName the method name
	 * @param methodSignature the method signature
	 * @param fileName the name of the java file
	 * @param lineNumber the line number of the call
	 * @param pcOffset the offset within the method body where the call took place
	 * @param isNative <code>true</code> if the method has a native implementation
	 * @param isCompiled <code>true</code> if the method was executed as a compiled method
	 * 
	 * @see <code>{@link ExtendedStackTraceElement#getClassName() getClassName()}</code>
	 * @see <code>{@link ExtendedStackTraceElement#getFileName() getFileName()}</code>
	 * @see <code>{@link ExtendedStackTraceElement#getLineNumber() getLineNumber()}</code>
	 * @see <code>{@link ExtendedStackTraceElement#getMethodName() getMethodName()}</code>
	 */
	public ExtendedStackTraceElement(String className, String methodName, String methodSignature, String fileName,
			int lineNumber, int pcOffset, boolean isNative, boolean isCompiled) {
		super();
		if (className == null) {
			throw new NullPointerException("The parameter \"className\" is null");
		}

		if (methodName == null) {
			throw new NullPointerException("The parameter \"methodName\" is null");
		}

		if (methodSignature == null) {
			throw new NullPointerException("The parameter \"methodSignature\" is null");
		}

		if (fileName == null) {
			throw new NullPointerException("The parameter \"fileName\" is null");
		}

		this.className = className;
		this.methodName = methodName;
		this.methodSignature = methodSignature;
		this.fileName = fileName;
		this.lineNumber = lineNumber;
		this.pcOffset = pcOffset;
		this.isNative = isNative;
		this.isCompiled = isCompiled;
	}

	/**
	 * Returns the name of the class where the method is declared.
	 * 
	 * @return the name of the class where the method is declared
	 * 
	 * @see <code>java.lang.StackTraceElement#getClassName()</code>
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Returns the name of the method without its signature.
	 * 
	 * @return the name of the method
	 * 
	 * @see <code>java.lang.StackTraceElement#getMethodName()</code>
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * Returns the signature of the method in a cross platform format.
	 * The signature is calculated from type strings.
	 * 
	 * @return cross platform method signature.
	 */
	public String getMethodSignature() {
		return methodSignature;
	}

	/**
	 * Returns the name of the Java source file for the method. 
	 * 
	 * @return the name of the Java source file for the method
	 * 
	 * @see <code>java.lang.StackTraceElement#getFileName()</code>
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Returns the number of the source line of the call site.
	 * 
	 * @return the line number
	 * 
	 * @see <code>java.lang.StackTraceElement#getLineNumber()</code>
	 */
	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * This offset in the method body identifies the current position that is
	 * executed in the method. For Java methods running compiled the actual position
	 * within the compiled code would be the conjunction of the first instruction of
	 * the compiled method and the offset.
	 * The offset is measured in bytes.
	 * For native methods the value will always be zero.
	 * 
	 * @return the offset within the method.
	 */
	public int getPcOffset() {
		return pcOffset;
	}

	/**
	 * Returns whether this stack frame represents a native method.
	 * 
	 * @return returns <code>true</code> if this method has a native implementation.
	 * 
	 * @see <code>java.lang.StackTraceElement#isNativeMethod()</code>
	 */
	public boolean isNative() {
		return isNative;
	}

	/**
	 * Returns <code>true</code> if this stack element represents a method that was
	 * running compiled at the time when the stack trace was determined. 
	 * 
	 * @return returns <code>true</code> if the method was running compiled
	 */
	public boolean isCompiled() {
		return isCompiled;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !obj.getClass().equals(getClass())) {
			return false;
		}

		ExtendedStackTraceElement tmpStackFrame = (ExtendedStackTraceElement) obj;

		if (getClassName().equals(tmpStackFrame.getClassName()) && getFileName().equals(tmpStackFrame.getFileName())
				&& getMethodName().equals(tmpStackFrame.getMethodName())
				&& getMethodSignature().equals(tmpStackFrame.getMethodSignature())
				&& getPcOffset() == tmpStackFrame.getPcOffset() && getLineNumber() == tmpStackFrame.getLineNumber()
				&& isCompiled() == tmpStackFrame.isCompiled() && isNative() == tmpStackFrame.isNative()) {
			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		return getClassName().hashCode() ^ getLineNumber() | getMethodName().hashCode();
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("ExtendedStackTraceElement [className=\"");
		buffer.append(className);
		buffer.append("\", methodName=\"");
		buffer.append(methodName);
		buffer.append("\", methodSignature=\"");
		buffer.append(methodSignature);
		buffer.append("\", fileName=\"");
		buffer.append(fileName);
		buffer.append("\", lineNumber=\"");
		buffer.append(lineNumber);
		buffer.append("\", pcOffset=\"");
		buffer.append(pcOffset);
		buffer.append("\", isNative=\"");
		buffer.append(isNative);
		buffer.append("\", isCompiled=\"");
		buffer.append(isCompiled);
		buffer.append("\"]");

		return buffer.toString();
	}

}
