package com.sap.vmc.core.monitor.stacktrace;

import com.sap.vmc.core.Tracer;
import com.sap.vmc.core.TracerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides methods for gaining access to static and dynamic details of stack traces.
 * <p>
 * Configurations select the throwables for which extended stack trace data is recorded.
 * The additional data is provided at request by an 
 * {@link ExtendedStackTrace} instance, which holds the information on the 
 * given stack.
 */
@Deprecated
@SuppressWarnings({"unused", "serial"})
public class ExtendedStackTraceHandler {


  /**
   * Name of the implementation class. Must be identical with the relative
   * classname of the internal implementation class.
   */
  private static final String IMPLEMENTATION_CLASS = "com.sap.vmc.core.impl.sapjvm.monitor.stacktrace.ExtendedStackTraceHandler$ExtendedStackTraceHandlerDelegateImpl";

  /**
   * Handler delegate instance for this class.
   */
  private static ExtendedStackTraceHandlerDelegate delegate = Factory.getInstance();

  /**
   * Adds a configuration for throwables that are used as a condition for extended stack trace retrieval.
   *
   * @param config
   *        the configuration to add to the currently added configurations.
   *
   * @return true if the config was added.
   *            
   * @see #getExtendedStackTraceConfig(String)
   * @see #getExtendedStackTraceConfigs()
   */
  public static boolean addExtendedStackTraceConfig(ExtendedStackTraceConfig config) {

    return delegate.addExtendedStackTraceConfig(config);
  }

  /**
   * Removes a configuration for throwables that are used as a condition for extended stack trace retrieval.
   *
   * @param name 
   *             the name of the configured type to be removed from the currently selected types
   *
   * @return the result of the removal as reported by the delegate.
   * 
   * @see #addExtendedStackTraceConfig(ExtendedStackTraceConfig)
   */
  public static boolean removeExtendedStackTraceConfig(String name) {

    return delegate.removeExtendedStackTraceConfig(name);
  }

  /**
   * Removes all configurations for throwables that were used to capture extended stack trace data.
   *
   * @see #addExtendedStackTraceConfig(ExtendedStackTraceConfig)
   * @see #removeExtendedStackTraceConfig(String)    
   */
  public static void clearExtendedStackTraceConfigs() {

    delegate.clearExtendedStackTraceConfigs();
  }

  /**
   * Gets all configurations for throwables that are currently used to capture extended stack trace data.
   * 
   * @return array of currently selected extended stack trace configurations.
   * 
   * @see #addExtendedStackTraceConfig(ExtendedStackTraceConfig)
   */
  public static ExtendedStackTraceConfig[] getExtendedStackTraceConfigs() {

    return delegate.getExtendedStackTraceConfigs();
  }


  /**
   * Gets the configuration for throwables that is currently used to capture extended stack trace data
   * for a given fully qualified type name.
   * 
   * @param className 
   *             fully qualified type name of the requested configuration.
   *             
   * @return an extended stack trace configuration, the name of which matches <code>className</code>.
   * 
   * @see #addExtendedStackTraceConfig(ExtendedStackTraceConfig)
   */
  public static ExtendedStackTraceConfig getExtendedStackTraceConfig(String className) {

    return delegate.getExtendedStackTraceConfig(className);
  }

  /**
   * Gets the extended stack trace (if any) associated with that given throwable.
   * The extended stack trace is limited by the given parameters <code>maxDepth</code>, 
   * <code>maxStoredComponents</code>, and <code>maxObjects</code>.
   * 
   * @param throwable 
   * 					throwable assumed to contain an extended stack trace.
   * 
   * @param maxDepth 
   * 					maximal number of frames to consider.
   * 
   * @param maxStoredComponents 
   * 					maximal number of values per frame to consider.
   * 
   * @param maxObjects 
   *  			    number of object references to be collected.
   * 				
   * @return extended stack trace instance holding the associated data if any.
   *
   * @see #writeExtendedStackTrace(OutputStream, Throwable, int, int, int)
   */
  public static ExtendedStackTrace getExtendedStackTrace(Throwable throwable, 
                                                          int maxDepth, 
                                                          int maxStoredComponents, 
                                                          int maxObjects) {

    return delegate.getExtendedStackTrace(throwable, maxDepth, maxStoredComponents, maxObjects, null);
  }

