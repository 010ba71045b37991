package com.sap.jvm.impl.monitor.remoteCluster.secure;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

 class XorServerSocket extends ServerSocket{

	private final String token;
	private final boolean local;
	/** how long a connecting client may take to answer the authentication request, in ms */
	private static final int AUTHENTICATION_TIMEOUT = 10000;

	/**
	 * @param port
	 * @param token the token the connecting clients have to authenticate for
	 * @param local whether only connections from local addresses are accepted
	 * @throws IOException
	 */
	public XorServerSocket(int port, String token, boolean local) throws IOException {
		super(port);
		this.local = local;
		this.token = token;
		
	}

	@Override
	public Socket accept() throws IOException {
		for (;;) {
			XorSocket s = new XorSocket(this.token);
			implAccept(s);
			//if local is requested only local connection are allowed.
			if(local && !isLocalAddress(s.getInetAddress())) {
				System.err.println("blocked extern connection request.");
				s.close();
				continue;
			}
			try {
				s.setSoTimeout(AUTHENTICATION_TIMEOUT);
				if (s.authenticationRequest()) {
					s.setSoTimeout(0);
					return s;
				}
				System.err.println("blocked local connection request with wrong password.");
			} catch (IOException e) {}
			s.close();
		}
	}
	
	 private boolean isLocalAddress(InetAddress addr) {
		 try { new ServerSocket(0, 10, addr).close(); return true; }
		 catch (Exception e) { return false; }
	 }
}
