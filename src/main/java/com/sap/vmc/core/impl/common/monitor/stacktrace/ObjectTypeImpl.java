/*
 * Describes a class on a captured stack: instance field names with their type chars, plus static
 * field names paired with static values. Input arrays are copied, with null or empty input mapped
 * to shared empty arrays. Resolve first fixes the class loader in the base class and then replaces
 * address placeholders among the copied static values.
 */
package com.sap.vmc.core.impl.common.monitor.stacktrace;

import com.sap.vmc.core.monitor.stacktrace.ObjectType;
import com.sap.vmc.core.monitor.stacktrace.Value;

import java.util.Map;

/**
 * MVM stack trace infrastructure - class type
 * 
 */
@Deprecated
public final class ObjectTypeImpl extends TypeImpl implements ObjectType {
	private final char[] types;
	private final String[] names;
	private final Value[] staticValues;
	private final String[] staticNames;
	
	private static final String[] noNames = new String[0];
	private static final char[] noTypes = new char[0];
	private static final Value[] noValues = new Value[0];

	public ObjectTypeImpl(long address, long classLoaderAddress, String name,
			boolean isShared, String[] namesIn, char[] typesIn,
			String[] staticNamesIn, Value[] staticValuesIn) {
		super(address, classLoaderAddress, name, isShared);
		if (namesIn == null) {
			throw new IllegalArgumentException("names is null");
		}
		if (typesIn == null) {
			throw new IllegalArgumentException("types is null");
		}
		if (name == null || namesIn.length == 0) {
			this.names = noNames;
		}
		else {
			this.names = (String[]) namesIn.clone();
		}
		
		if (typesIn.length == 0) {
			this.types = noTypes;
		}
		else {
			this.types = (char[]) typesIn.clone();
		}

		// Names and types must pair up index for index, since getName and getType read the same
		// index.
		if (namesIn.length != typesIn.length) {
			throw new IllegalArgumentException("names and types are not of the same length");
		}
		
		if (staticNamesIn == null || staticNamesIn.length == 0) {
			this.staticNames = noNames;
		}
		else {
			this.staticNames = (String[]) staticNamesIn.clone();
		}
		
		if (staticValuesIn == null || staticValuesIn.length == 0) {
			this.staticValues = noValues;
		} else {
			this.staticValues = (Value[]) staticValuesIn.clone();
		}
		// Comparing the normalized arrays makes null and empty equal, so null names with an empty
		// values array pass, while one static name with null values gives 1 against 0 and throws.
		if (this.staticNames.length != this.staticValues.length) {
			throw new IllegalArgumentException("staticNames and staticValues are not of the same length");
		}
	}

	public int getNrOfFields() {
		return names.length;
	}

	public char getType(int index) {
		return types[index];
	}

	public String getName(int index) {
		return names[index];
	}

	public int getNrOfStaticFields() {
		return staticNames.length;
	}

	public String getStaticName(int index) {
		return staticNames[index];
	}

	public Value getStaticValue(int index) {
		return staticValues[index];
	}

	public void resolve(Map resolverMap) {
		super.resolve(resolverMap);
		ResolveHelper.resolve(resolverMap, this.staticValues);
	}
}
