package com.sap.jvm.impl.monitor.remoteCluster;

import com.sap.jvm.monitor.cluster.Cluster;
import com.sap.jvm.monitor.cluster.ClusterInfo;
import com.sap.jvm.monitor.remoteCluster.RemoteCluster;
import com.sap.jvm.monitor.remoteCluster.RemoteVm;
import com.sap.jvm.monitor.vm.Vm;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * Defines the server side of the {@link RemoteCluster} interface.
 */
public class RemoteClusterImpl extends UnicastRemoteObject implements RemoteCluster {
    
    private static final long serialVersionUID = -8403518818925056971L;

    private RMIClientSocketFactory csf;
    private RMIServerSocketFactory ssf;
    
    /**
     * @throws RemoteException the exception is thrown when a {@link RemoteException} occurs during the object export.
     */
    public RemoteClusterImpl() throws RemoteException {
    }
    
    /**
     * Constructor that creates an instance of RemoteClusterImpl
     * @param csf - the client socket factory for each call has assign a socket / port which connects to the client.
     * @param ssf - the server socket factory for each call has assign a socket / port which listen to a request from the client.
     * @throws RemoteException the exception is thrown when a {@link RemoteException} occurs during the object export.
     */
    public RemoteClusterImpl(RMIClientSocketFactory csf, RMIServerSocketFactory ssf) throws RemoteException {
        super(0, csf, ssf);
        this.csf=csf;
        this.ssf=ssf;
    }
       
    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.cluster.Cluster#getClusterInfo()
     */
    public ClusterInfo[] getClusterInfo() {
        return Cluster.getClusterInfo();
    }

    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.remoteCluster.RemoteCluster#getVm(int)
     */
    public RemoteVm getVm(int processId) throws RemoteException {
        Vm vm = Cluster.getVm(processId);
        if (vm != null) {
            return new RemoteVmImpl(vm, csf, ssf);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.sap.jvm.monitor.remoteCluster.RemoteCluster#getVms(int)
     */
    public RemoteVm[] getVms(int clusteredSystemInstance) throws RemoteException {
        Vm[] vms = Cluster.getVms(clusteredSystemInstance);
        RemoteVm[] remoteVms = new RemoteVm[vms.length];
        for (int i=0; i<vms.length; i++) {
            remoteVms[i]=new RemoteVmImpl(vms[i], csf, ssf);
        }
        return remoteVms;
    }
    
    public Vm getVm(RemoteVm remoteVm) {
        Vm vm=null;
        if (remoteVm !=null) {
            vm=new VmImpl(remoteVm);
        }
        return vm;
    }
    
    public Vm[] getVms(RemoteVm[] remoteVms) {
        Vm[] vms=new Vm[remoteVms.length];
        for (int i=0; i<remoteVms.length; i++) {
            vms[i]=new VmImpl(remoteVms[i]);
        }
        return vms;        
    }

}
