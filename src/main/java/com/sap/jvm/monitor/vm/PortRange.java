package com.sap.jvm.monitor.vm;

import java.io.Serializable;

/**
 * Encapsulates a range of port numbers, e.g. '1000:1100', i.e.
 * ports from 1000 to 1100. An undefined range is given by
 * {@link #UNDEFINED_PORT_RANGE}.
 * 
 */
public final class PortRange implements Serializable {
	
	private static final long serialVersionUID = -171151370434793203L;

	/**
	 * The undefined port range that has a negative lower bound
	 * and a negative upper bound, e.g. [-1:-1].
	 */
	public static final PortRange UNDEFINED_PORT_RANGE = new PortRange(-1, -1, true);

	/**
	 * Lower bound of the range.
	 */
	private final int fromPort;
	
	/**
	 * Upper bound of the range.
	 */
	private final int toPort;

	/**
	 * Creates a new PortRange.
	 * 
	 * @param fromPort
	 *            the lower bound of the range.
	 * @param toPort
	 *            the upper bound of the range.
	 */
	public PortRange(int fromPort, int toPort) {
		this(fromPort, toPort, false /* allowNegativeValues */);
		
	}

	/**
	 * Creates a new PortRange.
	 * 
	 * @param fromPort
	 *            the lower bound of the range.
	 * @param toPort
	 *            the upper bound of the range.
	 * @param allowNegativeValues
	 *            Specifies whether negative values for both lower and upper bounds
	 *            are allowed. Use this for <code>UNDEFINED_PORT_RANGE</code>.
	 */
	private PortRange(int fromPort, int toPort, boolean allowNegativeValues) {
		if (!allowNegativeValues && fromPort <= 0) {
			throw new IllegalArgumentException("The port range [" + fromPort + ':' + toPort
					+ "] includes values <= 0.");
		}
		if (toPort < fromPort) {
			throw new IllegalArgumentException("The upper bound of the port range [" + fromPort + ':'
					+ toPort + "] is lower than the " + "lower bound.");
		}
		this.fromPort = fromPort;
		this.toPort = toPort;
	}

	/**
	 * Creates a PortRange containing a single port.
	 * 
	 * @param port
	 *            the single port of this range.
	 */
	public PortRange(int port) {
		if (port <= 0) {
			throw new IllegalArgumentException("The port " + port + " is <= 0.");
		}
		
		this.fromPort = port;
		this.toPort = port;
	}

	/**
	 * Returns the lower bound of the PortRange.
	 * @return the lower bound.
	 */
	public int getFromPort() {
		return fromPort;
	}
	
	/**
	 * Returns the upper bound of the PortRange.
	 * @return the upper bound.
	 */
	public int getToPort() {
		return toPort;
	}

}
