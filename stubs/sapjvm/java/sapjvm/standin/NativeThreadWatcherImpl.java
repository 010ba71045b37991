/*
 * Stand-in for the SAP JVM host: the natives of com.sap.jvm.impl.monitor.thread.natives.NativeThreadWatcherImpl.
 * The agent's JVMTI ThreadStart and ThreadEnd events call the registered callback in the starting
 * thread before its run(), and in the ending thread after it.
 */
package sapjvm.standin;

import com.sap.jvm.impl.monitor.thread.natives.NativeThreadWatcherCallback;

public final class NativeThreadWatcherImpl {

	private static volatile NativeThreadWatcherCallback callback;

	private NativeThreadWatcherImpl() {
	}

	public static void initEnvironment(Object watcher) {
		watchThreads();
	}

	/** null: no callback. */
	public static void registerCallback(Object watcher, NativeThreadWatcherCallback c) {
		callback = c;
	}

	private static native void watchThreads();

	/** Exceptions of the callback are ignored. */
	public static void threadStarted() {
		NativeThreadWatcherCallback c = callback;
		try {
			if (c != null) {
				c.started();
			}
		} catch (RuntimeException | Error e) {
			// ignored, as by the SAP JVM
		}
	}

	public static void threadEnded() {
		NativeThreadWatcherCallback c = callback;
		try {
			if (c != null) {
				c.ended();
			}
		} catch (RuntimeException | Error e) {
			// ignored, as by the SAP JVM
		}
	}
}
