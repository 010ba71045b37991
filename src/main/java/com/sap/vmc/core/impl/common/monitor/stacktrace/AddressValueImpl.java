package com.sap.vmc.core.impl.common.monitor.stacktrace;

import com.sap.vmc.core.monitor.stacktrace.AddressValue;

/**
 * This class is a temporary type used only for reading
 * ExtendedStackTraceElements.
 */
@Deprecated
public final class AddressValueImpl implements AddressValue {
    
    private final long address;
    
    /**
     * Constructs an AddressValue for the specified address.
     * 
     * @param address an address.
     */
    public AddressValueImpl(final long address) {
        if (address == 0) {
            throw new IllegalArgumentException("address is 0");
        }
        this.address = address;
    }
    
    /**
     * Returns a string representation of the value: the text
     * <code>"&lt;unknown object&gt;@"</code> followed by the hexadecimal
     * address.
     * 
     * @return a string representation of the value
     * 
     * @see com.sap.vmc.core.monitor.stacktrace.AddressValue#getAddress()
     */
    public String toString() {
        return "<unknown object>@" + Long.toHexString(this.address);
    }
    
    /**
     * Returns the address of the referred object.
     * 
     * @return the address of the referred object
     */
    public long getAddress() {
        return this.address;
    }
    
    /**
     * Returns a hash code for this <code>ValueImpl</code>.
     * 
     * @return a hash code value for this <code>ValueImpl</code>.
     * 
     * @see #equals
     * @see #getAddress
     */
    public int hashCode() {
        return (int) (this.address ^ (this.address >> 32));
    }
    
    /**
     * Compares the specified object with this <code>ValueImpl</code>.
     * 
     * @param obj the object to compare with.
     * @return <code>true</code> if obj is an instance of AddressValue and
     *         refers to the same address, otherwise <code>false</code>.
     * 
     * @see #getAddress
     * @see #hashCode
     */
    public boolean equals(final Object obj) {
        return obj instanceof AddressValue
                && getAddress() == ((AddressValue) obj).getAddress();
    }
    
}
