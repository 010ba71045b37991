package com.sap.vmc.core.monitor.jit;

import com.sap.vmc.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * An entry in a list of local Bad Method records, i.e. a method that
 * does not produce code that can be used on a "fully jitted" level.
 * Instances of this class  represent concrete entries in a list of 
 * Local Bad Methods.
 * 
 * See also {@link LocalBadMethodsInfo}
 * 
 * @deprecated
 */
@Deprecated
public final class LocalBadMethodsEntryInfo extends BadMethodsEntryInfo {

	/*
	 * (Package-private) class constructor.
	 */
	LocalBadMethodsEntryInfo(DiagBufReader din) throws IOException {
		super(din);
	}

	/**
	 * String representation of object (for debug purposes).
	 * 
	 * @return A string representation of the object.
	 */
	@Override
	public String toString() {
		return "Local" + super.toString();
	}

}
