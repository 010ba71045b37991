package com.sap.jvm.monitor;

import com.sap.jvm.Capabilities;
import com.sap.jvm.util.Tracer;
import com.sap.jvm.util.TracerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URL;

/**
 * Provides functions to get the identity of classes and ClassLoaders
 * and to set information about ClassLoader objects.
 *
 * <p>Only a single TypeInfo object can be constructed.<p>
 *
 */
public class TypeInfo {

  /**
   * The class name of the delegate.
   */
  private static final String IMPLEMENTATION_CLASS =
    "com.sap.jvm.impl.monitor.TypeInfo$TypeInfoDelegateImpl";

  /**
   * Stores a reference to the singleton delegate.
   */
  private static TypeInfoDelegate delegate = Factory.getInstance();

  /**
   * The stack trace of the first TypeInfo construction, reported when
   * another TypeInfo object is constructed.
   */
  private static StackTraceElement[] firstStackTrace;

  /**
   * Constructs a TypeInfo object. Within one JVM only a single
   * object can be constructed.
   *
   * @throws IllegalStateException if this is not the first object constructed
   *         in this JVM
   */
  public TypeInfo() {
    if (firstStackTrace == null) {
      // record the first construction
      firstStackTrace = (new Throwable()).getStackTrace();
    }
    else {
      String newline = System.getProperty("line.separator");
      StringBuilder message = new StringBuilder(
        "Type info object already created by:").append(newline);
      for (StackTraceElement element : firstStackTrace) {
        message.append(element.toString()).append(newline);
      }
      throw new IllegalStateException(message.toString());
    }
  }

  public static final long getId(Class clazz) {
    // 0 means no delegate is available, either because VM monitoring is unsupported or because
    // loading the delegate failed.
    if (delegate == null) {
      return 0L;
    }
    return delegate.getId(clazz);
  }

  public static final long getId(ClassLoader loader) {
    if (delegate == null) {
      return 0L;
    }
    return delegate.getId(loader);
  }

  /**
   * Registers information about a ClassLoader in the JVM.
   *
   * @param loader the ClassLoader for which information is updated
   * @param name a user friendly name of the ClassLoader
   *             (if {@code null} or empty, then not passed)
   * @param urls an array with the source of the classes
   *             (if {@code null} or empty, then not passed)
   * @param otherParents other parents of this ClassLoader
   *
   * @return the result of the delegate; {@code true} if no delegate
   *         is available; {@code false} if the names cannot be encoded
   */
  public final boolean setClassLoaderInfo(ClassLoader loader, String name,
      URL[] urls, ClassLoader[] otherParents) {
    // With no delegate, registration counts as done, so callers see no difference on JVMs without
    // VM monitoring.
    if (delegate == null) {
      return true;
    }

    try {
      byte[] utf8Name = null;
      // An empty name is passed as null, just like a missing one.
      if (name != null && name.length() > 0) {
        utf8Name = name.getBytes("UTF-8");
      }

      // prepare URLs
      byte[][] utf8URLs = (byte[][])null;
      if (urls != null && urls.length > 0) {
        utf8URLs = new byte[urls.length][];
        for (int i = 0; i < urls.length; ++i) {
          // A null element in urls throws NullPointerException, which is not caught here.
          utf8URLs[i] = urls[i].toString().getBytes("UTF-8");
        }
      }

      // The classes argument is always null from this method.
      return delegate.setClassLoaderInfo(loader, utf8Name, utf8URLs,
        otherParents, (byte[][])null);
    } catch (UnsupportedEncodingException e) {
      Tracer tracer = TracerFactory.getTracer(TypeInfo.class);
      // Every Java platform must support UTF-8, so this path should not be reached in practice.
      tracer.error("Cannot find the UTF8 encoder", e);
      return false;
    }
  }

  /**
   * Informs the JVM about a disabled ClassLoader.
   */
  public final void setClassLoaderDisabled(ClassLoader loader) {
    if (delegate == null) {
      return;
    }

    delegate.setClassLoaderDisabled(loader);
  }

  /**
   * TypeInfo delegate.
   */
  protected static interface TypeInfoDelegate {
    long getId(Class clazz);

    long getId(ClassLoader loader);

    boolean setClassLoaderInfo(ClassLoader loader, byte[] userFriendlyName,
      byte[][] urls, ClassLoader[] otherParents, byte[][] classes);

    void setClassLoaderDisabled(ClassLoader loader);
  }

  /**
   * This is a factory class to create the singleton delegate based on the
   * JVM's capabilities.
   */
  static class Factory {

    static TypeInfoDelegate getInstance() {
      if (!Capabilities.hasVmMonitoring()) {
        return null;
      }
      try {
        // if JVM supports VM monitoring API, then use the Impl class
        Class clazz = Class.forName(IMPLEMENTATION_CLASS);
        return (TypeInfoDelegate)clazz.newInstance();
      }
      catch (ClassNotFoundException ex) {
        Tracer tracer = TracerFactory.getTracer(TypeInfo.class);
        tracer.error("Cannot find the implementation class", ex);
      }
      catch (InstantiationException ex) {
        Tracer tracer = TracerFactory.getTracer(TypeInfo.class);
        tracer.error("Cannot instantiate the implementation class", ex);
      }
      catch (IllegalAccessException ex) {
        Tracer tracer = TracerFactory.getTracer(TypeInfo.class);
        tracer.error("Cannot access the implementation class", ex);
      }
      // Every failure to load the delegate ends here with null, so all methods then act as on a
      // JVM without VM monitoring. This runs once, from the static initializer, so each failure is
      // traced only once.
      return null;
    }
  }
}
