package com.sap.jvm.monitor;

import java.io.Serializable;

/**
 * The class represents a stack frame.
 *
 */
public final class ExtendedStackTraceElement implements Serializable {

  /**
   * The name of the class.
   */
  private String className;

  /**
   * The name of the method.
   */
  private String methodName;

  /**
   * The signature of the method.
   */
  private String methodSignature;

  /**
   * The name of the file.
   */
  private String fileName;

  /**
   * The line number in source code.
   */
  private int lineNumber;

  /**
   * The program counter offset.
   */
  private int pcOffset;

  /**
   * <code>true</code> if the stack frame belongs to a native method.
   */
  private boolean isNative;

  /**
   * <code>true</code> if the stack frame belongs to a compiled code.
   */
  private boolean isCompiled;

  /**
   * Constructor for the stack frame.
   *
   * @param className      the name of the class
   * @param methodName     the name of the method
   * @param methodSignature the signature of the method
   * @param fileName       the name of the file
   * @param lineNumber     the line number in source code
   * @param pcOffset       the program counter offset
   * @param isNative       <code>true</code> if the stack frame belongs
   *                       to a native method
   * @param isCompiled     <code>true</code> if the stack frame belongs
   *                       to the compiled code
   */
  public ExtendedStackTraceElement(String className, String methodName,
                                   String methodSignature, String fileName,
                                   int lineNumber, int pcOffset,
                                   boolean isNative, boolean isCompiled) {
    if (className == null) {
      throw new NullPointerException("The parameter \"className\" is null");
    }
    if (methodName == null) {
      throw new NullPointerException("The parameter \"methodName\" is null");
    }
    if (methodSignature == null) {
      throw new NullPointerException("The parameter \"methodSignature\" "
        + "is null");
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
   * Gets the name of the class.
   *
   * @return the name of the class
   */
  public String getClassName() {
    return className;
  }

  /**
   * Gets the name of the method.
   *
   * @return the name of the method
   */
  public String getMethodName() {
    return methodName;
  }

  /**
   * Gets the signature of the method.
   *
   * @return the signature of the method
   */
  public String getMethodSignature() {
    return methodSignature;
  }

  /**
   * Gets the name of the file.
   *
   * @return the name of the file
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * Gets the line number in source code.
   *
   * @return the line number in source code
   */
  public int getLineNumber() {
    return lineNumber;
  }

  /**
   * Gets the program counter offset.
   *
   * @return the program counter offset
   */
  public int getPcOffset() {
    return pcOffset;
  }

  /**
   * Returns whether the stack frame is of a native method.
   *
   * @return <code>true</code> if the stack frame is of a native method
   */
  public boolean isNative() {
    return isNative;
  }

  /**
   * Returns whether the stack frame is of a compiled code.
   *
   * @return <code>true</code> if the stack frame is of a compiled code
   */
  public boolean isCompiled() {
    return isCompiled;
  }

  /**
   * {@inheritDoc}
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof ExtendedStackTraceElement)) {
      return false;
    }

    ExtendedStackTraceElement tmpStackFrame =
      (ExtendedStackTraceElement) obj;
    if (getClassName().equals(tmpStackFrame.getClassName()) &&
        getFileName().equals(tmpStackFrame.getFileName()) &&
        getMethodName().equals(tmpStackFrame.getMethodName()) &&
        getMethodSignature().equals(tmpStackFrame.getMethodSignature()) &&
        getPcOffset() == tmpStackFrame.getPcOffset() &&
        getLineNumber() == tmpStackFrame.getLineNumber() &&
        isCompiled() == tmpStackFrame.isCompiled() &&
        isNative() == tmpStackFrame.isNative()) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * {@inheritDoc}
   */
  public int hashCode() {
    return getClassName().hashCode() ^ getLineNumber() |
           getMethodName().hashCode();
  }

  /**
   * {@inheritDoc}
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("ExtendedStackTraceElement [");
    buffer.append("className=\"");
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
