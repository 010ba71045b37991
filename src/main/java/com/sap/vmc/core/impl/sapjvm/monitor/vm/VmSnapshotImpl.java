/*
 * Builds a VM snapshot by decoding memory, time, state, start and debug sections in a fixed order,
 * either from a node-tagged diagnostic buffer reader or from a raw data stream. The start section
 * is read only to move past it. Profiling info is never read from input; both constructors set a
 * placeholder with no port range and port -1.
 */
package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.vmc.core.monitor.profiling.VmProfilingInfo;
import com.sap.vmc.core.monitor.vm.PortRange;
import com.sap.vmc.core.monitor.vm.VmDebugInfo;
import com.sap.vmc.core.monitor.vm.VmMemoryInfo;
import com.sap.vmc.core.monitor.vm.VmSnapshot;
import com.sap.vmc.core.monitor.vm.VmStateInfo;
import com.sap.vmc.core.monitor.vm.VmTimeInfo;
import com.sap.vmc.util.diag.DiagBufReader;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Provides general VM status information.
 */
@Deprecated
public class VmSnapshotImpl implements VmSnapshot {
    private final VmMemoryInfo memoryInfo;
    private final VmTimeInfo timeInfo;
    private final VmStateInfo stateInfo;
    private final VmDebugInfo debugInfo;
    private final VmProfilingInfo profilingInfo;

    VmSnapshotImpl(DiagBufReader reader) throws IOException {
        // Each section reader consumes its own part of the shared reader, so this sequence must
        // match the order the data was written in.
        reader.readNodeStart("VmSnapshot");

        memoryInfo = new VmMemoryInfoImpl(reader);
        timeInfo = new VmTimeInfoImpl(reader);
        stateInfo = new VmStateInfoImpl(reader);
        // The start section is still constructed so the reader moves past its fields; without it,
        // the debug reader would parse start data.
        new VmStartInfoImpl(reader); // Unused.
        debugInfo = new VmDebugInfoImpl(reader);
        // The node is closed before profiling info is created, because that info takes nothing
        // from the buffer.
        reader.readNodeEnd("VmSnapshot");
        profilingInfo = new VmProfilingInfo() {
            @Override
            public PortRange getDefaultProfilingPortRange() {
                return null;
            }
            @Override
            public int getProfilingPort() {
                return -1;
            }
        };
    }

    /**
     * Constructor.
     *
     * @param stream the input stream with the snapshot data
     *
     * @throws IOException IOException
     */
    public VmSnapshotImpl(DataInputStream stream) throws IOException {

        // The stream form has no node markers, so only the section order keeps each reader aligned
        // with its bytes.
        memoryInfo = new VmMemoryInfoImpl(stream);
        timeInfo = new VmTimeInfoImpl(stream);
        stateInfo = new VmStateInfoImpl(stream);
        // As above, this only advances the stream past the start fields.
        new VmStartInfoImpl(stream); // Unused.
        debugInfo = new VmDebugInfoImpl(stream);
        profilingInfo = new VmProfilingInfo() {
            @Override
            public PortRange getDefaultProfilingPortRange() {
                return null;
            }
            @Override
            public int getProfilingPort() {
                return -1;
            }
        };
    }

    /**
     * @return the memoryInfo
     */
    @Override
    public VmMemoryInfo getMemoryInfo() {
        return memoryInfo;
    }

    /**
     * @return the timeInfo
     */
    @Override
    public VmTimeInfo getTimeInfo() {
        return timeInfo;
    }

    /**
     * @return the stateInfo
     */
    @Override
    public VmStateInfo getStateInfo() {
        return stateInfo;
    }

    /**
     * @return the debugInfo
     */
    @Override
    public VmDebugInfo getDebugInfo() {
        return debugInfo;
    }

    /**
     * @return the profilingInfo
     */
    @Override
    public VmProfilingInfo getProfilingInfo() {
        return profilingInfo;
    }

}
