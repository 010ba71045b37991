package com.sap.jvm.monitor.stacktrace;

import com.sap.jvm.monitor.MonitoringPermission;
import com.sap.jvm.util.Tracer;
import com.sap.jvm.util.TracerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class allows creating extended stack traces for 
 * throwables. There are two possibilities to
 * create extended stack traces:
 * <ol>
 * <li>Enable their creation: Add a corresponding
 * configuration instance using the methods
 * of this class. All configured kinds of throwables
 * will receive an extended stack trace upon
 * creation from this moment in time.</li>
 * <li>Create extended stack traces on-demand:
 * Use the methods of this class to create an
 * extended stack trace which is not affected
 * by configured extended stack traces.</li>
 * </ol>
 * 
 * It is important that you only access values as long as you do not close
 * the ODS instance for the data that has been used to obtain an
 * object of this interface. Accessing the values after, depending
 * on how the object has been obtained, using the ODS instance associated
 * with data that has already been closed results in undefined behavior.
 * 
 * In case some information is not yet available, methods will return a null value
 * or -1, depending on the return type.
 * Information might not yet be available because of one or both of the following
 * reasons:
 * <ol>
 * <li>The information was not properly initialized.</li>
 * <li>The information that craches the extended stack
 * trace has been connected, but is currently disconnected.</li>
 * </ol>
 *
 * @deprecated This class is no longer supported
 */
@Deprecated
public class ExtendedStackTraceHandler {
	/**
	 * The implementation class of this delegate interface
	 */
	private static final String IMPLEMENTATION_CLASS = "com.sap.jvm.impl.monitor.stacktrace.ExtendedStackTraceHandler$ExtendedStackTraceHandlerDelegateImpl";
	
	/**
	 * The handler delegate instance
	 */
	private static ExtendedStackTraceHandlerDelegate delegate = Factory.getInstance();
	
	/**
	 * Adds the given ExtendedStackTraceConfig instance
	 * to the internally managed set of configurations
	 * for extended stack traces. After a successful call to this
	 * method, all newly created of kinds of throwables this configuration
	 * is given for will receive extended stack traces,
	 * taking into account the other configured 
	 * configurations, too.<br/><br/>
	 * 
	 * The behavior is undefined in case the method is called on
	 * a disconnected ODS.
	 * 
	 * @param config the configuration to add, must not be null
	 * 
	 * @return true if the extended stack trace configuration has been successfully added to
	 * the VM's internal set of configurations for extended stack traces
	 * 
	 * @throws NullPointerException if configuration is null
	 */
	public static boolean addExtendedStackTraceConfig(ExtendedStackTraceConfig config) {
		MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
		return delegate.addExtendedStackTraceConfig(config);
	}
	
	/**
	 * Removes the current VM's configuration for
	 * extended stack traces for the given class, specified
	 * by the given class's name.<br/><br/>
	 * 
	 * The behavior is undefined in case the method is called on
	 * a disconnected ODS.
	 * 
	 * @param classname the name of the class whose list of configurations for extended stack
	 *  traces is to be removed
	 * 
	 * @return true if and only if the removal took place
	 */
	public static boolean removeExtendedStackTraceConfig(String classname) {
		MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
		return delegate.removeExtendedStackTraceConfig(classname);
	}
	
	/**
	 * Clears the current set of {@link ExtendedStackTraceConfig} instances from
	 * the current VM, so no further extended stack traces are created.
	 * 
	 * The behavior is undefined in case the method is called on
	 * a disconnected ODS.
	 */
	public static void clearExtendedStackTraceConfigs() {
		MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
		delegate.clearExtendedStackTraceConfigs();
	}

	/**
	 * Gets the current VM's {@link ExtendedStackTraceConfig} instances
	 * for extended stack traces.
	 * 
	 * The behavior is undefined in case the method is called on
	 * a disconnected ODS.
	 * 
	 * @return the set of {@link ExtendedStackTraceConfig} instances that
	 * are currently in use for extended stack trace generation
	 * 
	 * @throws ResultTooLargeException if the result contains too many extended stack trace configurations
	 * to fit into a single byte buffer
	 */
	public static ExtendedStackTraceConfig[] getExtendedStackTraceConfigs() {
		MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
		return delegate.getExtendedStackTraceConfigs();
	}

	/**
	 * Gets the configuration for extended stack traces for the given class.
	 * This method uses the same algorithm to find a configuration as the 
	 * extended stack traces generation engine. Thus, the resulting configuration
	 * is the configuration for the closest base class of the className.
	 * 
	 * The behavior is undefined in case the method is called on
	 * a disconnected ODS.
	 * 
	 * @param classname the class for which the configuration for extended stack traces is requested
	 * 
	 * @return the {@link ExtendedStackTraceConfig} instance for extended stack traces, or null
	 * if className is null or empty (i.e. className.length() == 0) 
	 */
	public static ExtendedStackTraceConfig getExtendedStackTraceConfig(String classname) {
		MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
		return delegate.getExtendedStackTraceConfig(classname);
	}
	
