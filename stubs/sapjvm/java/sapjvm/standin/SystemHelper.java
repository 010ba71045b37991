/*
 * Stand-in for the SAP JVM host: the native of com.sap.jvm.impl.util.SystemHelper.
 */
package sapjvm.standin;

public final class SystemHelper {

	private SystemHelper() {
	}

	public static long nanoTime() {
		return System.nanoTime();
	}
}
