package com.sap.jvm.impl.monitor.stacktrace;

import com.sap.jvm.impl.common.monitor.stacktrace.ExtendedStackTraceHandlerBase;
import com.sap.jvm.monitor.stacktrace.ExtendedStackTraceConfig;
import com.sap.jvm.monitor.stacktrace.FrameInfoType;

/**
 * The APIs of this class are intended to connect/disconnect to/from the JVM
 * Extension and to configure the Extended Stack Trace Interface.
 * 
 * @deprecated It is no longer supported by the JVM Extension.
 */
@Deprecated
public final class ExtendedStackTraceHandler extends ExtendedStackTraceHandlerBase {
  /**
   * The delegate implementation class
   * 
   * @deprecated It is no longer supported by the JVM Extension.
   */
  @Deprecated
  public final static class ExtendedStackTraceHandlerDelegateImpl extends ExtendedStackTraceHandlerBase.ExtendedStackTraceHandlerBaseDelegateImpl {
    /**
     * Does nothing.
     * @deprecated It is no longer supported by the JVM Extension.
     */
    @Override
    public void clearExtendedStackTraceConfigs() {
    }

    /**
     * Does not add the configuration and always returns false.
     * @deprecated It is no longer supported by the JVM Extension.
     */
    @Override
    public boolean addExtendedStackTraceConfig(ExtendedStackTraceConfig config) {
      return false;
    }

    /**
     * Does not remove any configuration and always returns false.
     * @deprecated It is no longer supported by the JVM Extension.
     */
    @Override
    public boolean removeExtendedStackTraceConfig(String name) {
      return false;
    }

    /**
     * Always returns null, as no configurations exist.
     * @deprecated It is no longer supported by the JVM Extension.
     */
    @Override
    public ExtendedStackTraceConfig getExtendedStackTraceConfig(String className) {
      return null;
    }

    /**
     * Always returns an empty array, as no configurations exist.
     * @deprecated It is no longer supported by the JVM Extension.
     */
    @Override
    public ExtendedStackTraceConfig[] getExtendedStackTraceConfigs() {
      ExtendedStackTraceConfig[] result = new ExtendedStackTraceConfig[0];
      return result;
    }

    /**
     * Always returns null, as no raw stack trace is available.
     * @deprecated It is no longer supported by the JVM Extension.
     */
    @Override
    protected byte[] getRawStackTrace(Throwable throwable, int maxDepth, int maxStoredComponents, int maxObjects, String classFilter) {
      return null;
    }

    /**
     * Converts class names into internal format.
     * @deprecated It is no longer supported by the JVM Extension.
     */
    private static String getInternalClassName(String name) {
      return name.replace('.', '/');
    }

    /**
     * Converts class names into external format.
     * @deprecated It is no longer supported by the JVM Extension.
     */
    private static String getExternalClassName(String name) {
      return name.replace('/', '.');
    }
  }

  /**
   * Converts the given index into the corresponding type.
   * @deprecated It is no longer supported by the JVM Extension.
   */
  public static FrameInfoType convertIndexToFrameInfoType(int index) {
    switch (index) {
      case 0:
        return FrameInfoType.LOCALS;
      case 1:
        return FrameInfoType.LOCALS_WITHOUT_OBJECTS;
      case 2:
        return FrameInfoType.PARAMETERS;
      case 3:
        return FrameInfoType.PARAMETERS_WITHOUT_OBJECTS;
      case 4:
        return FrameInfoType.NONE;
      default:
        throw new IllegalArgumentException("Invalid index " + index);
    }
  }

  /**
   * Converts the given type into the corresponding index.
   * @deprecated It is no longer supported by the JVM Extension.
   */
  public static int convertFrameInfoTypeToIndex(FrameInfoType type) {
    switch (type) {
      case LOCALS:
        return 0;
      case LOCALS_WITHOUT_OBJECTS:
        return 1;
      case PARAMETERS:
        return 2;
      case PARAMETERS_WITHOUT_OBJECTS:
        return 3;
      case NONE:
        return 4;
      default:
        return -1;
    }
  }
}
