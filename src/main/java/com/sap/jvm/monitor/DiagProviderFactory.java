package com.sap.jvm.monitor;

import com.sap.jvm.util.Tracer;
import com.sap.jvm.util.TracerFactory;

/**
 * This class provides an instance of the {@link DiagProvider} interface,
 * or <code>null</code> if the implementation class is not available.
 * To retrieve data from the JVM the
 * {@link DiagProvider#getDiagnosticInfo(byte[])} method of the instance
 * should be called.
 *
 */
public class DiagProviderFactory {

  private static final String IMPLEMENTATION_CLASS =
    "com.sap.jvm.impl.monitor.DiagProviderImpl";

  private static DiagProvider diagProvider = null;

  static {
    try {
      Class clazz = Class.forName(IMPLEMENTATION_CLASS);
      diagProvider = (DiagProvider)clazz.newInstance();
    }
    catch (ClassNotFoundException ex) {
      Tracer tracer = TracerFactory.getTracer(
        DiagProviderFactory.class);
      tracer.error("Cannot find the implementation class", ex);
    }
    catch (InstantiationException ex) {
      Tracer tracer = TracerFactory.getTracer(DiagProviderFactory.class);
      tracer.error("Cannot instantiate the implementation class", ex);
    }
    catch (IllegalAccessException ex) {
      Tracer tracer = TracerFactory.getTracer(DiagProviderFactory.class);
      tracer.error("Cannot access the implementation class", ex);
    }
  }

  public static DiagProvider get() {
    return diagProvider;
  }
}
