package com.sap.jvm.impl.monitor.remoteCluster;

import com.sap.jvm.monitor.remoteCluster.RemoteVm;
import com.sap.jvm.monitor.vm.InvalidVmException;
import com.sap.jvm.monitor.vm.MonitorOperation;
import com.sap.jvm.monitor.vm.PortRange;
import com.sap.jvm.monitor.vm.SuspendPolicy;
import com.sap.jvm.monitor.vm.Vm;
import com.sap.jvm.monitor.vm.VmDebugInfo;
import com.sap.jvm.monitor.vm.VmMemoryInfo;
import com.sap.jvm.monitor.vm.VmProfilingInfo;
import com.sap.jvm.monitor.vm.VmSnapshot;
import com.sap.jvm.monitor.vm.VmStartInfo;
import com.sap.jvm.monitor.vm.VmStateInfo;
import com.sap.jvm.monitor.vm.VmTimeInfo;
import com.sap.jvm.monitor.vm.VmTraceFlagsSet;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;

/** The implementation of the <code>Vm</code> interface for
 *  <code>RemoteCluster</code>.
 */
public final class VmImpl implements Vm, Serializable {

    /** Serial version UID. */
    private static final long serialVersionUID = 
                                          1028496006167063720L;

    /** <code>RemoteVm</code> object. */
    private RemoteVm vm;