	/**
	 * Creates and returns an extended stack trace for the given
	 * throwable.
	 * 
	 * The behavior is undefined in case the method is called on
	 * a disconnected ODS.
	 * 
	 * @param throwable the throwable for which an extended
	 * stack trace will be created and returned
	 * @param maxDepth the maximum number of upper frames values will be 
	 * stored for. <br/><br/>
	 * Note: This value specifies the maximum number of frames that are 
	 * associated with the upper frames. All frames exceeding this number
	 * are considered as "other frames".<br/><br/>
	 * Note that this number corresponds to the offset of the respective
	 * individual element, starting from 0.
	 * i.e. maxDepth == 0 means that no frame value will be stored,<br/>
	 * and maxDepth == 1 means that only the values of the upper frame
	 * will be stored, and so on.
	 * @param maxStoredComponents the maximum number of components of a value that
	 * will be stored at any given nesting level
	 * @param maxObjects the maximum number of objects that will be added to the extended 
	 * stack trace. A value of 0 can be used to request an unlimited number of objects
	 * 
	 * @return the created stack trace for the given throwable
	 * 
	 * @throws IllegalArgumentException if throwable is null, or maxDepth or maxStoredComponents
	 * is smaller than 0, or if maxObjects is smaller than 0, or if the number of frames of the given
	 * throwable is larger than the maximum integer value
	 * @throws ResultTooLargeException if the extended stack trace can't fit into a single byte buffer
	 */
	public static ExtendedStackTrace getExtendedStackTrace(Throwable throwable, int maxDepth, int maxStoredComponents, int maxObjects) {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getExtendedStackTrace(throwable, maxDepth, maxStoredComponents, maxObjects, null);
	}
	
	/**
	 * Creates and returns an extended stack trace for the given
	 * throwable.
	 * 
	 * The behavior is undefined in case the method is called on
	 * a disconnected ODS.
	 * 
	 * @param throwable the throwable for which an extended
	 * stack trace will be created and returned
	 * @param maxDepth the maximum number of upper frames values will be 
	 * stored for. <br/><br/>
	 * Note: This value specifies the maximum number of frames that are 
	 * associated with the upper frames. All frames exceeding this number
	 * are considered as "other frames".<br/><br/>
	 * Note that this number corresponds to the offset of the respective
	 * individual element, starting from 0.
	 * i.e. maxDepth == 0 means that no frame value will be stored,<br/>
	 * and maxDepth == 1 means that only the values of the upper frame
	 * will be stored, and so on.
	 * @param maxStoredComponents the maximum number of components of a value that
	 * will be stored at any given nesting level
	 * @param maxObjects the maximum number of objects that will be added to the extended 
	 * stack trace. A value of 0 can be used to request an unlimited number of objects
	 * @param allowedObjectTypes the class filter passed on to the implementation
	 * 
	 * @return the created stack trace for the given throwable
	 * 
	 * @throws IllegalArgumentException if throwable is null, or maxDepth or maxStoredComponents
	 * is smaller than 0, or if maxObjects is smaller than 0, or if the number of frames of the given
	 * throwable is larger than the maximum integer value
	 * @throws ResultTooLargeException if the extended stack trace can't fit into a single byte buffer
	 */
	public static ExtendedStackTrace getExtendedStackTrace(Throwable throwable, int maxDepth, int maxStoredComponents, int maxObjects, String allowedObjectTypes) {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.getExtendedStackTrace(throwable, maxDepth, maxStoredComponents, maxObjects, allowedObjectTypes);
	}

	/**
	 * Creates and writes an extended stack trace for the given
	 * throwable in a compression format. The compressed format
	 * can be written to external storage or over a socket
	 * stream for later analysis.
	 * 
	 * The behavior is undefined in case the method is called on
	 * a disconnected ODS.
	 * 
	 * @param outputStream the stream to write the extended stack trace to
	 * @param throwable the throwable for which an extended
	 * stack trace will be created and written
	 * @param maxDepth the maximum number of upper frames values will be stored for
	 * @param maxStoredComponents the maximum number of components of a value that
	 * will be stored at any given nesting level
	 * @param maxObjects the maximum number of objects that will be added to the extended 
	 * stack trace. A value of 0 can be used to request an unlimited number of objects
	 * 
	 * @throws IllegalArgumentException if outputStream or throwable are null, or maxDepth or maxStoredComponents
	 * is smaller than 0, or if maxObjects is smaller than 0, or if the number of frames of the given
	 * throwable is larger than the maximum integer value
	 * @throws IOException if an I/O error occurs while writing the extended stack trace to the stream
	 */
	public static void writeExtendedStackTrace(OutputStream outputStream, Throwable throwable, int maxDepth, int maxStoredComponents, int maxObjects) throws IOException {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		delegate.writeExtendedStackTrace(outputStream, throwable, maxDepth, maxStoredComponents, maxObjects, null);
	}
	
