/*
 * Supplies the delegate that profiling uses. One method builds a fresh OutputStreamImpl for each
 * prefix, so every caller gets its own command buffer and ProfilingControl. The other asks the VM
 * natives for a version buffer and decodes it into a ProfilingVersion.
 */
package com.sap.jvm.impl.monitor.profiling;

import com.sap.jvm.impl.monitor.vm.VmInfo;
import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.jvm.monitor.profiling.ProfilingVersion;
import com.sap.jvm.util.Tracer;
import com.sap.jvm.util.TracerFactory;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Profiling control methods.
 */
public class VmProfiling extends com.sap.jvm.monitor.profiling.VmProfiling {

    /**
     * Delegate class which provides the profiling version and the outputstreams
     * which are used to configure and control the VMs profiling. 
     */
    public static class VmProfilingDelegateImpl implements VmProfilingDelegate {
        /**
         * @see com.sap.jvm.monitor.profiling.VmProfiling.VmProfilingDelegate#getOutputStream(java.lang.String)
         */
        public OutputStream getOutputStream(String prefix) {
            // A new stream is created on every call; nothing is cached or shared between callers.
            return new OutputStreamImpl(prefix);
        }

        /**
         * @see com.sap.jvm.monitor.profiling.VmProfiling.VmProfilingDelegate#getVersion()
         */
        public ProfilingVersion getVersion() {
        	try {
                // Receive version buffer
                byte[] rawProfilingVersionData = VmNatives.getVmProfilingVersionInfo();
                
                // Read buffer and initialize version
                DiagBufReader buf = new DiagBufReader(rawProfilingVersionData);
                // The buffer is read as a node named VmProfilingVersionInfo holding three ints,
                // taken in major, minor, micro order. Reading them in another order would mix up
                // the version parts.
                buf.readNodeStart("VmProfilingVersionInfo");
                int majorVersion = buf.readInt();
                int minorVersion = buf.readInt();
                int microVersion = buf.readInt();
                buf.readNodeEnd("VmProfilingVersionInfo");
        	
                return new ProfilingVersion(majorVersion, minorVersion, microVersion);
            } catch (IOException e) {
                // A read failure is traced rather than rethrown, so the method falls through to
                // return null.
                Tracer tracer = TracerFactory.getTracer(VmInfo.class);
                tracer.error("Unexpected exception during reading profiling version information.", e);       
            }
            // Callers get null instead of a version whenever decoding failed, and must handle that
            // case.
            return null;
        }
    }
}