    /** Constructor.
     *  @param vm - The <code>RemoteVm</code>-object. 
     */
    protected VmImpl(final RemoteVm vm) {
        this.vm = vm;
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void dumpHeap() throws InvalidVmException {
        try {
            vm.dumpHeap();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void dumpHeap(final String info) throws InvalidVmException {
        try {
            vm.dumpHeap(info);
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation. */
    public synchronized String encode() {
        try {
            return vm.encode();
        } catch (RemoteException re) {
            return "RemoteException occurred";
        }
    }    

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void exit(final int exitCode) throws InvalidVmException {
        try {
            vm.exit(exitCode);
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void forceGc() throws InvalidVmException {
        try {
            vm.forceGc();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void forceMaxGc() throws InvalidVmException {
        try {
            vm.forceMaxGc();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void dumpGcHistory() throws InvalidVmException {
        try {
            vm.dumpGcHistory();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void dumpClassStatistic() throws InvalidVmException {
        try {
            vm.dumpClassStatistic();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void dumpDetailedClassStatistic() 
                                    throws InvalidVmException {
        try {
            vm.dumpDetailedClassStatistic();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void dumpCodeblobs(final String methodName, 
                              final boolean showDetails) 
                                     throws InvalidVmException {
        try {
            vm.dumpCodeblobs(methodName, showDetails);
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void dumpHsErrorInfo() throws InvalidVmException {
        try {
            vm.dumpHsErrorInfo();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void dumpSymbolInfo() throws InvalidVmException {
        try {
            vm.dumpSymbolInfo();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void dumpSafepointState() throws InvalidVmException {
        try {
            vm.dumpSafepointState();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void dumpDllInformation() throws InvalidVmException {
        try {
            vm.dumpDllInformation();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore 
     *          or if debug info is not available.
     */
    public VmDebugInfo getDebugInfo() throws InvalidVmException {
        try {
            return vm.getDebugInfo();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore 
     *          or if profiling info is not available.
     */
    public VmProfilingInfo getProfilingInfo() throws InvalidVmException {
        try {
            return vm.getProfilingInfo();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore 
     *          or if memory info is not available.
     */
    public VmMemoryInfo getMemoryInfo() throws InvalidVmException {
        try {
            return vm.getMemoryInfo();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public VmStateInfo getStateInfo() throws InvalidVmException {
        try {
            return vm.getStateInfo();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public VmStartInfo getStartInfo() throws InvalidVmException {
        try {
            return vm.getStartInfo();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public VmTimeInfo getTimeInfo() throws InvalidVmException {
        try {
            return vm.getTimeInfo();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore 
     *          or if tracing is not available.
     */
    public VmTraceFlagsSet getTraceFlags() 
                               throws InvalidVmException {
        try {
            return vm.getTraceFlags();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation. */
    public int getVmIndex() {
        try {
            return vm.getVmIndex();
        } catch (RemoteException re) {
            return -1;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public VmSnapshot getVmSnapshot() throws InvalidVmException {
        try {
            return vm.getVmSnapshot();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation. */
    public boolean isValid() {
        try {
            return vm.isValid();
        } catch (Exception ex) {
            return false;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void printStackDump() throws InvalidVmException {
        try {
            vm.printStackDump();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void printStackDump(final String info) 
                                     throws InvalidVmException {
        try {
            vm.printStackDump(info);
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void setDefaultDebugPortRange(final PortRange range) 
                                     throws InvalidVmException {
        try {
            vm.setDefaultDebugPortRange(range);
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void setDefaultProfilingPortRange(final PortRange range) 
                                         throws InvalidVmException {
        try {
            vm.setDefaultProfilingPortRange(range);
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void setTraceFlags(final VmTraceFlagsSet traceFlags) 
                                     throws InvalidVmException {
        try {
            vm.setTraceFlags(traceFlags);
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void startDebug(final SuspendPolicy suspendPolicy) 
                                     throws InvalidVmException {
        try {
            vm.startDebug(suspendPolicy);
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void startLocalDebug(final SuspendPolicy suspendPolicy) 
                                            throws InvalidVmException {
        try {
            vm.startLocalDebug(suspendPolicy);
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void stopDebug() throws InvalidVmException {
        try {
            vm.stopDebug();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }      
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void startProfiling() throws InvalidVmException {
        try {
            vm.startProfiling();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }      
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void stopProfiling() throws InvalidVmException {
        try {
            vm.stopProfiling();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }      
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public void startAttachServer() throws InvalidVmException {
        try {
            vm.startAttachServer();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }      
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public boolean attachServerIsStarted() throws InvalidVmException {
        try {
            return vm.attachServerIsStarted();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }      
    }

    @Override
    public String toString() {
        return vm.toString();
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public ArrayList<String> getStackDump() 
                               throws InvalidVmException {
        try {
            return vm.getStackDump();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public ArrayList<String> getClassStatistic() 
                               throws InvalidVmException {
        try {
            return vm.getClassStatistic();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public ArrayList<String> getDetailedClassStatistic() 
                               throws InvalidVmException {
        try {
            return vm.getDetailedClassStatistic();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public ArrayList<String> getCodeblobs(final String methodName,
                                          final boolean showDetails) 
                               throws InvalidVmException {
        try {
            return vm.getCodeblobs(methodName, showDetails);
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public ArrayList<String> getDllInformation() 
                               throws InvalidVmException {
        try {
            return vm.getDllInformation();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public ArrayList<String> getHsErrorInfo() 
                               throws InvalidVmException {
        try {
            return vm.getHsErrorInfo();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public ArrayList<String> getSymbolInfo() 
                               throws InvalidVmException {
        try {
            return vm.getSymbolInfo();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public ArrayList<String> getSymbolInfo(final int maxNumber) 
                               throws InvalidVmException {
        try {
            return vm.getSymbolInfo(maxNumber);
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public ArrayList<String> getGcHistory() 
                               throws InvalidVmException {  
        try {
            return vm.getGcHistory();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
     public ArrayList<String> getFlightrecorder(final int numLastEntries)
                          throws InvalidVmException {
        try {
            return vm.getFlightrecorder(numLastEntries);
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public boolean supportsOperation(final MonitorOperation op) 
                                     throws InvalidVmException {
        try {
            return vm.supportsOperation(op);
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if the corresponding virtual
     *          machine does not exist anymore or if the operation is 
     *          not supported by the corresponding virtual machine. 
     *          See {@link #supportsOperation(MonitorOperation)}.
     */
    public ArrayList<String> performOperation(final MonitorOperation op,
                                              final String... args) 
                                     throws InvalidVmException {
        try {
            return vm.performOperation(op, args);
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }

    /** Implementation.
     *  @throws InvalidVmException if virtual
     *          machine does not exist anymore.
     */
    public byte[] retrieveCompleteGcHistory() 
       throws InvalidVmException {
        try {
            return vm.retrieveCompleteGcHistory();
        } catch (RemoteException re) {
            InvalidVmException ive 
               = new InvalidVmException(this, "RemoteException occurred");
            ive.initCause(re);
            throw ive;
        }
    }
}
