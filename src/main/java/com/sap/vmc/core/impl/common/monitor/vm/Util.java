package com.sap.vmc.core.impl.common.monitor.vm;

import com.sap.jvm.util.Utility;

/**
 * Helper methods for VMC monitoring support.
 * 
 */
@Deprecated 
public class Util {

	/**
	 * Constructor of Util
	 */
	private Util() {
	}

	/**
	 * method {@link encode} return a string which is created by concatenate vmIndex and the hex string representation of vmUuid
	 * @param vmIndex  - index value
	 * @param vmUuid   - uuid
	 * @return String
	 */
	public static String encode(int vmIndex, byte[] vmUuid) {
		// The index part and the id part are joined with a hyphen.
		String vmIndexPart = Utility.itoa(vmIndex, 16, 8);
		String uuidPart = Utility.getHexRepresentation(vmUuid);
		return vmIndexPart + "-" + uuidPart;
	}


	/**
	 * method {@link encode} return a string which is created by concatenate vmIndex and vmUniqueId
	 * @param vmIndex - index value
	 * @param vmUniqueId - unique id
	 * @return String
	 */
	public static String encode(int vmIndex, int vmUniqueId) {
		String vmIndexPart = Utility.itoa(vmIndex, 16, 8);
		String uuidPart = Utility.itoa(vmUniqueId, 16, 8);
		return vmIndexPart + "-" + uuidPart;
	}

}
