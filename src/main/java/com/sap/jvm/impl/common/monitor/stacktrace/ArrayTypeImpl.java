/*
 * Describes an array type by the address, loader address, name and shared flag it passes to
 * TypeImpl, plus one component-type character that the constructor accepts only if isValidTypeChar
 * approves it.
 */
package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.ArrayType;

@Deprecated
public final class ArrayTypeImpl extends TypeImpl implements ArrayType {

    private final char componentType;
    
    public ArrayTypeImpl(long address, long classLoaderAddress,
            String name, boolean isShared,
            char componentType) {
        super(address, classLoaderAddress, name, isShared);
        if (!isValidTypeChar(componentType)) {
            throw new IllegalArgumentException("Illegal componentType '" + componentType + "'");
        }
        this.componentType = componentType;
    }
    
    public char componentType() {
        return componentType;
    }

}
