package com.sap.jvm.impl.net;

/**
 * <p>Cache-cleaner for the InetAddress cache objects, which are used by the Networking API.</p>
 * <p>A cache object must be registered using registerCacheAccess, otherwise clearCache and remove do nothing.</p>
 */
public class InetAddressCacheClearer {
	
	/* Registered InetAddress cache implementation */
	static InetAddressCacheAccess cacheAccess  = null;
	
	/**
	 * Registers the implementation which gets access to the InetAddress cache.
	 *
	 * @param newCacheAccess cache implementation, which shall be registered
	 */
	public static synchronized void registerCacheAccess(InetAddressCacheAccess newCacheAccess) {
		cacheAccess = newCacheAccess;
	}
	
	/**
	 * Tells the registered InetAddress cache instance to clear its entries. 
	 * No operation is done if no cache is registered.
	 */
	public static synchronized void clearCache() {
		if (cacheAccess != null) {
			cacheAccess.clearCache();
		}
	}
	
	/**
	 * Tells the registered InetAddress cache instance to remove an entry. 
	 * No operation is done if no cache is registered.
	 */
	public static synchronized void remove(String host) {
		if (cacheAccess != null) {
			cacheAccess.remove(host);
		}
	}
	
}
