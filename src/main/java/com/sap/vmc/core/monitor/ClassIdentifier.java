package com.sap.vmc.core.monitor;

import java.io.Serializable;

/**
 * <code>ClassIdentifier</code> is an object which can be retrieved
 * from an instance of <code>Class</code> to identify the
 * class itself. This identification is necessary, because the class name itself does not identify 
 * an instance of <code>Class</code> uniquely.
 */
@Deprecated
public class ClassIdentifier implements Serializable, Comparable {

	private final String name;

	private final ClassLoaderIdentifier classLoader;

	/**
	 * Construction method for a class identifier.
	 * 
	 * @param clazz the class which should be identified
	 */
	public ClassIdentifier(Class clazz) {
		this(clazz.getName(), new ClassLoaderIdentifier(clazz.getClassLoader()));
	}

	/**
	 * Construction method for a class identifier.
	 * 
	 * @param name             name of the class to identify
	 * @param classLoader      identifier object identifying the used class loader
	 */
	public ClassIdentifier(String name, ClassLoaderIdentifier classLoader) {
		if (name == null) {
			throw new NullPointerException("name is null");
		}

		if (classLoader == null) {
			throw new NullPointerException("classLoader is null");
		}

		this.name = name;
		this.classLoader = classLoader;
	}

	/**
	 * Getter for the class name.
	 * 
	 * @return the class name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Getter for the class loader identifier.
	 * 
	 * @return The class loader identifier.
	 */
	public ClassLoaderIdentifier getClassLoaderIdentifier() {
		return classLoader;
	}

	public int compareTo(Object o) {
		ClassIdentifier tmp = (ClassIdentifier) o;
		int loaderCompare = classLoader.compareTo(tmp.getClassLoaderIdentifier());
		if (loaderCompare != 0) {
			return loaderCompare;
		}

		return name.compareTo(tmp.getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !obj.getClass().equals(getClass())) {
			return false;
		}

		ClassIdentifier tmpIdentifier = (ClassIdentifier) obj;

		if (getName().equals(tmpIdentifier.getName()) && getClassLoaderIdentifier().equals(tmpIdentifier.getClassLoaderIdentifier())) {
			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		return getName().hashCode() ^ getClassLoaderIdentifier().hashCode();
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("ClassIdentifier [classLoader=\"");
		buffer.append(classLoader.toString());
		buffer.append("\", name=\"");
		buffer.append(name);
		buffer.append("\"]");

		return buffer.toString();
	}

}
