package com.sap.vmc.core.monitor.vm;

/**
 * The <code>PortRange</code> class represents range of port numbers.
 */
@Deprecated
public class PortRange {
    private final int fromPort;
    private final int toPort;


    /**
     * The constructor to store a special port range. The upper bound has to be
     * equal or greater than the lower bound. The lower bound has to be equal or
     * greater than 1.
     *
     * @param fromPort lower bound of the port range
     * @param toPort upper bound of the port range
     * @throws IllegalArgumentException If values <= 0 are passed or bounds are
     *         reversed.
     */
    public PortRange(int fromPort, int toPort) {
        if (fromPort <= 0) {
            throw new IllegalArgumentException("The port range [" + fromPort + ":" + toPort + "] includes values <= 0.");
        }
        if (toPort < fromPort) {
            throw new IllegalArgumentException("The upper bound of the port range [" + fromPort + ":" + toPort + "] "
                       + "is lower than the " + "lower bound.");
        }
        this.fromPort = fromPort;
        this.toPort = toPort;
    }


    /**
     * The constructor to store a port. The port has to be >=1;
     *
     * @param port port number
     * @throws IllegalArgumentException The port number is less than or equal to zero.
     */
    public PortRange(int port) {
        if (port <= 0) {
            throw new IllegalArgumentException("The port " + port + " is <= 0.");
        }
        this.fromPort = port;
        this.toPort = port;
    }


    /**
     * Returns the lower bound of this port range.
     *
     * @return The lower bound
     */
    public int getFromPort() {
        return fromPort;
    }


    /**
     * Returns the upper bound of this port range.
     *
     * @return The upper bound.
     */
    public int getToPort() {
        return toPort;
    }
}
