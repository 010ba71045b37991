/*
 * Gives a sharing domain a named lock. The domain's full name and the lock name are joined into
 * one key, and one in-process lock object is kept per key. executeLocked runs the Runnable inside
 * that object's synchronized method, so calls that resolve to the same key run one at a time
 * across threads, even through different SharedLockImpl instances.
 */
package com.sap.vmc.core.impl.sapjvm.sharing;

import com.sap.vmc.core.sharing.SharedLock;

import java.util.HashMap;

/**
 * The VMC implementation of the {@link SharedLock <code>SharedLock</code>}
 */
@Deprecated
public class SharedLockImpl extends SharedLock {
	private NativeSharedLockImpl nativeImpl;

	private SharedLockImpl(SharingDomainImpl domainImpl, String name) {
		super(domainImpl, name);

		String fullName = domainImpl.getFullName();
		// The extra 3 chars hold '/' and "X_"; for example, domain "d" and name "n" give "d/X_n".
		StringBuffer buf = new StringBuffer(fullName.length() + name.length() + 3);

		buf.append(fullName);
		buf.append('/');
		buf.append("X_");
		buf.append(name);

		fullName = buf.toString();
		nativeImpl = NativeSharedLockImpl.getNativeSharedLockImpl(fullName);
	}

	static SharedLockImpl getSharedLock(SharingDomainImpl domainImpl, String name) {
		return new SharedLockImpl(domainImpl, name);
	}

	@Override
	public void executeLocked(Runnable r) {
		nativeImpl.executeLocked(r);
	}

	/**
	 * This implementation of a shared lock object uses a Java lock object
	 * per full name to serialize execution from concurrent Java threads
	 */
	@Deprecated
	private static class NativeSharedLockImpl {
		/**
		 * Entries are added but never removed, so each distinct key keeps its lock object for the
		 * life of the class.
		 */
		private static HashMap<String, NativeSharedLockImpl> lockTable = new HashMap<String, NativeSharedLockImpl>();

		/**
		 * Static synchronization guards the unsynchronized HashMap, so concurrent first calls for
		 * one key get the same object.
		 */
		public static synchronized NativeSharedLockImpl getNativeSharedLockImpl(String fullName) {
			if (fullName == null) {
				throw new NullPointerException("name");
			}

			NativeSharedLockImpl lockImpl = (NativeSharedLockImpl) lockTable.get(fullName);

			if (lockImpl != null) {
				return lockImpl;
			}

			lockImpl = new NativeSharedLockImpl(fullName);

			lockTable.put(fullName, lockImpl);
			return lockImpl;
		}

		/**
		 * The name is not stored; it only serves as the table key.
		 */
		private NativeSharedLockImpl(String fullName) {
		}

		/**
		 * A null Runnable is ignored. An exception from run propagates to the caller and releases
		 * the monitor.
		 */
		public synchronized void executeLocked(Runnable r) {
			if (r == null) {
				return;
			}

			r.run();
		}
	}
}
