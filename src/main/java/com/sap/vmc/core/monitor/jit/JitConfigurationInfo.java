package com.sap.vmc.core.monitor.jit;

import com.sap.jvm.monitor.DiagProvider;
import com.sap.jvm.monitor.DiagProviderFactory;
import com.sap.vmc.util.diag.DiagBufReader;
import com.sap.vmc.util.diag.DiagBufWriter;

import java.io.IOException;

/**
 * A list of JIT configuration values. The instances of 
 * {@link JitConfigurationEntryInfo} that are member of this class 
 * describe individual configuration values.
 * 
 * @deprecated
 */
@Deprecated
public final class JitConfigurationInfo {

	/**
	 * A list of {@link JitConfigurationEntryInfo} representing JIT configuration
	 * values.
	 */
	private JitConfigurationEntryInfo[] entries;

	/**
	 * Set to true if valid and up-to-date information exists in this structure.
	 */
	private boolean valid = false;

	// Diagnostic command request/response
	private static final String REQUEST_DIAGREQUEST = "DIAGREQUEST";
	private static final String REQUEST_JITCONFIGURATION = "jit.configuration";
	private static final String RESPONSE_ENTRIES = "ENTRIES";
	private static final String RESPONSE_JITCONFIGURATION = "JITCONFIGURATION";

	/**
	 * Create default (empty) instance
	 */
	private JitConfigurationInfo() {
		entries = new JitConfigurationEntryInfo[0];
	}

	/**
	 * Constructor reading "raw" diagnostic buffer and creating corresponding object.
	 *  
	 * @param din The diagnostic input buffer.
	 */
	private JitConfigurationInfo(DiagBufReader din) throws IOException {
		din.readNodeStart(RESPONSE_JITCONFIGURATION);
		// each entry is made up of four fields
		entries =
			new JitConfigurationEntryInfo[din.readNodeStart(RESPONSE_ENTRIES)
				/ 4];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = new JitConfigurationEntryInfo(din);
		}
		din.readNodeEnd(RESPONSE_ENTRIES);
		din.readNodeEnd(RESPONSE_JITCONFIGURATION);
		valid = true;
	}

	/**
	 * Returns the list of JIT configuration values as 
	 * JitConfigurationEntryInfo instances.
	 * 
	 * @return The JIT configuration values as list of JitConfigurationEntryInfo
	 * 		   instances.
	 */
	public JitConfigurationEntryInfo[] getEntries() {
		return entries;
	}

	/**
	 * Check whether the information in this instance is valid and up-to-date.
	 * 
	 * @return true On valid information. 
	 * @return false If information is invalid or outdated.
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * String representation of object (for debug purposes)
	 * 
	 * @return A string representation of the object.
	 */
	@Override
	public String toString() {
		return "JitConfigurationInfo[" + "entries=" + entries.length + "]";
	}

	/**
	 * Fetch configuration info using default diagnostic provider.
	 * 
	 * @return The resulting JitConfigurationInfo instance.
	 */
	public static JitConfigurationInfo get() {
		try {
			return get(DiagProviderFactory.get());
		} catch (IOException ex) {
			return new JitConfigurationInfo();
		}
	}

	/**
	 * Fetch configuration info using the diagnostic provider given as parameter.
	 * 
	 * @param diagProvider  The diagnostic provider to use.
	 * @return The resulting JitConfigurationInfo instance.
	 * 
	 * @throws IOException If communication with component in JVM failed.
	 */
	public static JitConfigurationInfo get(DiagProvider diagProvider)
		throws IOException {
		byte[] req = getDiagRequest();
		byte[] resp = diagProvider.getDiagnosticInfo(req);
		if (resp != null) {
			DiagBufReader din = new DiagBufReader(resp);
			return new JitConfigurationInfo(din);
		} else
			return new JitConfigurationInfo();
	}

	/**
	 * Generate the byte[] containing the request to the JVM
	 * 
	 * @return The request as byte[].
	 */
	private static byte[] getDiagRequest() {
		DiagBufWriter dout = new DiagBufWriter();
		dout.writeNodeStart(REQUEST_DIAGREQUEST);
		dout.writeString(REQUEST_JITCONFIGURATION);
		dout.writeNodeEnd(REQUEST_DIAGREQUEST);
		return dout.close();
	}

}
