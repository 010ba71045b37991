/*
 * Represents an object on a captured stack as a reference whose field values sit in an array
 * indexed like its type's field names; resolve swaps address placeholders in that array for the
 * values they map to.
 */
package com.sap.vmc.core.impl.common.monitor.stacktrace;

import com.sap.vmc.core.monitor.stacktrace.ObjectReference;
import com.sap.vmc.core.monitor.stacktrace.ObjectType;
import com.sap.vmc.core.monitor.stacktrace.Value;

import java.util.Map;

/**
 * Object reference implementation.
 * 
 */
@Deprecated
public final class ObjectReferenceImpl extends ReferenceImpl
		implements ObjectReference, Resolvable {
	private Value[] values;
	
	private static final Value[] emptyFields = new Value[0];

	public ObjectReferenceImpl(long address, ObjectTypeImpl type,
			boolean isReadOnly, Value[] values) {
		super(address, type, isReadOnly);
		if (values == null || values.length == 0) {
			this.values = emptyFields;
		} else {
			// Cloning keeps later resolve writes off the caller's array; the shared empty array is
			// never written, because resolve loops zero times over it.
			this.values = (Value[]) values.clone();
		}
	}

	public int getNrOfFields() {
		return this.values.length;
	}

	public String getName(int index) {
		final ObjectType type = (ObjectType) getType();
		return type.getName(index);
	}

	public Value getValue(int index) {
		return this.values[index];
	}

	public void resolve(Map resolverMap) {
		ResolveHelper.resolve(resolverMap, this.values);
	}
}
