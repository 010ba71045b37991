package com.sap.jvm.impl.net;

/**
 * <p>Interface which has to be implemented by the InetAddress cache implementation registered at the InetAddressCacheClearer.<p>
 */
public interface InetAddressCacheAccess  {

	/**
	 * Tells the InetAddress cache to clear its entries.
	 */
	public void clearCache();
	
	/**
	 * Tells the InetAddress cache to remove an entry.
	 * @param host The host entry to be removed from the cache.
	 */
	public void remove(String host);
	
}
