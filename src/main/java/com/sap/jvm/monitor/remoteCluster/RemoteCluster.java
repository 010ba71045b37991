package com.sap.jvm.monitor.remoteCluster;

import com.sap.jvm.monitor.cluster.ClusterInfo;
import com.sap.jvm.monitor.vm.Vm;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Contains methods to get informations about VMs and their endpoints (RemoteVm)
 * 
 *
 */
public interface RemoteCluster extends Remote {
  /**
   * Name to be registered in RMI registry
   */
  public static final String rmiName = "RemoteCluster";
  
  /**
   * Returns cluster information.
   * @return cluster information
   * @throws RemoteException if a RemoteException occurs
   */
  public ClusterInfo[] getClusterInfo() throws RemoteException;
  
  /**
   * Get an endpoint to vm structure;
   * @param vmIndex The index on which this endpoint should be constructed.
   * @return the remote vm endpoint
   * @throws RemoteException if a RemoteException occurs
   */
  public RemoteVm getVm(int vmIndex) throws RemoteException;
  
  /**
   * Get endpoints to vm structure;
   * @param vmIndex The index on which the endpoints should be constructed.
   * @return the remote vm endpoints
   * @throws RemoteException if a RemoteException occurs
   */
  public RemoteVm[] getVms(int vmIndex) throws RemoteException;
  
  /**
   * Get corresponding Vm instance; 
   * @param remoteVm The RemoteVm endpoint instance
   * @return the corresponding Vm instance
   * @throws RemoteException if a RemoteException occurs
   */
  public Vm getVm(RemoteVm remoteVm) throws RemoteException;
  
  /**
   * Get corresponding Vm instances;
   * @param remoteVms The RemoteVm endpoint instances
   * @return the corresponding Vm instances
   * @throws RemoteException if a RemoteException occurs
   */
  public Vm[] getVms(RemoteVm[] remoteVms) throws RemoteException;
}
