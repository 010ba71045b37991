package com.sap.vmc.core.monitor.jit;

import com.sap.vmc.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * An entry in a list of shared Bad Method records, i.e. a method that
 * does not produce code that can be used on a "fully jitted" level.
 * Instance of this class represent concrete entries in a list of 
 * Shared Bad Methods.
 * 
 * See also {@link SharedBadMethodsInfo}
 * 
 * @deprecated
 */
@Deprecated
public final class SharedBadMethodsEntryInfo extends BadMethodsEntryInfo {

	/*
	 * (Package-private) class constructor.
	 */
	SharedBadMethodsEntryInfo(DiagBufReader din) throws IOException {
		super(din);
	}

	/**
	 * String representation of object (for debug purposes)
	 */
	@Override
	public String toString() {
		return "Shared" + super.toString();
	}

}
