package com.sap.vmc.core.monitor.jit;

import com.sap.jvm.monitor.DiagProvider;
import com.sap.jvm.monitor.DiagProviderFactory;
import com.sap.vmc.util.diag.DiagBufReader;
import com.sap.vmc.util.diag.DiagBufWriter;

import java.io.IOException;

/**
 * A JIT list of Shared Bad Methods entries, i.e. methods that 
 * do not produce code that can be used on a "fully jitted" level.
 *  
 * See also: {@link BadMethodsEntryInfo}
 * 
 * @deprecated
 */
@Deprecated
public final class SharedBadMethodsInfo extends BadMethodsInfo {

	/**
	 * Set to true if valid and up-to-date information exists in this structure.
	 */
	private boolean valid = false;

	// Diagnostic command request/response
	private static final String REQUEST_DIAGREQUEST = "DIAGREQUEST";
	private static final String REQUEST_JITSHAREDBADMETHODS =
		"jit.sharedBadMethods";
	private static final String RESPONSE_JITSHAREDBADMETHODS =
		"JITSHAREDBADMETHODS";

	/**
	 * Create default (empty) instance
	 */
	private SharedBadMethodsInfo() {
		entries = new SharedBadMethodsEntryInfo[0];
	}

	/**
	 * Constructor reading "raw" diagnostic buffer and creating corresponding object.
	 *  
	 * @param din The diagnostic input buffer.
	 */
	private SharedBadMethodsInfo(DiagBufReader din) throws IOException {
		entries =
			new SharedBadMethodsEntryInfo[din
			.readNodeStart(RESPONSE_JITSHAREDBADMETHODS)
			/ SharedBadMethodsEntryInfo.NUMBER_OF_FIELDS];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = new SharedBadMethodsEntryInfo(din);
		}
		din.readNodeEnd(RESPONSE_JITSHAREDBADMETHODS);
		valid = true;
	}

	/**
	 * Fetch the Shared Bad Methods information using the 
	 * default diagnostic provider. If the provider cannot
	 * be fetched an "empty"/invalid SharedBadMethodsInfo 
	 * instance is returned. If an IOException occurs deep 
	 * down during the communication an empty list of entries
	 * is filled into the object to indicate (an entry) will
	 * be returned when trying to fetch some of the (yet
	 * non-existent) entries.   
	 * 
	 * @return The created SharedBadMethodsInfo instance.
	 */
	public static SharedBadMethodsInfo get() {
		try {
			return get(DiagProviderFactory.get());
		} catch (IOException ex) {
			return new SharedBadMethodsInfo();
		}
	}

	/**
	 * Fetch the Shared Bad Methods information using a 
	 * diagnostic provider. The diagnostic provider may 
	 * be a non-default provider and must thus be provided
	 * as argument to this method.
	 * If the provider only implements a stub for the 
	 * communication an "empty"/invalid SharedBadMethodsInfo 
	 * instance is returned.
	 * 
	 * @param diagProvider The diagnostic provider instance
	 *                     implementing the wire communication
	 *                     towards the local JVM.
	 * @return The created SharedBadMethodsInfo instance.
	 * @throws IOException If communication failure occurs.
	 */
	public static SharedBadMethodsInfo get(DiagProvider diagProvider)
		throws IOException {
		byte[] req = getDiagRequest();
		byte[] resp = diagProvider.getDiagnosticInfo(req);
		if (resp != null) {
			DiagBufReader din = new DiagBufReader(resp);
			return new SharedBadMethodsInfo(din);
		} else
			return new SharedBadMethodsInfo();
	}

	/**
	 * Returns the collected list of Bad Shared Method entries as 
	 * an array of SharedBadMethodsEntryInfo instances.  
	 * 
	 * @return The collected list of Bad Shared Method entries as 
	 * 		   an array of SharedBadMethodsEntryInfo instances.
	 */
	public SharedBadMethodsEntryInfo[] getEntries() {
		return (SharedBadMethodsEntryInfo[]) entries;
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
		return "Shared" + super.toString();
	}

	/**
	 * Generate the byte[] containing the request to the JVM.
	 * 
	 * @return The request as byte[].
	 */
	private static byte[] getDiagRequest() {
		DiagBufWriter dout = new DiagBufWriter();
		dout.writeNodeStart(REQUEST_DIAGREQUEST);
		dout.writeString(REQUEST_JITSHAREDBADMETHODS);
		dout.writeNodeEnd(REQUEST_DIAGREQUEST);
		return dout.close();
	}

}
