package com.sap.jvm.impl.monitor.stacktrace.natives;

/**
 * Contains constants of the Extended Stack Trace Interface.
 * 
 * @deprecated It is no longer supported by the JVM Extension.
 */
@Deprecated
public class ExtendedStackTraceConstants {
  /**
   * Invalid type
   * @deprecated It is no longer supported by the JVM Extension.
   */
  public static final int TYPE_INVALID = -1;

  /**
   * Values of locals are stored
   * @deprecated It is no longer supported by the JVM Extension.
   */
  public static final int TYPE_LOCALS = 0;

  /**
   * Values of primitive locals are stored, reference locals are nulled
   * @deprecated It is no longer supported by the JVM Extension.
   */
  public static final int TYPE_LOCALS_WITHOUT_OBJECTS = 1;

  /**
   * Values of parameters are stored
   * @deprecated It is no longer supported by the JVM Extension.
   */
  public static final int TYPE_PARAMETERS = 2;

  /**
   * Values of primitive parameters are stored, reference parameters are nulled
   * @deprecated It is no longer supported by the JVM Extension.
   */
  public static final int TYPE_PARAMETERS_WITHOUT_OBJECTS = 3;

  /**
   * Values of locals and parameters are not stored
   * @deprecated It is no longer supported by the JVM Extension.
   */
  public static final int TYPE_NONE = 4;
}
