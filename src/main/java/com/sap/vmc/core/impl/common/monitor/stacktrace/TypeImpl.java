/*
 * Base for type descriptions: holds address, name and sharing flag. The class loader is kept as an
 * address placeholder until resolve looks that address up in the map and swaps in the Value found
 * there.
 */
package com.sap.vmc.core.impl.common.monitor.stacktrace;

import com.sap.vmc.core.monitor.stacktrace.ObjectReference;
import com.sap.vmc.core.monitor.stacktrace.Type;
import com.sap.vmc.core.monitor.stacktrace.Value;

import java.util.Map;

/**
 * Abstract base class for type implementation.
 * 
 */
@Deprecated
public abstract class TypeImpl implements Type, Resolvable {

	private final long address;

	private final String name;

	private Value classLoader;

	private final boolean isShared;

	public long getAddress() {
		return this.address;
	}

	public String getName() {
		return this.name;
	}

	public ObjectReference getClassLoader() {
		// A zero loader address stores null, so in that case this returns null.
		return (ObjectReference) this.classLoader;
	}

	public boolean isShared() {
		return this.isShared;
	}

	public void resolve(Map resolverMap) {
		// Only the AddressValueImpl built by the constructor is looked up; a loader already
		// replaced by resolve is left alone.
		if (this.classLoader instanceof AddressValueImpl) {
			Long key = new Long(((AddressValueImpl) this.classLoader)
					.getAddress());
			Object resolved = resolverMap.get(key);
			if (resolved instanceof Value) {
				this.classLoader = (Value) resolved;
			}
		}
	}

	public String toString() {
		return this.name + "@" + Long.toHexString(this.address);
	}

	/**
	 * Accepts the nine JVM field descriptor letters, so 'I' gives true while 'V' or '[' gives
	 * false.
	 */
	protected static final boolean isValidTypeChar(char type) {
		boolean result = true;

		switch (type) {
		case 'B':
		case 'C':
		case 'D':
		case 'F':
		case 'I':
		case 'J':
		case 'L':
		case 'S':
		case 'Z':
			break;
			
		default:
			result = false;
		}

		return result;
	}

	protected TypeImpl(long address, long classLoaderAddress, String name, boolean isShared) {
		if (address == 0) {
			throw new IllegalArgumentException("address is 0");
		}
		this.address = address;
		if (name == null) {
			throw new NullPointerException("name is null");
		}
		if (classLoaderAddress == 0) {
			this.classLoader = null;
		}
		else {
			this.classLoader = new AddressValueImpl(classLoaderAddress);
		}
		this.name = name;
		this.isShared = isShared;
	}
}
