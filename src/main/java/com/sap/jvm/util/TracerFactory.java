package com.sap.jvm.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public abstract class TracerFactory {
	/**
	 * Delegate interface for implementation-specific functionality of the
	 * TracerFactory.
	 */
	protected interface TracerFactoryDelegate {
		/**
		 * Gets a Tracer for the specified component.
		 * 
		 * @param component
		 *            the component name
		 * @return the Tracer
		 */
		Tracer getTracer(String component);
	}

	protected static abstract class AbstractTracer implements Tracer {
		protected String component;
		protected static final String CATCHING = "Catching:";
		protected static final String THROWING = "Throwing:";

		/**
		 * {@inheritDoc}
		 * 
		 * @see com.sap.jvm.util.Tracer#error(java.lang.String,
		 *      java.lang.Throwable)
		 */
		public void error(String message, Throwable throwable) {
			trace(LEVEL_ERROR, message, throwable);
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see com.sap.jvm.util.Tracer#error(java.lang.String)
		 */
		public void error(String message) {
			trace(LEVEL_ERROR, message);
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see com.sap.jvm.util.Tracer#trace(int, java.lang.String,
		 *      java.lang.Throwable)
		 */
		public void trace(int level, String message, Throwable throwable) {
			if (message == null) {
				throw new NullPointerException(
						"The parameter \"message\" is null");
			}
			if (throwable == null) {
				throw new NullPointerException(
						"The parameter \"throwable\" is null");
			}

			final String trace = getTrace(level, message, throwable);

			if (trace != null) {
				print(trace);
			}
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see com.sap.jvm.util.Tracer#trace(int, java.lang.String)
		 */
		public void trace(int level, String message) {
			if (message == null) {
				throw new NullPointerException(
						"The parameter \"message\" is null");
			}

			final String trace = getTrace(level, message, null);

			if (trace != null) {
				print(trace);
			}
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see com.sap.jvm.util.Tracer#trace(java.lang.String,
		 *      java.lang.Throwable)
		 */
		public void trace(String message, Throwable throwable) {
			trace(LEVEL_NORMAL, message, throwable);
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see com.sap.jvm.util.Tracer#trace(java.lang.String)
		 */
		public void trace(String message) {
			trace(LEVEL_NORMAL, message);
		}

		public void catching(Throwable throwable) {
			trace(LEVEL_NORMAL, CATCHING, throwable);
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see com.sap.jvm.util.Tracer#throwing(java.lang.Throwable)
		 */
		public void throwing(Throwable throwable) {
			trace(LEVEL_NORMAL, THROWING, throwable);
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see com.sap.jvm.util.Tracer#isErrorLogged()
		 */
		public boolean isErrorLogged() {
			return getTraceLevel() >= LEVEL_ERROR;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see com.sap.jvm.util.Tracer#isExtensiveLogged()
		 */
		public boolean isExtensiveLogged() {
			return getTraceLevel() >= LEVEL_EXTENSIVE;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see com.sap.jvm.util.Tracer#isNormalLogged()
		 */
		public boolean isNormalLogged() {
			return getTraceLevel() >= LEVEL_NORMAL;
		}

		/**
		 * Gets the trace to be printed
		 * 
		 * @param level
		 *            trace level
		 * @param message
		 *            message to be traced
		 * @param throwable
		 *            throwable to be traced
		 * @return the trace; <b>null</b> if no trace should be printed
		 */
		protected String getTrace(int level, String message, Throwable throwable) {
			if (level <= 0 || getTraceLevel() < level) {
				return null;
			}

			final String timeStamp = Utility.formatDate(new Date());
			String levelBuffer = null;

			switch (level) {
			case LEVEL_ERROR:
				levelBuffer = "\tError";
				break;
			case LEVEL_NORMAL:
				levelBuffer = "\tWarning";
				break;
			case LEVEL_EXTENSIVE:
				levelBuffer = "\tDebug";
				break;
			}

			final StringBuffer line = new StringBuffer();
			line.append(timeStamp).append(levelBuffer);
			line.append("\t").append(component);

			// add message
			line.append("\t").append(message);

			// add stack trace
			if (throwable != null) {
				line.append("\t--> ");
				StringWriter stringWriter = new StringWriter();
				throwable.printStackTrace(new PrintWriter(stringWriter));
				line.append(stringWriter.toString());
			}

			return line.toString();
		}

		/**
		 * Gets the global trace level
		 * 
		 * @return the trace level
		 */
		protected abstract int getTraceLevel();

		/**
		 * Prints the trace to the output
		 * 
		 * @param trace
		 *            the trace to be printed
		 */
		protected abstract void print(String trace);
	}

	protected static TracerFactoryDelegate delegate = new TracerFactoryDelegateImpl();

	protected static void setTracerFactory(TracerFactoryDelegate delegate) {
		TracerFactory.delegate = delegate;
	}

	public static Tracer getTracer(String component) {
		return delegate.getTracer(component);
	}

	public static Tracer getTracer(Class component) {
		return delegate.getTracer(component.getName());
	}

	private static final class TracerFactoryDelegateImpl implements
			TracerFactoryDelegate {
		public Tracer getTracer(String component) {
			if (component == null) {
				throw new NullPointerException(
						"The parameter \"component\" is null");
			}
			return new TracerImpl(component);
		}
	}

	/**
	 * A Tracer is used to trace informational, warning and error messages.
	 * <p>
	 * A trace level is associated with each message. If the trace level of the
	 * message is smaller or equal to the trace level of the Tracer, the message
	 * is sent to the trace output.
	 * </p>
	 */
	private static final class TracerImpl extends AbstractTracer {
		private static final String TRACE_LEVEL_PROPERTY = "JKERNEL_TRACE_LEVEL";

		/** Default trace level */
		private static final int TRACE_LEVEL = Tracer.LEVEL_ERROR;

		public TracerImpl(String component) {
			this.component = component;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see com.sap.jvm.util.TracerFactory.AbstractTracer#getTraceLevel()
		 */
		protected int getTraceLevel() {
			int traceLevel = TRACE_LEVEL;

			final String traceLevelStr = System
					.getProperty(TRACE_LEVEL_PROPERTY);
			if (traceLevelStr != null) {
				traceLevel = Integer.parseInt(traceLevelStr);
			}
			return traceLevel;
		}

		/**
		 * Prints a trace to the default trace device.
		 * 
		 * {@inheritDoc}
		 * 
		 * @see com.sap.jvm.util.TracerFactory.AbstractTracer#print(String)
		 */
		protected void print(String trace) {
			synchronized (System.err) {
				System.err.println(trace);
			}
		}
	}
}
