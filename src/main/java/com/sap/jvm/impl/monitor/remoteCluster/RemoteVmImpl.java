/*
 * Exposes one Vm over RMI by forwarding each remote method to the wrapped Vm and passing back its
 * result or exception unchanged. Construction exports the object through UnicastRemoteObject, with
 * default sockets or with the given client and server socket factories, so it can take calls once
 * a constructor returns. No state other than the wrapped Vm is kept, so validity checks and
 * concurrency behaviour are those of that Vm. Results that are not remote objects, such as the
 * string lists and the byte array, travel to clients as serialized copies.
 */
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

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;

/**
 * Defines the server side of the {@link RemoteVm} interface.
 */
public class RemoteVmImpl extends UnicastRemoteObject implements RemoteVm {
    
    /**
     * Fixed serialization id, needed because UnicastRemoteObject is Serializable.
     */
    private static final long serialVersionUID = -1945690024866413091L;
    /**
     * Every remote call is forwarded to this Vm; it is set only in the constructors and never
     * reassigned in this class.
     */
    private Vm vm;
    
    /**
     * Constructor that creates an instance of RemoteVmImpl
     * @param vm - the Vm instrumented for remote access
     * @throws RemoteException the exception is thrown when a {@link RemoteException} occurs during the object export.
     */
    protected RemoteVmImpl(Vm vm) throws RemoteException {
        // The implicit no-argument super constructor exports the object on an anonymous port with
        // default socket factories.
        this.vm = vm;        
    }
    