  /**
   * Gets the extended stack trace (if any) associated with that given throwable.
   * The extended stack trace is limited by the given parameters <code>maxDepth</code>, 
   * <code>maxStoredComponents</code>, and <code>maxObjects</code>.
   * The stack trace may contain only object references instantiated using a class, the fully
   * qualified name of which matches the given <code>classFilter</code>, which is similar to the
   * behavior of {@link #writeExtendedStackTrace(OutputStream, Throwable, int, int, int, String)}.
   * 
   * @param throwable 
   * 					throwable assumed to contain an extended stack trace.
   * 
   * @param maxDepth 
   * 					maximal number of frames to consider.
   * 
   * @param maxStoredComponents 
   * 					maximal number of values per frame to consider.
   * 
   * @param maxObjects 
   *  			    number of object references to be collected.
   * 
   * @param classFilter
   *                dot separated and fully qualified class name of specific objects to collect or <code>null</code>
   *                for collecting all objects.
   *				
   * @return extended stack trace instance holding the associated data if any.
   *
   * @see #writeExtendedStackTrace(OutputStream, Throwable, int, int, int, String)
   */
  public static ExtendedStackTrace getExtendedStackTrace(Throwable throwable, 
                                                          int maxDepth, 
                                                          int maxStoredComponents, 
                                                          int maxObjects,
                                                          String classFilter) {

    return delegate.getExtendedStackTrace(throwable, maxDepth, maxStoredComponents, maxObjects, classFilter);
  }
  
  /**
   * Gets the extended stack trace (if any) associated with that given throwable
   * in an encoded form that allows further processing.
   * 
   * @param outputStream
   *                   stream, the encoded data is serialized into.
   * 
   * @param throwable 
   * 					Throwable assumed to contain an extended stack trace
   * 
   * @param maxDepth 
   * 					Maximal number of frames to consider
   * 
   * @param maxStoredComponents 
   * 					Maximal number of values per frame to consider
   * 
   * @param maxObjects 
   *  			    Number of object references to be collected
   * 				
   * @exception IOException
   *            Underlying I/O error
   * 
   * @see #getExtendedStackTrace(Throwable, int, int, int)
   */
  public static void writeExtendedStackTrace(OutputStream outputStream,
                                             Throwable throwable, 
                                             int maxDepth, 
                                             int maxStoredComponents, 
                                             int maxObjects) throws IOException {

    delegate.writeExtendedStackTrace(outputStream, throwable, maxDepth, maxStoredComponents, maxObjects, null);
  }

  /**
   * Gets the extended stack trace (if any) associated with that given throwable
   * in an encoded form that allows further processing.
   * The stack trace may contain only object references instantiated using a class,
   * the fully qualified name of which matches the given <code>classFilter</code>.
   *
   * @param outputStream
   *                   stream, the encoded data is serialized into.
   * 
   * @param throwable 
   * 					Throwable assumed to contain an extended stack trace
   * 
   * @param maxDepth 
   * 					Maximal number of frames to consider
   * 
   * @param maxStoredComponents 
   * 					Maximal number of values per frame to consider
   * 
   * @param maxObjects 
   *  			    Number of object references to be collected
   * 
   * @param classFilter
   *                dot separated and fully qualified class name of specific objects to collect or <code>null</code>
   *                for collecting all objects
   * 				
   * @exception IOException
   *            Underlying I/O error
   * 
   * @see #getExtendedStackTrace(Throwable, int, int, int, String)
   */
  public static void writeExtendedStackTrace(OutputStream outputStream,
                                             Throwable throwable, 
                                             int maxDepth, 
                                             int maxStoredComponents, 
                                             int maxObjects,
                                             String classFilter) throws IOException {

    delegate.writeExtendedStackTrace(outputStream, throwable, maxDepth, maxStoredComponents, maxObjects, classFilter);
  }

  /**
   * Reads an extended stack trace object from the given stream.
   *
   * @param inputStream 
   *                   the stream containing the encoded data.
   * 
   * @return an extracted instance of an extended stack trace from the input stream.
   * 
   * @exception IOException
   *            if reading or decoding the data fails
   */
  public static ExtendedStackTrace readExtendedStackTrace(InputStream inputStream) throws IOException {

    return delegate.readExtendedStackTrace(inputStream);
  }

  static class Factory {


    /**
     * Creates and returns an instance of the ExtendedStackTraceHandler delegate.
     * Can return null, if object creation was not possible.
     */
    static ExtendedStackTraceHandler.ExtendedStackTraceHandlerDelegate getInstance() {

      ExtendedStackTraceHandler.ExtendedStackTraceHandlerDelegate stackTraceHandler = null;
      try {
        Class clazz = Class.forName(IMPLEMENTATION_CLASS);
        stackTraceHandler = (ExtendedStackTraceHandler.ExtendedStackTraceHandlerDelegate) clazz.newInstance();
      }
      catch (ClassNotFoundException ex) {
        Tracer tracer = TracerFactory.getTracer(ExtendedStackTraceHandler.class);
        tracer.error("Cannot find the implementation class", ex);
      }
      catch (InstantiationException ex) {
        Tracer tracer = TracerFactory.getTracer(ExtendedStackTraceHandler.class);
        tracer.error("Cannot instantiate the implementation class", ex);
      }
      catch (IllegalAccessException ex) {
        Tracer tracer = TracerFactory.getTracer(ExtendedStackTraceHandler.class);
        tracer.error("Cannot access the implementation class", ex);
      }
      return stackTraceHandler;
    }
  }

