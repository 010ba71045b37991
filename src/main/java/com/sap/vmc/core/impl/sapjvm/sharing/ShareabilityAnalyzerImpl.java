/*
 * Every request for shareability flags fails with an InternalError.
 */
package com.sap.vmc.core.impl.sapjvm.sharing;

import com.sap.vmc.core.sharing.ShareabilityAnalyzer;

@Deprecated
public class ShareabilityAnalyzerImpl extends ShareabilityAnalyzer {
	@Override
	protected int getShareabilityFlags(Class clazz) {
		throw new InternalError("Sharing is no longer supported by SAP JVM");
	}
}
