package com.sap.vmc.core.monitor.jit;

import com.sap.vmc.core.monitor.CodeCacheEntryInfo;
import com.sap.vmc.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * A single entry in a list of locally available code cache entries. 
 * Such an entry represents a method or chunk of code that is 
 * present in the local JIT code cache.
 * See also: {@link LocalCodeCacheInfo}
 *  
 * @deprecated
 */
@Deprecated
public final class LocalCodeCacheEntryInfo extends CodeCacheEntryInfo {

	/*
	 * (Package-private) class constructor.
	 */
	LocalCodeCacheEntryInfo(DiagBufReader din) throws IOException {
		super(din);
	}

	/**
	 * String representation of object (for debug purposes)
	 */
	@Override
	public String toString() {
		return "Local" + super.toString();
	}
}
