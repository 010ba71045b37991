/*
 * Immutable value that holds a nonzero native address, prints it in hex and compares equal to any
 * AddressValue with the same address.
 */
package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.AddressValue;

@Deprecated
public final class AddressValueImpl implements AddressValue {
    
	private final long address;
    
    public AddressValueImpl(long address) {
        // Zero is refused here, so getAddress never returns 0.
        if (address == 0) {
            throw new IllegalArgumentException("address is 0");
        }
        this.address = address;
    }
    
    @Override
	public String toString() {
        return "<unknown object>@" + Long.toHexString(address);
    }
    
    public long getAddress() {
        return address;
    }
    
    @Override
	public int hashCode() {
        // Folds the high 32 bits into the low ones; for example, address 0x100000002 hashes to 1
        // XOR 2 = 3.
        return (int)(address ^ (address>>32));
    }
    
    @Override
	public boolean equals(Object o) {
        return (o instanceof AddressValue) &&
               (this.getAddress() == ((AddressValue)o).getAddress());
    }
}