	/**
	 * Creates and writes an extended stack trace for the given
	 * throwable in a compression format. The compressed format
	 * can be written to external storage or over a socket
	 * stream for later analysis.
	 * 
	 * The behavior is undefined in case the method is called on
	 * a disconnected ODS.
	 * 
	 * @param outputStream the stream to write the extended stack trace to
	 * @param throwable the throwable for which an extended
	 * stack trace will be created and written
	 * @param maxDepth the maximum number of upper frames values will be stored for
	 * @param maxStoredComponents the maximum number of components of a value that
	 * will be stored at any given nesting level
	 * @param maxObjects the maximum number of objects that will be added to the extended 
	 * stack trace. A value of 0 can be used to request an unlimited number of objects
	 * @param allowedObjectTypes the class filter passed on to the implementation
	 * 
	 * @throws IllegalArgumentException if outputStream or throwable are null, or maxDepth or maxStoredComponents
	 * is smaller than 0, or if maxObjects is smaller than 0, or if the number of frames of the given
	 * throwable is larger than the maximum integer value
	 * @throws IOException if an I/O error occurs while writing the extended stack trace to the stream
	 */
	public static void writeExtendedStackTrace(OutputStream outputStream, Throwable throwable, int maxDepth, int maxStoredComponents, int maxObjects, String allowedObjectTypes) throws IOException {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		delegate.writeExtendedStackTrace(outputStream, throwable, maxDepth, maxStoredComponents, maxObjects, allowedObjectTypes);
	}
	
	/**
	 * Creates an offline extended stack trace, by reading it from the
	 * given inputStream. The given inputStream has to be written
	 * using ExtendedStackTraceHandler's writeExtendedStackTrace
	 * method or using native code.
	 * 
	 * @param inputStream the stream that will be read for an extended
	 * stack trace
	 * @return the extended stack trace that has been read from the stream,
	 * or null the endReached status is true, i.e. no more extended stack 
	 * traces can be read
	 * 
	 * @throws IllegalArgumentException if the given inputStream is null
	 * @throws IOException if an I/O error occurs while reading the extended stack trace from
	 * the stream
	 */
	public static ExtendedStackTrace readExtendedStackTrace(InputStream inputStream) throws IOException {
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		return delegate.readExtendedStackTrace(inputStream);
	}
	
	/**
	 * This class is used for creating an implementation
	 * object of this handler instance.
	 */
	static class Factory {
		
		/**
		 * Creates the delegate instance which represents
		 * the real implementation of this handler class.
		 * 
		 * @return the delegate instance on success, null
		 * on internal errors.
		 */
		static ExtendedStackTraceHandlerDelegate getInstance() {
			// the return implementation
			ExtendedStackTraceHandlerDelegate stackTraceHandler = null;

			try {
				// use reflection to create the delegate instance
				Class clazz = Class.forName(IMPLEMENTATION_CLASS);
				stackTraceHandler = (ExtendedStackTraceHandlerDelegate)clazz.newInstance();
			}
			catch(ClassNotFoundException ex) {
				Tracer tracer = TracerFactory.getTracer(ExtendedStackTraceHandler.class);
				tracer.error("Cannot find the implementation class", ex);
			}
			catch(InstantiationException ex) {
				Tracer tracer = TracerFactory.getTracer(ExtendedStackTraceHandler.class);
				tracer.error("Cannot instantiate the implementation class", ex);
			}
			catch(IllegalAccessException ex) {
				Tracer tracer = TracerFactory.getTracer(ExtendedStackTraceHandler.class);
				tracer.error("Cannot access the implementation class", ex);
			}
			
			return stackTraceHandler;
		}
	}
	
	/**
	 * An interface that defines the methods of the delegate interface.
	 */
	protected interface ExtendedStackTraceHandlerDelegate {
		boolean addExtendedStackTraceConfig(ExtendedStackTraceConfig config);
		void clearExtendedStackTraceConfigs();
		ExtendedStackTrace readExtendedStackTrace(InputStream inputStream) throws IOException;
		boolean removeExtendedStackTraceConfig(String classname);
		ExtendedStackTraceConfig[] getExtendedStackTraceConfigs();
		ExtendedStackTraceConfig getExtendedStackTraceConfig(String classname);
		ExtendedStackTrace getExtendedStackTrace(Throwable throwable, int maxDepth, int maxStoredComponents, int maxObjects, String allowedObjectTypes);
		void writeExtendedStackTrace(OutputStream outputStream, Throwable throwable, int maxDepth, int maxStoredComponents, int maxObjects, String allowedObjectTypes) throws IOException;
	}
}
