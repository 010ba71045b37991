package com.sap.vmc.core.impl.sapjvm.monitor.profiling;

import com.sap.vmc.core.impl.generic.monitor.profiling.VmProfilingInfoImpl;
import com.sap.vmc.core.monitor.profiling.VmProfilingInfo;
import com.sap.vmc.core.monitor.vm.PortRange;

import java.io.OutputStream;

/**
 * Internal Implementation of VmProfiling delegate.
 * Implementation for interface {@link com.sap.vmc.core.monitor.profiling.VmProfiling}, which provides methods to start and stop profiling. Only relevant for diagnosis.
 * @deprecated For internal use only
 */
@SuppressWarnings("javadoc")
@Deprecated
public class VmProfiling extends com.sap.vmc.core.monitor.profiling.VmProfiling {

    private static final PortRange defaultPortRange = new PortRange(9000,9100);
    
    @Deprecated
    public static class VmProfilingDelegateImpl implements VmProfilingDelegate {
        
        private PortRange portRange = defaultPortRange;

        public VmProfilingDelegateImpl() {
    	}

		public boolean startProfiling() {
			return false;
		}

		public boolean startProfiling(int fromPort, int toPort) {
			return false;
		}

		public boolean stopProfiling() {
			return true;
		}

		public VmProfilingInfo getProfilingInfo() {
			return new VmProfilingInfoImpl(portRange);
		}

		public void setDefaultProfilingPortRange(PortRange portRange) {
		    this.portRange = portRange;
		}

		public OutputStream getOutputStream(String filePrefix) {
			return new OutputStreamImpl(filePrefix);
		}
	}
}
