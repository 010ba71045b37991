/*
 * Builds RMI client sockets for one registry port by looking up the token registered for the
 * target host and that port, then opening an XorSocket with it. It is Serializable so it can
 * travel with a remote stub.
 */
package com.sap.jvm.impl.monitor.remoteCluster.secure;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

 public class XorClientSocketFactory implements RMIClientSocketFactory, Serializable{
	private static final long serialVersionUID = -5573689050992708756L;
	/** the port of the registry whose token is used on the server side */
	private final int regPort;

	/**
	 * @param regPort
	 */
	public XorClientSocketFactory(int regPort) {
		this.regPort = regPort;
	}

	public Socket createSocket(String host, int port) throws IOException {
		// A null token, meaning nothing was registered, makes the XorSocket constructor close the
		// connection and throw IOException.
		String token = SecureSocketFactoryProvider.lookupToken(regPort, host);
		return new XorSocket(host, port, token);
	}
	
	/**
	 * Identity rests only on regPort, so factories for the same registry hash alike.
	 */
	public int hashCode() {
		return regPort;
	}

	public boolean equals(Object obj) {
		
		return obj != null && getClass() == obj.getClass()
				&& this.regPort == ((XorClientSocketFactory) obj).regPort;
	}
}