  /**
   * Delegate interface to be realized by internal implementation classes.
   */
  protected interface ExtendedStackTraceHandlerDelegate {

    /**
     * Adds a configuration for throwables that are used as a condition for extended stack trace retrieval.
     *
     * @param config
     *        the configuration to add to the currently added configurations.
     *
     * @return true if the config was added.
     *            
     * @see #getExtendedStackTraceConfig(String)
     * @see #getExtendedStackTraceConfigs()
     */
    public boolean addExtendedStackTraceConfig(ExtendedStackTraceConfig config);

    /**
     * Reads an extended stack trace object from the given stream.
     *
     * @param inputStream 
     *                   the stream containing the encoded data.
     * 
     * @return an extracted instance of an extended stack trace from the input stream.
     * 
     * @exception IOException
     *            if reading or decoding the data fails
     */
    public ExtendedStackTrace readExtendedStackTrace(InputStream inputStream) throws IOException;

    /**
     * Removes a configuration for throwables that are used as a condition for extended stack trace retrieval.
     *
     * @param configName 
     *             the name of the configured type to be removed from the currently selected types
     *
     * @return true if the given type could be removed.
     * 
     * @see #addExtendedStackTraceConfig(ExtendedStackTraceConfig)
     */
    public boolean removeExtendedStackTraceConfig(String configName);

    /**
     * Removes all configurations for throwables that were used to capture extended stack trace data.
     *
     * @see #addExtendedStackTraceConfig(ExtendedStackTraceConfig)
     * @see #removeExtendedStackTraceConfig(String)    
     */
    public void clearExtendedStackTraceConfigs();

    /**
     * Gets all configurations for throwables that are currently used to capture extended stack trace data.
     * 
     * @return array of currently selected extended stack trace configurations.
     * 
     * @see #addExtendedStackTraceConfig(ExtendedStackTraceConfig)
     */
    public ExtendedStackTraceConfig[] getExtendedStackTraceConfigs();

    /**
     * Gets the extended stack trace configuration for the given fully qualified type name.
     * 
     * @param className 
     *             fully qualified type name of the requested configuration.
     *             
     * @return an extended stack trace configuration, the name of which matches <code>className</code>.
     * 
     * @see #addExtendedStackTraceConfig(ExtendedStackTraceConfig)
     */
    public ExtendedStackTraceConfig getExtendedStackTraceConfig(String className);

    /**
     * Gets the extended stack trace (if any) associated with that given throwable.
     * The extended stack trace is limited by the given parameters <code>maxDepth</code>, 
     * <code>maxStorable</code>, and <code>maxObjects</code>.
     * 
     * @param throwable 
     * 					Throwable assumed to contain an extended stack trace
     * 
     * @param maxDepth 
     * 					Maximal number of frames to consider
     * 
     * @param maxStorable 
     * 					Maximal number of values per frame to consider
     * 
     * @param maxObjects 
     *  			    Number of object references to be collected
     * 
     * @param classFilter
     *                dot separated and fully qualified class name of specific objects to collect or <code>null</code>
     *                for collecting all objects
     * 				
     * @return Extended stack trace instance holding the associated data if any
     *            
     * @see #writeExtendedStackTrace(OutputStream, Throwable, int, int, int, String)
     */
    public ExtendedStackTrace getExtendedStackTrace(Throwable throwable, 
                                                    int maxDepth, 
                                                    int maxStorable, 
                                                    int maxObjects,
                                                    String classFilter);
    
    /**
     * Gets the extended stack trace (if any) associated with that given throwable
     * in an encoded form that allows further processing.
     * 
     * @param outputStream
     *                   stream, the encoded data is serialized into.
     * 
     * @param throwable 
     * 					Throwable assumed to contain an extended stack trace
     * 
     * @param maxDepth 
     * 					Maximal number of frames to consider
     * 
     * @param maxStorable 
     * 					Maximal number of values per frame to consider
     * 
     * @param maxObjects 
     *  			    Number of object references to be collected
     * 
     * @param classFilter
     *                dot separated and fully qualified class name of specific objects to collect or <code>null</code>
     *                for collecting all objects
     * 				
     * @exception IOException
     *            Underlying I/O error
     * 
     * @see #getExtendedStackTrace(Throwable, int, int, int, String)
     */
    public void writeExtendedStackTrace(OutputStream outputStream,
                                        Throwable throwable, 
                                        int maxDepth, 
                                        int maxStorable, 
                                        int maxObjects,
                                        String classFilter) throws IOException;
  }

}
