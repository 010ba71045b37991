/*
 * An InternalError with no added behaviour; both constructors pass through.
 */
package com.sap.jvm.impl.lang;

public class NonAlertingInternalError extends InternalError {
	public NonAlertingInternalError() {
		super();
	}

	public NonAlertingInternalError(String s) {
		super(s);
	}
}
