/*
 * Creates XorServerSocket instances that all carry the fixed token and local flag given at
 * construction, one per requested port.
 */
package com.sap.jvm.impl.monitor.remoteCluster.secure;

import java.io.IOException;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

 public class XorServerSocketFactory implements RMIServerSocketFactory {
	private final String token;
	private final boolean local;

	/**
	 * @param token
	 * @param local
	 */
	public XorServerSocketFactory(String token, boolean local) {
		this.token = token;
		this.local = local;
	}

	public ServerSocket createServerSocket(int port) throws IOException {
		return new XorServerSocket(port, this.token, this.local);
	}
	
	public int hashCode() {
		// Throws NullPointerException if the factory was built with a null token.
		return this.token.hashCode();
	}

	public boolean equals(Object obj) {
		return obj != null && this.getClass() == obj.getClass()
				&& this.local == ((XorServerSocketFactory) obj).local
				&& this.token == ((XorServerSocketFactory) obj).token;
	}
}
