package com.sap.jvm.impl.monitor;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.jvm.monitor.DiagProvider;

/**
 * <code>DiagProviderImpl</code> provides a {@link #getDiagnosticInfo(byte[])} method
 * that returns internal diagnostic data of the VM.
 */
public class DiagProviderImpl implements com.sap.jvm.monitor.DiagProvider {

    /**
     * Passes a diagnostic request to the VM.
     * 
     * @param request
     *            Request to the VM.
     * @return Answer from the VM.
     */
    public byte[] getDiagnosticInfo(byte[] request) {
        return VmNatives.getDiagnosticInfo(request);
    }

}
