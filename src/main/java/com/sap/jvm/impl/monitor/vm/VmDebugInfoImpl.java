package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.monitor.vm.DebugState;
import com.sap.jvm.monitor.vm.PortRange;
import com.sap.jvm.monitor.vm.VmDebugInfo;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 *  This class implements VmDebugInfo and allows to read the data from a
 *  diagnosis buffer or a data input stream.
 */
public final class VmDebugInfoImpl implements VmDebugInfo, Serializable {
    private static final long serialVersionUID = -1898688325412996751L;

    private final boolean debugOnDemand;
    private final PortRange defaultPortRange;
    private final DebugState debugState;
    private final int debugPort;
    private final String debugClient;
    private final boolean isLocalOnly;

    /**
     * Constructs this VmDebugInfo instance from a diagnosis buffer snapshot.
     *
     * @param reader the diagnosis buffer reader
     * @throws IOException if the reader fails to read from the stream.
     */
    public VmDebugInfoImpl(DiagBufReader reader) throws IOException {
        reader.readNodeStart("VmDebugInfo");
        debugOnDemand = reader.readBoolean();
        
        final int fromPort = reader.readInt();
        final int toPort = reader.readInt();

        if(fromPort == -1) {
            assert(fromPort == toPort);
            defaultPortRange = PortRange.UNDEFINED_PORT_RANGE;
        } else {
            defaultPortRange = new PortRange(fromPort,  toPort);
        }
        
        debugState = convertIndexToDebugState(reader.readInt());
        debugPort = reader.readInt(); 
        debugClient = reader.readString();

        boolean localOnly = false;
        try {
            localOnly = reader.readBoolean();
        } catch(IOException e) {
            // the flag could not be read; isLocalOnly stays false
        }
        isLocalOnly = localOnly;
        
        reader.readNodeEnd("VmDebugInfo");
    }

    /**
     * Constructs this VmDebugInfo instance from a data input stream snapshot.
     *
     * @param stream the input stream
     * @throws IOException if the stream fails to read from the stream.
     */
    public VmDebugInfoImpl(DataInputStream stream) throws IOException {
        debugOnDemand = stream.readBoolean();
        
        final int fromPort = stream.readInt();
        final int toPort = stream.readInt();

        if(fromPort == -1) {
            assert(fromPort == toPort);
            defaultPortRange = PortRange.UNDEFINED_PORT_RANGE;
        } else {
            defaultPortRange = new PortRange(fromPort,  toPort);
        }
        
        debugState = convertIndexToDebugState(stream.readInt());
        debugPort = stream.readInt();
        debugClient = stream.readUTF();
        boolean localOnly = false;
        if(stream.available() >= 1) {
            localOnly = stream.readBoolean();
        }
        isLocalOnly = localOnly;
    }

    /**
     * Convert the index value to the {@link DebugState}.
     *
     * @param index the index to convert
     * @return the debug state if available; otherwise <code>null</code>
     */
    private DebugState convertIndexToDebugState(int index) {
        switch(index) {
            case 0:
                return DebugState.STATE_UNKNOWN;
            case 1:
                return DebugState.STATE_NOT_ACTIVE;
            case 2:
                return DebugState.STATE_REQUESTED;
            case 3:
                return DebugState.STATE_STARTING;
            case 4:
                return DebugState.STATE_WAIT_FOR_DEBUGGER;
            case 5:
                return DebugState.STATE_DEBUGGER_ATTACHED;
            case 6:
                return DebugState.STATE_STOPPING;
            default:
                return null;
        }
    }

    /**
     * True if the VM supports debug on demand.
     *
     * @return <code>true</code> if debug on demand is supported; <code>false</code> otherwise
     */
    @Override
    public boolean isDebugOnDemandSupported() {
        return debugOnDemand;
    }
    
    /**
     * Get the default debug port range of the VM.
     * 
     * @return the default debug port range; never <code>null</code>.
     */
    @Override
    public PortRange getDefaultDebugPortRange() {
        return defaultPortRange;
    }
    /**
     * Get the debugger state.
     *
     * @return the debugger state; if there is a  mapping error <code>null</code>.
     */
    @Override
    public DebugState getDebugState() {
        return debugState;
    }

    /**
     * Get the port under which the VM currently listens for the debugger.
     *
     * @return the debug port
    */
    @Override
    public int getDebugPort() {
        return debugPort;
    }

    /**
     * Get the identification of the debug client.
     *
     * @return the identification of the debug client
     */
    @Override
    public String getDebugClient() {
        return debugClient;
    }

    /**
     * Get the "isLocalOnly" flag.
     * It returns true if the debugger can only be attached from the localhost.
     *
     * @return if only debuggers on the localhost can attach
     */
    @Override
    public boolean isLocalOnly() {
		return isLocalOnly;
    }
}
