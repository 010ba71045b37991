/*
 * Chooses one of three delegate implementations by class name when the class loads, and routes
 * each getTracer call to it, so callers get Tracer objects without knowing the runtime. The static
 * block probes a native info class by reflection. Its result selects the container or CVM
 * delegate, and any caught failure keeps the generic one. AbstractTracer gives delegates a shared
 * base: it filters messages against a level supplied by a subclass, formats them into
 * tab-separated lines and hands them to a subclass print method. setTracerFactory lets subclasses
 * replace the delegate after loading.
 */
package com.sap.vmc.core;

import com.sap.jvm.util.Utility;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

@Deprecated
public abstract class TracerFactory {

	private static final String GENERIC_IMPLEMENTATION = "com.sap.vmc.core.impl.generic.trace.TracerFactory$TracerFactoryDelegateImpl";
 
	private static final String CVM_IMPLEMENTATION = "com.sap.vmc.core.impl.cvm.trace.TracerFactory$TracerFactoryDelegateImpl";
	
	private static final String CONTAINER_IMPLEMENTATION = "com.sap.vmc.core.impl.vmcontainer.trace.TracerFactory$TracerFactoryDelegateImpl";
	
	/*
	 * protected so that test cases can query that property
	 */
	protected static final String TRACE_LEVEL_PROPERTY = "JKERNEL_TRACE_LEVEL";
	
	@Deprecated
	protected interface TracerFactoryDelegate {
		
		Tracer getTracer(String component);
		
	}
	
	/**
	 * Set by the static initializer and overwritable by setTracerFactory. getTracer dereferences
	 * it directly, so it must hold a delegate before any tracer is requested.
	 */
	protected static TracerFactoryDelegate delegate;
	
