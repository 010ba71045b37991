package com.sap.jvm.net;

/**
 * This class provides methods for removing entries from the Inet address cache.
 */
public class InetAddressCacheClearer {

	private static InetAddressCacheClearer instance;
	
	/**
	 * Gets the singleton <code>InetAddressCacheClearer</code> instance for the 
	 * calling process.
	 * @return a singleton InetAddressCacheClearer instance
	 */
	public static InetAddressCacheClearer getInstance() {
		if (instance == null) {
			instance = new InetAddressCacheClearer();
		}
		return instance;
	}
	
	/**
	 * Clears the InetAddress cache if the cache is configured so and
	 * not permanent
	 */
	public synchronized void clearCache() {
		com.sap.jvm.impl.net.InetAddressCacheClearer.clearCache();
	}
	
	/**
	 * Deletes a specific host from the cache if the cache is configured so and
	 * not permanent
	 * 
	 * @param host host name you want to remove from the cache.
	 */
	public synchronized void remove(String host) {
		com.sap.jvm.impl.net.InetAddressCacheClearer.remove(host);
	}
}
