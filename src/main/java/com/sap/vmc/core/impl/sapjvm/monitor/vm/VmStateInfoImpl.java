package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.vmc.core.monitor.vm.VmStateInfo;
import com.sap.vmc.util.diag.DiagBufReader;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Provides VM execution state related values.
 */
@Deprecated
public class VmStateInfoImpl implements VmStateInfo {

    private int vmIndex;
    private int state;
    private int type;
    private final int pid;
    private String programName=null;
    private com.sap.vmc.core.monitor.vm.VmTraceFlagsSet traceFlags=new com.sap.vmc.core.monitor.vm.VmTraceFlagsSet();

    VmStateInfoImpl(DiagBufReader reader) throws IOException {
        reader.readNodeStart("VmStateInfo");

        this.vmIndex = reader.readInt();
        this.pid=reader.readInt();
        this.type = reader.readInt();
        this.state=2;
        int flag;
        // trace flag list is terminated by -1
        while ( (flag=reader.readInt()) != -1 ) {
            if (com.sap.vmc.core.monitor.vm.VmTraceFlagsSet.isValidFlag(flag)) { // the VM may know newer flags
                traceFlags.setFlag(flag);
            }
        }
        reader.readNodeEnd("VmStateInfo");
    }

    /**
     * Constructor. Retrieves the VM state from stream.
     *
     * @param stream the input stream with the state data
     *
     * @throws IOException if input information can not be extracted from
     * stream
     */
    public VmStateInfoImpl(DataInputStream stream) throws IOException {
        this.vmIndex = stream.readInt();
        pid=stream.readInt();
        this.type = stream.readInt();
        this.state=2;
        int flag;
        // trace flag list is terminated by -1
        while ( (flag=stream.readInt()) != -1 ) {
            if (com.sap.vmc.core.monitor.vm.VmTraceFlagsSet.isValidFlag(flag)) { // the VM may know newer flags
                traceFlags.setFlag(flag);
            }
        }

    }

    /**
     * @return the vmIndex
     */
    @Override
    public int getVmIndex() {
        return vmIndex;
    }

    /**
     * @return always returns running state as abnormal states are not
     * supported
     */
    @Override
    public int getState() {
        return state;
    }

   /**
    * @return the type
    */
   @Override
    public int getType() {
        return type;
    }

   /**
     * @return the set of trace flags
     */
    @Override
    public com.sap.vmc.core.monitor.vm.VmTraceFlagsSet getTraceFlags() {
        return traceFlags;
    }

    /**
     * @return the program name, always null
     */
    @Override
    public String getProgramName() {
        return programName;
    }

    /**
     * @return the pid
     */
    @Override
    public int getPid() {
        return pid;
    }
}
