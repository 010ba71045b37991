/*
 * Keeps one static map from "address:port" keys to tokens, so that a token registered for a host
 * name can be found again through any address of that host. registerToken stores the token under
 * every address the name resolves to. When the name is a local address, it also stores the token
 * under the local host's own address. lookupToken tries the same keys in the same order and
 * returns the first token found, or null. A failure to resolve the name is swallowed, so nothing
 * is stored and lookup yields null. getTokenFromHexString turns groups of four hex digits back
 * into the token's chars.
 */
package com.sap.jvm.impl.monitor.remoteCluster.secure;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class SecureSocketFactoryProvider extends com.sap.jvm.monitor.remoteCluster.SecureSocketFactoryProvider {
	/**
	 * The delegate implementation class
	 * 
	 */
	public final static class SecureSocketFactoryProviderDelegateImpl implements com.sap.jvm.monitor.remoteCluster.SecureSocketFactoryProvider.SecureSocketFactoryProviderDelegate {
		private static Map<String, String> tokenMap = new HashMap<String, String>();

		@Override
		public String lookupToken(int regPort, String hostname) {
			String token = null;

			try {

				InetAddress[] addrs = InetAddress.getAllByName(hostname);
				// The loop stops at the first address that has a token.
				for (int i = 0; i < addrs.length && token == null; i++) {
					String ipAddress = addrs[i].getHostAddress();
					token = tokenMap.get(ipAddress + ":" + regPort);
				}
				if (token == null) {
					// A name such as "localhost" resolves to the loopback address, whose key
					// differs from the one registerToken adds under getLocalHost. This fallback
					// reaches that second key.
					if (isLocalAddress(InetAddress.getByName(hostname))) {
						String ipAddress = InetAddress.getLocalHost().getHostAddress();
						token = tokenMap.get(ipAddress + ":" + regPort);
					}
				}
			} catch (UnknownHostException e) {
			}

			return token;
		}

		@Override
		public void registerToken(String token, int regPort, String hostname) {
			try {

				InetAddress[] addrs = InetAddress.getAllByName(hostname);
				for (int i = 0; i < addrs.length; i++) {
					String ipAddress = addrs[i].getHostAddress();
					tokenMap.put(ipAddress + ":" + regPort, token);
				}
				if (isLocalAddress(InetAddress.getByName(hostname))) {
					String ipAddress = InetAddress.getLocalHost()
							.getHostAddress();

					tokenMap.put(ipAddress + ":" + regPort, token);
				}
			} catch (UnknownHostException e) {
			}
		}

		/**
		 * Binding a server socket on an ephemeral port succeeds only for an address on this
		 * machine. Any exception counts as not local.
		 */
		private boolean isLocalAddress(InetAddress addr) {
			try {
				new ServerSocket(0, 10, addr).close();
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		public String getTokenFromHexString(String hexString)
				throws IllegalArgumentException {
			// Each char is four hex digits, so "00410042" gives "AB". A non-hex digit makes
			// parseInt throw NumberFormatException, which is an IllegalArgumentException.
			if (hexString.length() % 4 != 0) {
				throw new IllegalArgumentException(
						"HexString must have even length.");
			}

			char[] passwordChars = new char[hexString.length() / 4];
			for (int i = 0; i < passwordChars.length; i++) {
				String hex = hexString.substring(4 * i, 4 * i + 4);
				passwordChars[i] = (char) Integer.parseInt(hex, 16);
			}
			return new String(passwordChars);
		}
	}

}
