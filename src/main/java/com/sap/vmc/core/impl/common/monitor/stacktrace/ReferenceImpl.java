/*
 * Holds the address, type and read-only flag common to every reference kind. They are checked once
 * at construction and never changed afterwards, and a reference prints as its type name and hex
 * address.
 */
package com.sap.vmc.core.impl.common.monitor.stacktrace;

import com.sap.vmc.core.monitor.stacktrace.Reference;
import com.sap.vmc.core.monitor.stacktrace.Type;

/**
 * The implmentation of a reference.
 * 
 */
@Deprecated
public abstract class ReferenceImpl implements Reference {
    private final long address;
    private final Type type;
    private final boolean isReadOnly;

    public Type getType() {
        return this.type;
    }

    public long getAddress() {
        return this.address;
    }

    public boolean isReadOnly() {
        return this.isReadOnly;
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(this.type.getName());
        result.append("@");
        // For a type named "Foo" at address 255, this yields "Foo@ff".
        result.append(Long.toHexString(this.address));
        return result.toString();
    }

    protected ReferenceImpl(long address, Type type, boolean isReadOnly) {
        // Address 0 is rejected before the type is checked, so a zero address with a null type
        // throws IllegalArgumentException.
        if (address == 0) {
            throw new IllegalArgumentException("address is 0");
        }
        if (type == null) {
            throw new NullPointerException("type is null");
        }
        this.address = address;
        this.type = type;
        this.isReadOnly = isReadOnly;
    }
}
