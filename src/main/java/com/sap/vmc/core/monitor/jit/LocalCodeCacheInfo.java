package com.sap.vmc.core.monitor.jit;

import com.sap.jvm.monitor.DiagProvider;
import com.sap.jvm.monitor.DiagProviderFactory;
import com.sap.vmc.core.monitor.CodeCacheInfo;
import com.sap.vmc.util.diag.DiagBufReader;
import com.sap.vmc.util.diag.DiagBufWriter;

import java.io.IOException;

/**
 * A list of locally available code cache entries. Instances 
 * of {@link LocalCodeCacheEntryInfo} are members of this
 * structure.
 * 
 * See also: {@link LocalCodeCacheEntryInfo}.
 * @deprecated
 */
@Deprecated
public final class LocalCodeCacheInfo extends CodeCacheInfo {

	/**
	 * Set to true if valid and up-to-date information exists in this structure.
	 */
	private boolean valid = false;

	// Diagnostic command request/response
	private static final String REQUEST_DIAGREQUEST = "DIAGREQUEST";

	private static final String REQUEST_JITLOCALCODECACHE = "jit.localCodeCache";
	private static final String RESPONSE_JITLOCALCODECACHE =
		"JITLOCALCODECACHE";

	private static final String RESPONSE_ENTRIES = "ENTRIES";

	/**
	 * Create default (empty) instance
	 */
	private LocalCodeCacheInfo() {
		entries = new LocalCodeCacheEntryInfo[0];
	}

	/**
	 * Constructor reading "raw" diagnostic buffer and creating corresponding object.
	 *  
	 * @param din The diagnostic input buffer.
	 */
	private LocalCodeCacheInfo(DiagBufReader din) throws IOException {
		din.readNodeStart(RESPONSE_JITLOCALCODECACHE);
		totalBytes = din.readInt();
		usedBytes = din.readInt();
		// each entry is made up of four fields
		entries =
			new LocalCodeCacheEntryInfo[din.readNodeStart(RESPONSE_ENTRIES)
			/ 4];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = new LocalCodeCacheEntryInfo(din);
		}
		din.readNodeEnd(RESPONSE_ENTRIES);
		din.readNodeEnd(RESPONSE_JITLOCALCODECACHE);
		valid = true;
	}

	/**
	 * Fetch the list of locally available code cache information using the 
	 * default diagnostic provider. If the provider cannot
	 * be fetched an "empty"/invalid LocalCodeCacheInfo 
	 * instance is returned. If an IOException occurs deep 
	 * down during the communication an empty list of entries
	 * is filled into the object to indicate (an entry) will
	 * be returned when trying to fetch some of the (yet
	 * non-existent) entries.   
	 * 
	 * @return The created LocalCodeCacheInfo instance.
	 */
	public static LocalCodeCacheInfo get() {
		try {
			return get(DiagProviderFactory.get());
		} catch (IOException ex) {
			return new LocalCodeCacheInfo();
		}
	}

	/**
	 * Fetch locally available code cache information using a 
	 * diagnostic provider. The diagnostic provider may be a non-default 
	 * provider and must thus be provided as argument to this method.
	 * If the provider only implements a stub for the 
	 * communication an "empty"/invalid LocalCodeCacheInfo 
	 * instance is returned.
	 * 
	 * @param diagProvider The diagnostic provider instance
	 *                     implementing the wire communication
	 *                     towards the local JVM.
	 * @return The created LocalCodeCacheInfo instance.
	 * @throws IOException If communication failure occurs.
	 */
	public static LocalCodeCacheInfo get(DiagProvider diagProvider)
		throws IOException {
		byte[] req = getDiagRequest();
		byte[] resp = diagProvider.getDiagnosticInfo(req);
		if (resp != null) {
			DiagBufReader din = new DiagBufReader(resp);
			return new LocalCodeCacheInfo(din);
		} else
			return new LocalCodeCacheInfo();
	}

	/**
	 * Returns locally available code cache entries as an 
	 * array of LocalCodeCacheEntryInfo instances.  
	 * 
	 * @return Local code cache entries as an array of 
	 * 		   LocalCodeCacheEntryInfo instances.
	 */
	public LocalCodeCacheEntryInfo[] getEntries() {
		return (LocalCodeCacheEntryInfo[]) entries;
	}

	/**
	 * Check whether the information in this instance is valid and
	 * up-to-date.
	 * 
	 * @return true If information is valid and up-to-date.
	 * @return false If information is invalid or outdated.
	 */
	public boolean isValid() {
		return valid;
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

	/**
	 * Generate the byte[] containing the request to the JVM.
	 * 
	 * @return The request as byte[].
	 */
	private static byte[] getDiagRequest() {
		DiagBufWriter dout = new DiagBufWriter();
		dout.writeNodeStart(REQUEST_DIAGREQUEST);
		dout.writeString(REQUEST_JITLOCALCODECACHE);
		dout.writeNodeEnd(REQUEST_DIAGREQUEST);
		return dout.close();
	}

}
