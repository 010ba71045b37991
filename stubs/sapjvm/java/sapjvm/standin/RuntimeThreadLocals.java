/*
 * Stand-in for the SAP JVM host: the natives of com.sap.jvm.impl.lang.RuntimeThreadLocals. The SAP
 * JVM's thread-local char array cache does not exist here (tlcaTryAlloc hands out nothing), so there
 * is nothing to register or to free.
 */
package sapjvm.standin;

public final class RuntimeThreadLocals {

	private RuntimeThreadLocals() {
	}

	public static void registerNatives() {
	}

	public static void tlcaFree(char[] backingCharArray, int capacity) {
	}
}
