/*
 * Provides a sharing domain in which only nested domains and shared locks work. Closures and
 * shared class loaders throw InternalError, and the descriptor lookup gives null.
 */
package com.sap.vmc.core.impl.sapjvm.sharing;

import com.sap.vmc.core.sharing.CopyOnlySharedClosure;
import com.sap.vmc.core.sharing.MappableSharedClosure;
import com.sap.vmc.core.sharing.SharedClassLoaderDescriptor;
import com.sap.vmc.core.sharing.SharedLock;
import com.sap.vmc.core.sharing.SharingDomain;

import java.net.URL;
import java.util.Set;

@Deprecated
public class SharingDomainImpl extends SharingDomain {
	public SharingDomainImpl() {
	}

	private SharingDomainImpl(SharingDomain enclosingDomain, String name) {
		super(enclosingDomain, name);
	}

	@Override
	public SharingDomain getSharingDomain(String name) {
		// A new child is built on each call and is not cached, so one name can yield distinct
		// domain objects.
		return new SharingDomainImpl(this, name);
	}

	@Override
	public MappableSharedClosure getMappableSharedClosure(String name) {
		throw new InternalError("Sharing is no longer supported by SAP JVM");
	}

	@Override
	public CopyOnlySharedClosure getCopyOnlySharedClosure(String name) {
		throw new InternalError("Sharing is no longer supported by SAP JVM");
	}

	@Override
	public Set<CopyOnlySharedClosure> copyOnlySharedClosures() {
		throw new InternalError("Sharing is no longer supported by SAP JVM");
	}

	@Override
	public SharedLock getSharedLock(String name) {
		// The lock is keyed by this domain's getFullName plus the name, so equal full names share
		// one native lock.
		return SharedLockImpl.getSharedLock(this, name);
	}

	@Override
	public ClassLoader getSharedClassLoader(ClassLoader[] parents, URL[] urls, String name) {
		throw new InternalError("Sharing is no longer supported by SAP JVM");
	}

	@Override
	protected SharedClassLoaderDescriptor getSharedClassLoaderDescriptorFromDomain(ClassLoader loader) {
		// Gives null for every loader, including null.
		return null;
	}
}