	static {
		// Default kept whenever the probe below fails with one of the caught linkage or reflection
		// errors.
		String implementation = GENERIC_IMPLEMENTATION;
		
		//
		// check if we are in a CVM style container
		// 
		try {
			String clazzName = "com.sap.vmc.core.impl.cvm.natives.InfoNatives";
			String methodName = "getVmContainerType0";
			Class[] argTypes = new Class[0];
			Object[] args = new Object[0];
			
			// find the container type
			Class clazz = Class.forName(clazzName);
			Method method = clazz.getMethod(methodName,argTypes);
			// The target is null because the method is static. The result is unboxed to int below,
			// so it must be an Integer.
			Object result = method.invoke(null,args);
			
			// if we have a VMContainer style type (standard or light weight
			// version  we have more functionality
			int type = ((Integer)result).intValue();
			// Type 1 or 2 selects the container delegate, and any other value selects the CVM
			// delegate.
			if (	type == 1
				||  type == 2) {
				implementation = CONTAINER_IMPLEMENTATION;
			} else {
				implementation = CVM_IMPLEMENTATION;
			}
		}
		catch (UnsatisfiedLinkError ex) {
			// nothing to do here - generic implementation is ok here
		}
		catch (ClassNotFoundException ex) {
			// nothing to do here - generic implementation is ok here
		}
		catch (NoSuchMethodException ex) {
			// nothing to do here - generic implementation is ok here
		}
		catch (IllegalAccessException ex) {
			// nothing to do here - generic implementation is ok here
		}
		catch (InvocationTargetException ex) {
			// nothing to do here - generic implementation is ok here
		}
		
		// instantiate the delegate implementation chosen above
		try {
		    Class implClass = Class.forName(implementation);
		    // newInstance needs an accessible no-argument constructor. On any failure the stack
		    // trace is printed and delegate keeps its previous value.
		    delegate = (TracerFactoryDelegate)implClass.newInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Deprecated
	protected static abstract class AbstractTracer implements Tracer {
	
		protected static final String CATCHING = "Catching:";
		protected static final String THROWING = "Throwing:";
		
		/**
		 * Printed in each trace line between the level label and the message.
		 */
		protected String component;
		
		public void error(String message, Throwable throwable) {
			trace(LEVEL_ERROR,message,throwable);
		}
		
		public void error(String message) {
			trace(LEVEL_ERROR,message);
		}
		
		/**
		 * Both arguments must be non-null. getTrace does the level check and formatting, and print
		 * runs only when it returns a line.
		 */
		public void trace(int traceLevel, String message, Throwable throwable) {

			if (message == null) {
				throw new NullPointerException("The parameter \"message\" is null");
			}
			if (throwable == null) {
				throw new NullPointerException("The parameter \"throwable\" is null");
			}

			String trace = getTrace(traceLevel, message, throwable);
			if (trace != null) {
				print(trace);
			}
		}
		
		public void trace(int traceLevel, String message) {

			if (message == null) {
				throw new NullPointerException("The parameter \"message\" is null");
			}

			// Passing null for the throwable skips the stack trace section in getTrace.
			String trace = getTrace(traceLevel, message,null);
			if (trace != null) {
				print(trace);
			}

		}
	
		public void trace(String message, Throwable throwable) {
			trace(LEVEL_NORMAL,message,throwable);
		}
		
		public void trace(String message) {
			trace(LEVEL_NORMAL,message);
		}
		
		public void catching(Throwable throwable) {
			trace(LEVEL_NORMAL, CATCHING, throwable);
		}
		
		public void throwing(Throwable throwable) {
			trace(LEVEL_NORMAL, THROWING, throwable);
		}
		
		/**
		 * Each check is true when the configured level is at least the given constant, so a higher
		 * configured level includes all lower ones.
		 */
		public boolean isErrorLogged() {
			return getTraceLevel() >= LEVEL_ERROR;
		}
		
		public boolean isExtensiveLogged() {
			return getTraceLevel() >= LEVEL_EXTENSIVE;
		}
		
		public boolean isNormalLogged() {
			return getTraceLevel() >= LEVEL_NORMAL;
		}
		
		protected String getTrace(int traceLevel, String message, Throwable throwable) {
			// A message is emitted only if its level is positive and not above the tracer's level.
			// For example, with getTraceLevel() returning 2, levels 1 and 2 produce a line, while
			// 0 and 3 return null.
			if (traceLevel > 0 && getTraceLevel() >= traceLevel) {

				String timestamp = Utility.formatDate(new Date());
				
				String levelStr = null;
				
				// A level matching none of these cases leaves levelStr null, which the buffer
				// appends as the text null.
				switch (traceLevel) {
					case LEVEL_ERROR: 
						levelStr = "\tError";
						break;
					case LEVEL_NORMAL:
						levelStr = "\tWarning";
						break;
					case LEVEL_EXTENSIVE:
						levelStr = "\tDebug";
						break;
				}
				
				StringBuffer line = new StringBuffer();
				
				line.append(timestamp).append(levelStr);
				line.append("\t").append(component);
				line.append("\t").append(message);
				
				// The full stack trace, with its line breaks, follows an arrow marker in the same
				// entry.
				if (throwable != null) {
					line.append("\t--> ");
					StringWriter stringWriter = new StringWriter();
					throwable.printStackTrace(new PrintWriter(stringWriter));
					line.append(stringWriter.toString());
				}
				
				return line.toString();

			} 
			
			return null;
		}

		/**
		 * Threshold consulted by getTrace and by the three is...Logged checks.
		 */
		protected abstract int getTraceLevel();
		
		protected abstract void print(String message);
		
	}
	
	protected static void setTracerFactory(TracerFactoryDelegate factory) {
		delegate = factory;
	}
	
	public static Tracer getTracer(String component) {
		return delegate.getTracer(component);
	}
	
	public static Tracer getTracer(Class component) {
		// Uses the fully qualified class name as the component, so a null class throws
		// NullPointerException.
		return delegate.getTracer(component.getName());
	}
}
