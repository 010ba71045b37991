/*
 * Supplies one shared unknown-value marker, created when the class loads; the private constructor
 * keeps it the only instance, so callers can compare by identity.
 */
package com.sap.vmc.core.impl.common.monitor.stacktrace;

import com.sap.vmc.core.monitor.stacktrace.UnknownValue;

/**
 * MVM stack trace infrastructure - unknown value type implementation (singleton).
 * 
 */
@Deprecated
public final class UnknownValueImpl implements UnknownValue {
	private static final UnknownValueImpl unknownValue = new UnknownValueImpl();

	public static UnknownValueImpl getUnknownValue() {
		return unknownValue;
	}

	public String toString() {
		return "<unknown value>";
	}

	private UnknownValueImpl() {
	}
}
