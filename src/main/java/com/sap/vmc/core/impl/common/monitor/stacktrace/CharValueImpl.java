/*
 * Immutable char value from a stack trace for the vmc monitoring API, with equality and hashing
 * based only on the character it holds.
 */
package com.sap.vmc.core.impl.common.monitor.stacktrace;

import com.sap.vmc.core.monitor.stacktrace.CharValue;

/**
 * This class implements CharValue.
 */
@Deprecated
public final class CharValueImpl implements CharValue {
    
    private final char value;
    
    public CharValueImpl(final char value) {
        this.value = value;
    }
    
    @Override
    public String toString() {
        // Yields the character itself, so 'z' prints as "z" and not "122".
        return "" + value;
    }
    
    public char getValue() {
        return value;
    }
    
    @Override
    public int hashCode() {
        // The hash is the character code, so 'z' hashes to 122.
        return Character.hashCode(value);
    }
    
    @Override
    public boolean equals(final Object o) {
        // Any CharValue of this package with the same character is equal.
        return (o instanceof CharValue) &&
               (this.getValue() == ((CharValue)o).getValue());
    }
}
