package com.sap.vmc.core.monitor.stacktrace;

/**
 * Represents an address.
 * 
 * @see ExtendedStackTrace
 */
@Deprecated
public interface AddressValue extends Value {
	/**
	 * Gets address represented by this AddressValue.
	 * 
	 * @return Address represented by this AddressValue.
	 */
	long getAddress();
}
