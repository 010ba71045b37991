/*
 * Represents an array in a captured stack trace: it keeps the declared length and a stored prefix
 * of element values that may be shorter. Indexes past that prefix read as the unknown value, and
 * resolve passes only the stored values to ResolveHelper.
 */
package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.ArrayReference;
import com.sap.jvm.monitor.stacktrace.Value;

import java.util.Map;

@Deprecated
public final class ArrayReferenceImpl extends ReferenceImpl implements ArrayReference, Resolvable {
    
    /**
     * Shared empty array used when no values are given, so values is never null.
     */
    private static final Value[] noValues = new Value[0];
    
    private final int length;
    private final Value[] values;
    
    public ArrayReferenceImpl(long address, ArrayTypeImpl type,
            boolean isReadOnly, int length, Value[] values) {
        super(address, type, isReadOnly);
        if (length < 0) {
            throw new IllegalArgumentException("length < 0");
        }
        this.length = length;
        // Null and empty input both become noValues; otherwise the caller's array is cloned, so
        // later changes to it don't show here.
        if (values == null || values.length == 0) {
            this.values = noValues;
        } else {
            if (values.length > length) {
                throw new IllegalArgumentException("values.length > length");
            }
            this.values = (Value[])values.clone();
        }
    }
    
    public int getLength() {
        return this.length;
    }
    
    public int getNrOfStoredValues() {
        return this.values.length;
    }
    
    /**
     * get the associated value.
     * @param index of used value, between <code>0</code> and <code>getLength()</code>.
     * @return the stored <code>Value</code> if there is one for the index,
     *         <code>UnknownValueImpl.getUnknownValue()</code> otherwise.
     * @throws IndexOutOfBoundsException if the index is out of range.
     */
    public Value getValue(int index) {
        // With length 5 and two stored values, index 1 returns values[1], index 3 returns the
        // unknown value, and index 5 throws.
        if (index < 0 || index >= this.length) {
            throw new IndexOutOfBoundsException();
        } else if (index < this.values.length) {
            return this.values[index];
        } else {
            return UnknownValueImpl.getUnknownValue();
        }
    }
    
    public void resolve(Map resolverMap) {
        ResolveHelper.resolve(resolverMap, values);
    }
}
