/*
 * An immutable char value from a stack trace, compared and hashed by the character it holds.
 */
package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.CharValue;

@Deprecated
public final class CharValueImpl implements CharValue {
    
    private final char value;
    
    public CharValueImpl(final char value) {
        this.value = value;
    }
    
    @Override
    public String toString() {
        // Prints the character itself, so 'A' gives "A" and not "65".
        return "" + value;
    }
    
    public char getValue() {
        return value;
    }
    
    @Override
    public int hashCode() {
        // The hash is the char's code, so 'A' hashes to 65.
        return Character.hashCode(value);
    }
    
    @Override
    public boolean equals(final Object o) {
        // Matches any CharValue carrying the same character.
        return (o instanceof CharValue) &&
               (this.getValue() == ((CharValue)o).getValue());
    }
}
