/*
 * Stand-in for the SAP JVM host: the InetAddressCacheAccess that SAP's java.net.InetAddress
 * registered, here on the JDK's InetAddress cache (its private cache and expirySet).
 */
package sapjvm.standin;

import com.sap.jvm.impl.net.InetAddressCacheAccess;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Map;

final class InetAddressCache implements InetAddressCacheAccess {

	private static Object field(String name) {
		try {
			Field f = InetAddress.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public void clearCache() {
		((Map<?, ?>) field("cache")).clear();
		((Collection<?>) field("expirySet")).clear();
	}

	/** The host's entry; an entry that expires is found no more anyway. */
	public void remove(String host) {
		((Map<?, ?>) field("cache")).remove(host);
	}
}
