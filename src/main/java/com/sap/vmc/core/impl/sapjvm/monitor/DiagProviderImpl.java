package com.sap.vmc.core.impl.sapjvm.monitor;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.jvm.monitor.DiagProvider;

/**
 * Implementation for interface {@link com.sap.jvm.monitor.DiagProvider}, which provides the diagnosis data. Only relevant for diagnosis.
 * @deprecated For internal use only
 */
@SuppressWarnings("javadoc")
@Deprecated
public class DiagProviderImpl implements DiagProvider {


	public DiagProviderImpl() {
	}

	public byte[] getDiagnosticInfo(byte[] diagRequest) {
        return VmNatives.getDiagnosticInfo(diagRequest);
	}

}
