package com.sap.vmc.core.impl.generic.trace;

import com.sap.vmc.core.Tracer;

/**
 * Tracer factory of the generic local VM.
 * 
 */
@Deprecated 
public class TracerFactory extends com.sap.vmc.core.TracerFactory {

	@Deprecated 
    private final static class TracerImpl extends com.sap.vmc.core.TracerFactory.AbstractTracer {

		/**
		 * the default trace level.
		 */
    	private final static int TRACE_LEVEL = 1;

		/**
		 * Constructor stores the component in the inherited field
		 * @param component - String
		 */
		public TracerImpl(String component) {
			// Sets the inherited component field. The factory has already rejected null.
			this.component = component;
		}

		/**
		 * Job: return the trace level of the current Object
		 * <p> Detail: return the trace level which set by the system property JKERNEL_TRACE_LEVEL, 
		 * if the property is not set, it return the default {@link #TRACE_LEVEL}. 
		 * @return int
		 */
		protected int getTraceLevel() {
            // Read on each call, so a change to the property takes effect at once. A non-numeric
            // value makes Integer.parseInt throw NumberFormatException.
            String traceLevelStr = System.getProperty("JKERNEL_TRACE_LEVEL");
			int traceLevel = TRACE_LEVEL;
			if (traceLevelStr != null) {
               traceLevel = Integer.parseInt(traceLevelStr);
			}
			return traceLevel;
		}

		/**
		 * Job: print the string message while holding the lock on System.err.
		 * <p> Detail: lock System.err so that it can be only accessed by one thread at a time 
		 * during the execution of the synchronized block, then print the string.
		 * @param message the string to print 
		 */
		protected void print(String message) {
			// Locking System.err keeps this line from interleaving with other writers that lock
			// System.err.
			synchronized (System.err) {
				System.err.println(message);
			}
		}
	}

	/**
	 * Implementation of tracer factory delegate used to create a tracer for the component.
	 *
	 */
	@Deprecated 
	public static final class TracerFactoryDelegateImpl implements TracerFactoryDelegate {


		/**
		 * Job: get a tracer with specific component.
		 * <p> Detail: create a tracer which extends {@link AbstractTracer} for the given component.  
		 *  @param component the component for which a tracer has to be returned.
		 *  @return Tracer for a component string which identifies the component
		 *  @see com.sap.vmc.core.Tracer
		 */
		public Tracer getTracer(String component) {
			// Rejected here so that every tracer carries a non-null component.
			if (component == null) {
				throw new NullPointerException("The parameter \"component\" is null");
			}
			return new TracerImpl(component);
		}
	}

}
