/*
 * Builds VM identifier strings: the VM index formatted by Utility.itoa, a hyphen, then the unique
 * id as hex bytes or formatted like the index.
 */
package com.sap.jvm.impl.common.monitor.vm;

import com.sap.jvm.util.Utility;

public class Util {

	private Util() {
	}

	public static String encode(int vmIndex, byte[] vmUuid) {
		String vmIndexPart = Utility.itoa(vmIndex, 16, 8);
		String uuidPart = Utility.getHexRepresentation(vmUuid);
		return vmIndexPart + "-" + uuidPart;
	}

	public static String encode(int vmIndex, int vmUniqueId) {
		String vmIndexPart = Utility.itoa(vmIndex, 16, 8);
		String uuidPart = Utility.itoa(vmUniqueId, 16, 8);
		return vmIndexPart + "-" + uuidPart;
	}

}