    protected RemoteVmImpl(Vm aVm, RMIClientSocketFactory csf, RMIServerSocketFactory ssf) throws RemoteException {
        // Port 0 lets the system choose the port. Connections to this object are made through csf
        // on the client side and accepted through ssf on the server side.
        super(0, csf, ssf);
        this.vm = aVm;
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#dumpHeap()
     */
    public void dumpHeap() throws InvalidVmException {
        // Runs in the server JVM; an InvalidVmException from vm reaches the RMI caller as declared
        // here.
        vm.dumpHeap();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#dumpHeap(java.lang.String)
     */
    public void dumpHeap(String fileNamePrefix) throws InvalidVmException {
        // The prefix is passed on as given; null or empty values are left to vm.
        vm.dumpHeap(fileNamePrefix);
    }

    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#exit(int)
     */
    public void exit(int exitCode) throws InvalidVmException {
        // The exit code is forwarded without any range check.
        vm.exit(exitCode);
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#forceGc()
     */
    public void forceGc() throws InvalidVmException {
        vm.forceGc();
    }

    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#forceMaxGc()
     */
    public void forceMaxGc() throws InvalidVmException {
        vm.forceMaxGc();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#dumpGcHistory()
     */
    public void dumpGcHistory() throws InvalidVmException {
        vm.dumpGcHistory();
    }

    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#dumpClassStatistic()
     */
    public void dumpClassStatistic() throws InvalidVmException  {
        vm.dumpClassStatistic();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#dumpDetailedClassStatistic()
     */
    public void dumpDetailedClassStatistic() throws InvalidVmException {
        vm.dumpDetailedClassStatistic();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#getClassStatistic()
     */
    public ArrayList<String> getClassStatistic() throws InvalidVmException {
        // The list is built by vm and, for remote callers, serialized by value, so changes a
        // client makes to it never reach the server.
        return vm.getClassStatistic();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#getDetailedClassStatistic()
     */
    public ArrayList<String> getDetailedClassStatistic() throws InvalidVmException {
        return vm.getDetailedClassStatistic();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#dumpCodeblobs(String, boolean)
     */
    public void dumpCodeblobs(String filter, boolean details) throws InvalidVmException, RemoteException {
        // The filter and details flag are forwarded unchanged; no filtering happens in this class.
        vm.dumpCodeblobs(filter, details);
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#getCodeblobs(String, boolean)
     */
    public ArrayList<String> getCodeblobs(String filter, boolean details) throws InvalidVmException, RemoteException {
        // Takes the same arguments as dumpCodeblobs but returns the lines to the caller, whereas
        // dumpCodeblobs returns nothing.
        return vm.getCodeblobs(filter, details);
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#dumpHsErrorInfo()
     */
    public void dumpHsErrorInfo() throws InvalidVmException, RemoteException {
        vm.dumpHsErrorInfo();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#dumpSymbolInfo()
     */
    public void dumpSymbolInfo() throws InvalidVmException, RemoteException {
        vm.dumpSymbolInfo();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#dumpSafepointState()
     */
    public void dumpSafepointState() throws InvalidVmException, RemoteException {
        vm.dumpSafepointState();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#dumpDllInformation()
     */
    public void dumpDllInformation() throws InvalidVmException {
        vm.dumpDllInformation();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#getDllInformation()
     */
    public ArrayList<String> getDllInformation() throws InvalidVmException {
        // Returns the lines that dumpDllInformation returns nothing for; remote callers receive a
        // copy of the list.
        return vm.getDllInformation();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#getDebugInfo()
     */
    public VmDebugInfo getDebugInfo() throws InvalidVmException {
        return vm.getDebugInfo();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#getProfilingInfo()
     */
    public VmProfilingInfo getProfilingInfo() throws InvalidVmException {
        return vm.getProfilingInfo();
    }

    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#getMemoryInfo()
     */
    public VmMemoryInfo getMemoryInfo() throws InvalidVmException {
        return vm.getMemoryInfo();
    }

    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#getStateInfo()
     */
    public VmStateInfo getStateInfo() throws InvalidVmException {
        return vm.getStateInfo();
    }

    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#getStartInfo()
     */
    public VmStartInfo getStartInfo() throws InvalidVmException {
        return vm.getStartInfo();
    }

    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#getTimeInfo()
     */
    public VmTimeInfo getTimeInfo() throws InvalidVmException {
        return vm.getTimeInfo();
    }

    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#getTraceFlags()
     */
    public VmTraceFlagsSet getTraceFlags() throws InvalidVmException {
        return vm.getTraceFlags();
    }

    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#getVmIndex()
     */
    public int getVmIndex() {
        // Unlike most methods here it declares no InvalidVmException; toString uses it together
        // with encode.
        return vm.getVmIndex();
    }

    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#encode()
     */
    public String encode() {
        return vm.encode();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#getVmSnapshot()
     */
    public VmSnapshot getVmSnapshot() throws InvalidVmException {
        return vm.getVmSnapshot();
    }

    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#isValid()
     */
    public boolean isValid() {
        // Lets a client check validity before calls that declare InvalidVmException.
        return vm.isValid();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#printStackDump()
     */
    public void printStackDump() throws InvalidVmException {
        vm.printStackDump();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#printStackDump(String)
     */
    public void printStackDump(String outputStream) throws InvalidVmException {
        // The String parameter named outputStream is passed on to vm unchanged.
        vm.printStackDump(outputStream);
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#getStackDump()
     */
    public ArrayList<String> getStackDump() throws InvalidVmException {
        // Remote callers get a copy of the stack dump lines taken at the time of the call.
        return vm.getStackDump();
    }

    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#setDefaultDebugPortRange(PortRange)
     */
    public void setDefaultDebugPortRange(PortRange portRange) throws InvalidVmException {
        // The range object is forwarded as is, with no validation here;
        // setDefaultProfilingPortRange works the same way.
        vm.setDefaultDebugPortRange(portRange);
    }

    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#setDefaultProfilingPortRange(PortRange)
     */
    public void setDefaultProfilingPortRange(PortRange portRange) throws InvalidVmException {
        vm.setDefaultProfilingPortRange(portRange);
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#setTraceFlags(com.sap.jvm.monitor.vm.VmTraceFlagsSet)
     */
    public void setTraceFlags(VmTraceFlagsSet traceFlags) throws InvalidVmException {
        vm.setTraceFlags(traceFlags);
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#startDebug(com.sap.jvm.monitor.vm.SuspendPolicy)
     */
    public void startDebug(SuspendPolicy policy) throws InvalidVmException {
        // The suspend policy is forwarded unchanged; startLocalDebug differs only in the vm method
        // it calls.
        vm.startDebug(policy);
    }

    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#startLocalDebug(com.sap.jvm.monitor.vm.SuspendPolicy)
     */
    public void startLocalDebug(SuspendPolicy policy) throws InvalidVmException {
        vm.startLocalDebug(policy);
    }

    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#stopDebug()
     */
    public void stopDebug() throws InvalidVmException {
        vm.stopDebug();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#startProfiling()
     */
    public void startProfiling() throws InvalidVmException {
        // Starting and stopping profiling are plain forwards; matching each start with a stop is
        // left to the client.
        vm.startProfiling();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#stopProfiling()
     */
    public void stopProfiling() throws InvalidVmException {
        vm.stopProfiling();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#getHsErrorInfo()
     */
    public ArrayList<String> getHsErrorInfo() throws InvalidVmException, RemoteException {
        return vm.getHsErrorInfo();
    }

    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#getSymbolInfo()
     */
    public ArrayList<String> getSymbolInfo() throws InvalidVmException, RemoteException {
        return vm.getSymbolInfo();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#getSymbolInfo(int)
     */
    public ArrayList<String> getSymbolInfo(int maxNumber) throws InvalidVmException, RemoteException {
        // maxNumber is forwarded without bounds checks, so zero or negative values are for vm to
        // interpret.
        return vm.getSymbolInfo(maxNumber);
    }

    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#getGcHistory()
     */
    public ArrayList<String> getGcHistory() throws InvalidVmException, RemoteException {
        return vm.getGcHistory();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#getFlightrecorder(int)
     */
    public ArrayList<String> getFlightrecorder(int numLastEntries) throws InvalidVmException, RemoteException {
        // numLastEntries is passed through without checks.
        return vm.getFlightrecorder(numLastEntries);
    }
    
    /**
     * Returns <code>true</code>, if this operation is available for this VM.
     * @param operation - the MonitorOperation which should be checked
     * @return indicator if this operation is supported.
     */
    public boolean supportsOperation(MonitorOperation operation) throws InvalidVmException, RemoteException {
        // The answer comes from vm for the wrapped VM; nothing is decided in this class.
        return vm.supportsOperation(operation);        
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#startAttachServer()
     */
    public void startAttachServer() throws InvalidVmException, RemoteException {
        vm.startAttachServer();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#attachServerIsStarted()
     */
    public boolean attachServerIsStarted() throws InvalidVmException, RemoteException {
        // Can be used after startAttachServer to confirm the start; both methods are plain
        // forwards.
        return vm.attachServerIsStarted();
    }
    
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#performOperation(MonitorOperation, java.lang.String[])
     */
    public ArrayList<String> performOperation(MonitorOperation operation, String... args) throws InvalidVmException, RemoteException {
        // The varargs array is handed on as one array. A Java caller passing no args produces an
        // empty array, not null, and for remote callers the array is serialized with the call.
        return vm.performOperation(operation, args);        
    }

    @Override
    public String toString() {
        // Calls vm twice, so the text always reflects the wrapped VM at that moment. For example,
        // index 3 with encoding abc gives "[VM index=3, encoded=abc]".
        return "[VM index=" + vm.getVmIndex() + ", encoded=" + vm.encode() + "]";
    }

    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.vm.Vm#retrieveCompleteGcHistory()
     */
    public byte [] retrieveCompleteGcHistory() throws InvalidVmException, RemoteException {
        // Returns raw bytes rather than text lines; the whole array is serialized to a remote
        // client in one call.
        return vm.retrieveCompleteGcHistory();
    }
    
}
