package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.jvm.impl.util.NativeTracer;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Tracer class for property modifications (currently only system properties).
 */
public final class PropertyTracer {
	
	// Initialization on demand holder idiom
	private static class TraceHolder {
		public static final NativeTracer tracer = NativeTracer.get("JdkInternals");
	}
	
	private static Properties currentProperties;
	
	/*
	 * Flag for recursive calls for this tracer because when tracing is
	 * enabled the output writer can trigger setting system properties.
	 * See PropertyTracer.setPropertyCalled 
	 */
	private static boolean inTracing = true;
	
	private final static String WORKSPACE_PROPERTY = "osgi.instance.area";
	private final static int WORKSPACE_PROPERTY_HASH = WORKSPACE_PROPERTY.hashCode();

	/**
	 * Enable propertyTracer
	 * 
	 * Called from the core class to start property tracing if enabled for this
	 * class by the user.
	 * 
	 * @param properties
	 *            JDK core's system properties at this time
	 */
	public static void enable(Properties properties) {
		inTracing = false;
		
		PropertyTracer.currentProperties = properties;

		TraceHolder.tracer.on();
	}

	/**
	 * Tracer method for <code>java.lang.System.setProperties</code>.
	 * 
	 * @param properties
	 *            The system properties to set.
	 */
	public static synchronized void setPropertiesCalled(Properties properties) {
		PropertyTracer.currentProperties = properties;
		
		// (1) 
		// Check inTracing to avoid recursion i.e. set a system property 
		// this causes the call of this tracer 
		// and when now a trace output is written to the default output stream
		// this may also cause the call of this tracer ... 
		if (!PropertyTracer.inTracing && TraceHolder.tracer.on()) {
			// (2)
			// Check inTracing again because the preceding check is not synchronized
			// i.e. another thread has passed the check at (1) and started tracing 
			// so this thread may enter the trace block and write to the output stream
			// what causes in this thread to pass the check at (1) but then this check 
			// must fail here to avoid messing up the tracing. 
			if (!PropertyTracer.inTracing) {
				inTracing = true;
				// (3)
				// Check TraceHolder.tracer.on() again because the preceding check is
				// not synchronized i.e. another thread has passed the check at (2) 
				// as well, but then tracing has just been disabled again so this thread
				// must avoid writing to the trace stream to prevent messing up tracing
				// or any of its side effects in other places.
				if (TraceHolder.tracer.on()) {
					StringBuffer msg = new StringBuffer();

					if (properties == null) {
						msg.append("System.setProperties called with props=null\n");
					} else {
						msg.append("System.setProperties called with these properties:\n");

						Set propEntries = properties.entrySet();
						Iterator it = propEntries.iterator();
						while (it.hasNext()) {
							Map.Entry entry = (Map.Entry) it.next();
							String key = (String) entry.getKey();
							String value = (String) entry.getValue();

							if (value != null && value.length() > 80) {
								value = value.substring(0, 77) + "...";
							}
							msg.append("  ").append(key);
							msg.append("=\"").append(value).append("\"\n");
						}
					}

					Throwable ex = new Throwable();
					StackTraceElement[] stacktrace = ex.getStackTrace();
					for (int i = 1; i < stacktrace.length; i++) {
						msg.append("\tat ");
						msg.append(stacktrace[i].toString());
						msg.append("\n");
					}
					
					TraceHolder.tracer.tr(msg.toString());
				}
				inTracing = false;
			}
		}
	}

	/**
	 * Tracer method for <code>java.lang.System.clearProperty</code>.
	 * 
	 * @param key
	 *            The key of the property that has been cleared.
	 * @param properties
	 *            The system properties to set.
	 */
	public static void clearPropertyCalled(Properties properties, Object key) {
		// Props for which a property is cleared must be the current system properties.
		if (properties != PropertyTracer.currentProperties) return; 
		
		synchronized(PropertyTracer.class){ // prevent collision of clear and set
			if (!PropertyTracer.inTracing && TraceHolder.tracer.on()) {
				inTracing = true;
				StringBuffer msg = new StringBuffer("Property cleared with key=\"");
				msg.append(key).append("\"\n");

				Throwable ex = new Throwable();
				StackTraceElement[] stacktrace = ex.getStackTrace();
				for (int i = 1; i < stacktrace.length; i++) {
					msg.append("\tat "); msg.append(stacktrace[i].toString());
					msg.append("\n");
				}
					
				TraceHolder.tracer.tr(msg.toString());
				inTracing = false;
			}
		}
	}

	/**
	 * Tracer method for <code>java.lang.System.setProperty</code>.
	 * 
	 * @param key
	 *            Name of the property that is set.
	 * @param value
	 *            New value of the property that is set.
	 * @param properties
	 *            The system properties to set.
	 */
	public static void setPropertyCalled(Properties properties, Object key, Object value) {
		// Props for which a property is set must be the current system properties.
		if (properties != PropertyTracer.currentProperties) return; 
		
		// Tell workspace information
		if (WORKSPACE_PROPERTY_HASH == key.hashCode() && WORKSPACE_PROPERTY.equals(key)
				        && value instanceof String)
		{			
			// Info about workspace has changed; store it in native bulk monitoring information.
			VmNatives.setWorspaceUrl((String )value);
		}
		
		// (1)
		// Check inTracing to avoid recursion i.e. set a system property 
		// this causes the call of this tracer 
		// and when now a trace output is written to the default output stream
		// this may also cause the call of this tracer ... 
		if (!PropertyTracer.inTracing && TraceHolder.tracer.on()) {
			// Sync with clearPropertyCalled because clear and set might collide
			// i.e. clearPropertyCalled was called just before or now.
			synchronized(PropertyTracer.class){
				// (2)
				// Check inTracing again because the preceding check is not synchronized
				// i.e. another thread has passed the check at (1) and started tracing 
				// so this thread may enter the trace block and write to the output stream
				// what causes in this thread to pass the check at (1) but then this check 
				// must fail here to avoid messing up the tracing. 
				if (!PropertyTracer.inTracing && TraceHolder.tracer.on()) {
					inTracing = true;
					StringBuffer msg = new StringBuffer("Property set with key=\"");
					msg.append(key).append("\", value=\"");
					msg.append(value).append("\"\n");

					Throwable ex = new Throwable();
					StackTraceElement[] stacktrace = ex.getStackTrace();
					for (int i = 1; i < stacktrace.length; i++) {
						msg.append("\tat ");
						msg.append(stacktrace[i].toString());
						msg.append("\n");
					}
					
					TraceHolder.tracer.tr(msg.toString());
					inTracing = false;
				}
			}
		}
	}
}
