package com.sap.vmc.core.monitor.jit;

import com.sap.jvm.monitor.DiagProvider;
import com.sap.jvm.monitor.DiagProviderFactory;
import com.sap.vmc.util.diag.DiagBufReader;
import com.sap.vmc.util.diag.DiagBufWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The JIT internal statistics on a running JVM. Instances of this
 * class structure and hold JIT statistical information, i.e. internal
 * statistics counters and values. The entire set of information is represented
 * by this class while individual statistical entries are represented by instances 
 * of {@link JitStatisticsLongValueEntryInfo} or 
 * {@link JitStatisticsStringValueEntryInfo} depending on the type of statistical
 * information they represent.  
 * 
 * @deprecated
 */
@Deprecated
public final class JitStatisticsInfo {

	/**
	 * A list of JIT statistical entries consisting of instances of
	 * {@link JitStatisticsLongValueEntryInfo} and 
	 * {@link JitStatisticsStringValueEntryInfo}.
	 */
	private ArrayList entries;

	/**
	 * Set to true if valid and up-to-date information exists in this structure. 
	 */
	private boolean valid = false;

	// Diagnostic command request
	private static final String REQUEST_DIAGREQUEST = "DIAGREQUEST";
	private static final String REQUEST_JITSTATISTICS = "jit.statistics";

	// Response
	private static final String RESPONSE_JITSTATISTICS = "JITSTATISTICS";
	private static final String RESPONSE_ENTRIES = "SUB";

	/**
	 * Creates a JIT statistics info instance (empty/invalid).
	 */
	private JitStatisticsInfo() {
		entries = new ArrayList();
	}

	/**
	 * Constructor reading "raw" diagnostic buffer and creating corresponding object.
	 *  
	 * @param din The diagnostic input buffer.
	 * @throws IOException
	 *
	 */
	private JitStatisticsInfo(DiagBufReader din) throws IOException {

		//-----------------------------------------------------
		// Parse "raw" response into an JitStatisticsInfo object
		//-----------------------------------------------------
		int nEntries = din.readNodeStart(RESPONSE_JITSTATISTICS) / 2;
		entries = new ArrayList();

		// entry loop
		for (int i = 0; i < nEntries; i++) {

			// fetch client
			String client = din.readString();

			// get the client's records
			int len = din.readNodeStart(RESPONSE_ENTRIES);
			for (int j = 0; j < len; ) {

				String name = din.readString();
				String type = din.readString();

				j += 2;

				if (type.equals("method")) {
					int nStringValueFields = din.readNodeStart(RESPONSE_ENTRIES);
					j++;

					// string values
					for (int k = 0; k < nStringValueFields / 3; k++) {
						String currentValue = din.readString();
						String lastValue = din.readString();
						String totalValue = din.readString();

						entries.add(new JitStatisticsStringValueEntryInfo(
							client + "." + name,
							type,
							currentValue,
							lastValue,
							totalValue));
					}
					din.readNodeEnd(RESPONSE_ENTRIES);
				} else {
					long currentValue = din.readLong();
					long lastValue = din.readLong();
					long totalValue = din.readLong();

					j += 3;

					entries.add(new JitStatisticsLongValueEntryInfo(
						client + "." + name,
						type,
						currentValue,
						lastValue,
						totalValue));
				}
			}

			din.readNodeEnd(RESPONSE_ENTRIES);
		}
		din.readNodeEnd(RESPONSE_JITSTATISTICS);

		valid = true;
	}

	/**
	 * Fetch statistics using default diag provider.
	 *  
	 * @return The generated JIT statistics structure.
	 */
	public static JitStatisticsInfo get() {
		try {
			return JitStatisticsInfo.get(DiagProviderFactory.get());
		} catch (IOException ex) {
			ex.printStackTrace();
			return new JitStatisticsInfo();
		}
	}

	/**
	 * Create instance using the diagnostic provider given as parameter.
	 * 
	 * @param diagProvider  The diagnostic provider to use.
	 * @return The resulting JitStatisticsInfo instance.
	 * @throws IOException
	 */
	public static JitStatisticsInfo get(DiagProvider diagProvider)
		throws IOException {
		byte[] req = JitStatisticsInfo.getDiagRequest();
		byte[] resp = diagProvider.getDiagnosticInfo(req);
		if (resp != null) {
			DiagBufReader din = new DiagBufReader(resp);
			return new JitStatisticsInfo(din);
		} else
			return new JitStatisticsInfo();
	}

	/**
	 * Returns the underlying list of statistical entries that was generated.
	 * Each entry is represented either by a {@link JitStatisticsLongValueEntryInfo}
	 * instance or by a {@link JitStatisticsStringValueEntryInfo} instance.
	 * The 'getEntries()' method may be used in conjunction with using the 
	 * instanceof operator.
	 * 
	 * @return The list of statistical entries that was generated. 
	 */
	public List getEntries() {
		return entries;
	}

	/**
	 * Check whether the information in this instance is valid and up-to-date.
	 * 
	 * @return true If the information in this instance is valid.
	 * @return false If the information in this instance is not valid.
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
		return "JitStatisticsInfo[" + "entries=" + entries.size() + "]";
	}

	/**
	 * Generate the byte[] containing the request to the JVM.
	 * 
	 * @return The request as byte[].
	 */
	private static byte[] getDiagRequest() {
		DiagBufWriter dout = new DiagBufWriter();
		dout.writeNodeStart(REQUEST_DIAGREQUEST);
		dout.writeString(REQUEST_JITSTATISTICS);
		dout.writeNodeEnd(REQUEST_DIAGREQUEST);
		return dout.close();
	}
}
