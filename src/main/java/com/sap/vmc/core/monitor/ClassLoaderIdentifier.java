package com.sap.vmc.core.monitor;

import com.sap.vmc.core.FactoryBase;
import com.sap.vmc.core.Tracer;
import com.sap.vmc.core.TracerFactory;

import java.io.Serializable;

/**
 * <code>ClassLoaderIdentifier</code> is an object which can be retrieved
 * from an instance of <code>ClassLoader</code> to identify the
 * class loader itself. This identification is necessary, because
 * class loaders have no name of their own.
 */
@Deprecated
public class ClassLoaderIdentifier implements Serializable, Comparable {

	@Deprecated
	protected interface ClassLoaderIdentifierDelegate {
		long getAddress(ClassLoader classLoader);
	}

	@Deprecated
	static class Factory extends FactoryBase {

		static ClassLoaderIdentifierDelegate getInstance() {
			try {
				return (ClassLoaderIdentifierDelegate) createImplementation(ClassLoaderIdentifierDelegate.class);
			} catch (ClassNotFoundException e) {
				Tracer tracer = TracerFactory.getTracer(ClassLoaderIdentifier.class);

				tracer.trace("Cannot find an implementation class for the \"ClassLoaderIdentifierDelegate\" interface", e);

				return null;
			}
		}
	}

	private static ClassLoaderIdentifierDelegate delegate = Factory.getInstance();

	/**
	 * The <code>String</code> object holding the name of the bootstrap class loader.
	 */
	public static final String BOOTSTRAP_CLASSLOADER_NAME = "<bootstrap>";

	/**
	 * The constant <code>long</code> value of 0L, which identifies the bootstrap class loader.
	 */
	public static final long BOOTSTRAP_CLASSLOADER_ADDRESS = 0;

	private long address;

	private String name;

	protected ClassLoaderIdentifier() {
	}

	/**
	 * Construction method for a class loader identifier.
	 * 
	 * @param classLoader the class loader which should be identified.
	 */
	public ClassLoaderIdentifier(ClassLoader classLoader) {
		if (classLoader != null) {
			name = classLoader.getClass().getName();
			address = delegate.getAddress(classLoader);
		} else {
			name = BOOTSTRAP_CLASSLOADER_NAME;
			address = BOOTSTRAP_CLASSLOADER_ADDRESS;
		}
	}

	/**
	 * Construction method for a class loader identifier.
	 * 
	 * @param address address of the class loader to identify
	 * @param name name of the used class loader
	 */
	public ClassLoaderIdentifier(long address, String name) {
		if (name == null) {
			throw new NullPointerException("name is null");
		}

		if (address == BOOTSTRAP_CLASSLOADER_ADDRESS && !name.equals(BOOTSTRAP_CLASSLOADER_NAME)) {
			throw new IllegalArgumentException("Address \"" + BOOTSTRAP_CLASSLOADER_ADDRESS
					+ "\" only allowed for the bootstrap class loader" + "(parameter name=\"" + name + "\")");
		}

		if (name.equals(BOOTSTRAP_CLASSLOADER_NAME) && address != BOOTSTRAP_CLASSLOADER_ADDRESS) {
			throw new IllegalArgumentException("Address for the bootstrap class loader must be "
					+ BOOTSTRAP_CLASSLOADER_ADDRESS + "(parameter address=\"" + address + "\")");
		}

		this.address = address;
		this.name = name;
	}

	public long getAddress() {
		return address;
	}

	/**
	 * Getter for the class loader name.
	 * 
	 * @return the class loader name.
	 */
	public String getName() {
		return name;
	}

	public int compareTo(Object o) {
		ClassLoaderIdentifier tmp = (ClassLoaderIdentifier) o;

		if (address == tmp.getAddress()) {
			return 0;
		} else {
			if (address > tmp.getAddress()) {
				return 1;
			} else {
				return -1;
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !obj.getClass().equals(getClass())) {
			return false;
		}

		ClassLoaderIdentifier tmpIdentifier = (ClassLoaderIdentifier) obj;

		if (tmpIdentifier.getAddress() == getAddress() && tmpIdentifier.getName().equals(getName())) {
			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		int addressHash = ((int) (getAddress() & 0x00000000FFFFFFFFL)) ^ ((int) (getAddress() >> 32));
		return addressHash ^ getName().hashCode();
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("ClassLoaderIdentifier [address=\"");
		buffer.append(address);
		buffer.append("\", name=\"");
		buffer.append(name);
		buffer.append("\"]");

		return buffer.toString();
	}

}
