/*
 * A stack-trace reference to a string object: the address, type and read-only flag go to the
 * ReferenceImpl constructor, and the string's contents are kept here as well.
 */
package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.StringReference;

@Deprecated
public final class StringReferenceImpl extends ReferenceImpl implements StringReference {
    
    private final String value;
    
    public StringReferenceImpl(final long address, final TypeImpl type, final boolean isReadOnly, final String value) {
        super(address, type, isReadOnly);
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
}
