package com.sap.vmc.core.impl.common.monitor.stacktrace;

import com.sap.vmc.core.monitor.stacktrace.ArrayReference;
import com.sap.vmc.core.monitor.stacktrace.Value;

import java.util.Map;

/**
 * This class implements ArrayReference.
 */
@Deprecated
public final class ArrayReferenceImpl extends ReferenceImpl implements
        ArrayReference, Resolvable {
    
    private final static Value[] noValues = new Value[0];
    
    private final int length;
    
    private final Value[] values;
    
    /**
     * Creates an ArrayReferenceImpl for the specified address with the provided
     * values. It should only be used to resolve unresolved references and
     * values in ExtendedStackTraceElements
     * 
     * 
     * @param address
     *            the address of the object to be represented.
     * @param type
     *            the type of the object.
     * @param isReadOnly
     *            <code>true</code> if the object is read only,
     *            <code>false</code> otherwise.
     * @param length
     *            the length of the array.
     * @param values
     *            the values the array contains.
     */
    public ArrayReferenceImpl(long address, ArrayTypeImpl type,
            boolean isReadOnly, int length, Value[] values) {
        super(address, type, isReadOnly);
        if (length < 0) {
            throw new IllegalArgumentException("length < 0");
        }
        this.length = length;
        if ((values == null) || (values.length == 0)) {
            this.values = ArrayReferenceImpl.noValues;
        } else {
            if (values.length > length) {
                throw new IllegalArgumentException("values.length > length");
            }
            this.values = (Value[]) values.clone();
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.stacktrace.ArrayReference#getLength()
     */
    public int getLength() {
        return this.length;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.vmc.core.monitor.stacktrace.ArrayReference#getNrOfStoredValues()
     */
    public int getNrOfStoredValues() {
        return this.values.length;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.stacktrace.ArrayReference#getValue(int)
     */
    public Value getValue(int index) {
        if ((index < 0) || (index >= this.length)) {
            throw new IndexOutOfBoundsException();
        }
        if (index < this.values.length) {
            return this.values[index];
        } else {
            return UnknownValueImpl.getUnknownValue();
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.vmc.core.impl.common.monitor.stacktrace.Resolvable#resolve(java
     * .util.Map)
     */
    public void resolve(Map resolverMap) {
        ResolveHelper.resolve(resolverMap, this.values);
    }
    
}
