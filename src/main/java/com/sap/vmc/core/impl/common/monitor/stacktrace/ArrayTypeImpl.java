package com.sap.vmc.core.impl.common.monitor.stacktrace;

import com.sap.vmc.core.monitor.stacktrace.ArrayType;

/**
 * This class implements ArrayType.
 */
@Deprecated
public final class ArrayTypeImpl extends TypeImpl implements ArrayType {
    
    private final char componentType;
    
    /**
     * Creates an ArrayTypeImpl for the specified type with its attributes. It
     * should only be used to resolve unresolved references and values in
     * ExtendedStackTraceElements
     * 
     * 
     * @param address
     *            the address of the object to be represented.
     * @param classLoaderAddress
     *            the address of the class loader.
     * @param name
     *            the name of the class.
     * @param isShared
     *            <code>true</code> if the object is shared,
     *            <code>false</code> otherwise.
     * @param componentType
     *            the component type of the array.
     */
    public ArrayTypeImpl(long address, long classLoaderAddress, String name,
            boolean isShared, char componentType) {
        super(address, classLoaderAddress, name, isShared);
        if (!TypeImpl.isValidTypeChar(componentType)) {
            throw new IllegalArgumentException("Illegal componentType '"
                    + componentType + "'");
        }
        this.componentType = componentType;
    }
    
    /**
     * Returns the type of this array's components.
     * 
     * @return the array's components' type.
     */
    public char componentType() {
        return this.componentType;
    }
    
}
