/*
 * Stand-in for the SAP JVM host: what SAP's JDK did at start-up, and the per-thread and
 * per-loader state that SAP's java.lang.Thread and java.lang.ClassLoader kept for the
 * extensions. libsapjvm_addons calls start() on JVMTI VMInit.
 */
package sapjvm.standin;

import com.sap.jvm.impl.monitor.vm.ClassLoaderInfoAccess;
import com.sap.jvm.impl.monitor.vm.JavaLangClassLoaderAccess;
import com.sap.jvm.impl.monitor.vm.JavaLangThreadAccess;
import com.sap.jvm.impl.monitor.vm.ThreadAnnotationAccess;
import com.sap.jvm.impl.net.InetAddressCacheClearer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class Host {

	private Host() {
	}

	public static void start() {
		ThreadAnnotationAccess.setJavaLangThreadAccess(ThreadAnnotations.INSTANCE);
		ClassLoaderInfoAccess.setJavaLangClassLoaderAccess(new ClassLoaderInfos());
		InetAddressCacheClearer.registerCacheAccess(new InetAddressCache());
		GcHistory.start();
		Channel.start();
		VmNatives.rainyDayFundIsUsed0(); // initialized now: running out of memory later must not need it
	}

	/** JVMTI ThreadStart, in the new thread before its run(). */
	public static void threadStarted() {
		ThreadAnnotations.INSTANCE.started();
		NativeThreadWatcherImpl.threadStarted();
	}

	/** Thread annotations: per-thread value slots, with the key each slot was given. A thread starts with
	 * the annotations of the thread that created it, as they were when it was created. */
	static final class ThreadAnnotations implements JavaLangThreadAccess {

		static final ThreadAnnotations INSTANCE = new ThreadAnnotations();
		private static final int MAX_ANNOTATIONS = 16;

		private final String[] keys = new String[MAX_ANNOTATIONS];
		private final Map<Thread, String[]> values = new WeakHashMap<>();
		/** The calling thread's slots (its array in values), copied into each thread it creates. */
		private final InheritableThreadLocal<String[]> inherited = new InheritableThreadLocal<String[]>() {
			@Override
			protected String[] childValue(String[] slots) {
				return slots == null ? null : slots.clone();
			}
		};

		public int getMaxAnnotations() {
			return MAX_ANNOTATIONS;
		}

		public synchronized void setAnnotationKey(int id, String key, String description) {
			keys[id] = key;
		}

		public synchronized String getAnnotation(Thread thread, int id) {
			String[] slots = values.get(thread);
			return slots == null ? null : slots[id];
		}

		public synchronized void setAnnotation(Thread thread, int id, String value) {
			String[] slots = values.computeIfAbsent(thread, t -> new String[MAX_ANNOTATIONS]);
			slots[id] = value;
			if (thread == Thread.currentThread()) {
				inherited.set(slots);
			}
		}

		public synchronized void clearAnnotations(Thread thread) {
			values.remove(thread);
			if (thread == Thread.currentThread()) {
				inherited.remove();
			}
		}

		/** In a thread that starts: the annotations it took from its creator. */
		synchronized void started() {
			String[] slots = inherited.get();
			if (slots != null) {
				values.put(Thread.currentThread(), slots);
			}
		}

		/** The key and value of each annotation the thread has, in slot order. */
		synchronized String[] keysAndValues(Thread thread) {
			List<String> result = new ArrayList<>();
			String[] slots = values.getOrDefault(thread, new String[0]);
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] != null && keys[i] != null) {
					result.add(keys[i]);
					result.add(slots[i]);
				}
			}
			return result.toArray(new String[0]);
		}
	}

	/** Class-loader information handed to the VM; a disabled loader takes none. */
	static final class ClassLoaderInfos implements JavaLangClassLoaderAccess {

		private final Map<ClassLoader, Object[]> infos = new WeakHashMap<>();

		public synchronized boolean setClassLoaderInfo(ClassLoader loader, byte[] binHash, byte[][] hierarch,
				ClassLoader[] klasses, byte[][] features) {
			if (infos.containsKey(loader) && infos.get(loader) == null) {
				return false;
			}
			infos.put(loader, new Object[] { binHash, hierarch, klasses, features });
			return true;
		}

		public synchronized void setClassLoaderDisabled(ClassLoader loader) {
			infos.put(loader, null);
		}
	}
}
