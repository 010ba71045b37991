/*
 * Stand-in for the SAP JVM host: the InetAddressCacheAccess that SAP's java.net.InetAddress
 * registered, here on the JDK's InetAddress cache (its private cache and expirySet). A permanent
 * cache (cache policy FOREVER) is left as it is.
 */
package sapjvm.standin;

import com.sap.jvm.impl.net.InetAddressCacheAccess;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Map;

import sun.net.InetAddressCachePolicy;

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

	private static boolean permanent() {
		return InetAddressCachePolicy.get() == InetAddressCachePolicy.FOREVER;
	}

	public void clearCache() {
		if (permanent()) {
			return;
		}
		((Map<?, ?>) field("cache")).clear();
		((Collection<?>) field("expirySet")).clear();
	}

	/** The host's entry; an entry that expires is found no more anyway. */
	public void remove(String host) {
		if (permanent()) {
			return;
		}
		((Map<?, ?>) field("cache")).remove(host);
	}
}
