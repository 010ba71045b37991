/*
 * Builds a read-only VM snapshot by reading one "ExtendedVmSnapshot" node from a DiagBufReader in
 * a fixed order: thread snapshots, monitor infos, memory, time, state, a start-info section and
 * debug info. Each part's constructor or static reader consumes its own section of the buffer, so
 * the order of reads must match the order the sections were written in. Profiling info is not read
 * from the buffer; a constant object reports no port range and port -1. The array getters return
 * clones, while the other getters hand out the single stored object.
 */
package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.vmc.core.monitor.profiling.VmProfilingInfo;
import com.sap.vmc.core.monitor.vm.ExtendedVmSnapshot;
import com.sap.vmc.core.monitor.vm.MonitorInfo;
import com.sap.vmc.core.monitor.vm.PortRange;
import com.sap.vmc.core.monitor.vm.ThreadSnapshot;
import com.sap.vmc.core.monitor.vm.VmDebugInfo;
import com.sap.vmc.core.monitor.vm.VmMemoryInfo;
import com.sap.vmc.core.monitor.vm.VmStateInfo;
import com.sap.vmc.core.monitor.vm.VmTimeInfo;
import com.sap.vmc.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * Implements Interface {@link ExtendedVmSnapshot}.
 * 
 * @deprecated For internal use only
 */
@SuppressWarnings("javadoc")
@Deprecated
public class ExtendedVmSnapshotImpl implements ExtendedVmSnapshot {

    private final ThreadSnapshot[] threadSnapshots;
    private final MonitorInfo[] monitorInfos;
    private final VmMemoryInfo memoryInfo;
    private final VmTimeInfo timeInfo;
    private final VmStateInfo stateInfo;
    private final VmDebugInfo debugInfo;
    private final VmProfilingInfo profilingInfo;

    /**
     * Constructor
     * @param reader diagnosis reader
     * @throws IOException if reading from the diagnosis buffer fails
     */
    ExtendedVmSnapshotImpl(DiagBufReader reader) throws IOException {
         // Opens the enclosing node; every section read below sits inside it and must finish
         // before readNodeEnd.
         reader.readNodeStart("ExtendedVmSnapshot");
         threadSnapshots = ThreadSnapshotImpl.readThreadSnapshots(reader);
         monitorInfos = MonitorInfoImpl.readMonitorInfos(reader);
         memoryInfo = new VmMemoryInfoImpl(reader);
         timeInfo = new VmTimeInfoImpl(reader);
         stateInfo = new VmStateInfoImpl(reader);
         /* VmStartInfo */ new VmStartInfoImpl(reader);
         debugInfo = new VmDebugInfoImpl(reader);
         // These values never depend on the buffer: getDefaultProfilingPortRange always gives null
         // and getProfilingPort always gives -1.
         profilingInfo = new VmProfilingInfo() {

            public PortRange getDefaultProfilingPortRange() {
                return null;
            }

            public int getProfilingPort() {
                return -1;
            }
         };
         // Closes the node opened at the top, after all seven sections have been consumed.
         reader.readNodeEnd("ExtendedVmSnapshot");
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ExtendedVmSnapshot#getAllThreadSnapshots()
     */
    public ThreadSnapshot[] getAllThreadSnapshots() {
        // The clone is shallow: callers get a new array, but the ThreadSnapshot elements are the
        // same objects this snapshot holds.
        return threadSnapshots.clone();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ExtendedVmSnapshot#getMonitorInfo()
     */
    public MonitorInfo[] getMonitorInfo() {
        // Shallow clone as well; reordering or replacing entries in the returned array leaves this
        // snapshot unchanged.
        return monitorInfos.clone();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ExtendedVmSnapshot#getMemoryInfo()
     */
    public VmMemoryInfo getMemoryInfo() {
        return memoryInfo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ExtendedVmSnapshot#getTimeInfo()
     */
    public VmTimeInfo getTimeInfo() {
        return timeInfo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ExtendedVmSnapshot#getStateInfo()
     */
    public VmStateInfo getStateInfo() {
        return stateInfo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ExtendedVmSnapshot#getDebugInfo()
     */
    public VmDebugInfo getDebugInfo() {
        return debugInfo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ExtendedVmSnapshot#getProfilingInfo()
     */
    public VmProfilingInfo getProfilingInfo() {
        return profilingInfo;
    }
}
