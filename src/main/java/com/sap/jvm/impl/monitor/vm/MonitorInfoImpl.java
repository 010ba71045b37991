package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.monitor.vm.MonitorInfo;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * Implementation of the {@link MonitorInfo} interface.
 * Note: This class should not be used directly but is used through the
 * {@link com.sap.jvm.monitor.vm.VmInfo} class. 
 */
public class MonitorInfoImpl implements MonitorInfo {
  private final String monitorName;
  private final long address;
  private final long owner;
  private final long[] lockingThreads;
  private final long[] waitingThreads;
  
  /**
   * Get the monitor informations readable from the buffer reader. 
   * This factory method expects the buffer reader to be positioned 
   * on a monitor info node start in the buffer.  
   * 
   * @param reader the buffer reader
   * 
   * @return MonitorInfo array
   */
  public static MonitorInfoImpl[] readMonitorInfos(DiagBufReader reader) throws IOException {
    int nrOfMonitors = reader.readNodeStart("MonitorInfo");
    MonitorInfoImpl[] result = new MonitorInfoImpl[nrOfMonitors];

    for (int i = 0; i < nrOfMonitors; i++) {
      result[i] = new MonitorInfoImpl(reader);
    }

    reader.readNodeEnd("MonitorInfo");

    return result;
  }
  
  /**
   * Create a MonitorInfo from a buffer reader.
   * Constructor to allocate a monitor info object from a diag buffer reader.
   * The reader is expeted to be positioned on a monitor info node.
   */
  MonitorInfoImpl(DiagBufReader reader) throws IOException {
    reader.readNodeStart("MonitorInfo");
    monitorName = reader.readString();
    address = reader.readLong();
    owner = reader.readLong();
    int nrOfLockingThreads = reader.readInt();
    lockingThreads = new long[nrOfLockingThreads];
    for (int i=0;i<nrOfLockingThreads;i++) {
      lockingThreads[i] = reader.readLong();
    }
    int nrOfWaitingThreads = reader.readInt();
    waitingThreads = new long[nrOfWaitingThreads];
    for (int i=0;i<nrOfWaitingThreads;i++) {
      waitingThreads[i] = reader.readLong();
    }
    reader.readNodeEnd("MonitorInfo");
  }  
  
  /**
   * {@inheritDoc}
   */
  public String getMonitorName() {
    return monitorName;
  }
  
  
  /**
   * {@inheritDoc}
   */
  public long getAddress() {
    return address;
  }

  /**
   * {@inheritDoc}
   */
  public long getOwner() {
    return owner;
  }
  
  /**
   * {@inheritDoc}
   */
  public String getOwnerAsString() {
    if (owner == -1) {
      return null;
    } else {
      return com.sap.jvm.monitor.vm.VmInfo.getThreadStateInfo(owner).getThreadName();
    }
  }

  /**
   * {@inheritDoc}
   */
  public long[] getWaitingThreads() {
    return (long[])waitingThreads.clone();
  }
  
  /**
   * {@inheritDoc}
   */
  public String[] getWaitingThreadsAsString() {
    return getIdsAsStrings(waitingThreads);
  }
  
  /**
   * {@inheritDoc}
   */
  public long[] getLockingThreads() {
    return (long[])lockingThreads.clone();
  }
  
  /**
   * {@inheritDoc}
   */
  public String[] getLockingThreadsAsString() {
    return getIdsAsStrings(lockingThreads);
  }
  
  private static String[] getIdsAsStrings(long[] ids) {
    String[] result = new String[ids.length];
    for (int i=0;i<ids.length;i++) {
      result[i] = com.sap.jvm.monitor.vm.VmInfo.getThreadStateInfo(ids[i]).getThreadName();
    }
    return result;
  }
}
