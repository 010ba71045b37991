/*
 * Decodes monitor records from a DiagBufReader and exposes them. readMonitorInfos reads an outer
 * "MonitorInfo" node whose start call yields the record count, then builds that many
 * MonitorInfoImpl objects. Each one reads its own nested "MonitorInfo" node: name, address, owner
 * id, then count-prefixed lists of locking and waiting thread ids. Ids are stored in the buffer as
 * longs and narrowed to int. The AsString methods turn ids into thread names through
 * VmInfo.getThreadStateInfo each time they are called, rather than when the record is read.
 */
package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.vmc.core.monitor.vm.MonitorInfo;
import com.sap.vmc.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * Class implementing {@link MonitorInfo}.
 * 
 * @deprecated For internal use only
 */
@SuppressWarnings("javadoc")
@Deprecated
public class MonitorInfoImpl implements MonitorInfo {

    private final String monitorName;
    private final long address;
    private final int owner;
    private final int[] lockingThreads;
    private final int[] waitingThreads;

    /**
     * Reads all monitor infos from DiagBufReader
     * @param reader
     * @return array of MonitorInfoImpl
     * @throws IOException
     */
    public static MonitorInfoImpl[] readMonitorInfos(DiagBufReader reader) throws IOException {

        // The count returned by readNodeStart sizes the array; a count of zero yields an empty
        // array, and the end marker is still read.
        int nrOfMonitors = reader.readNodeStart("MonitorInfo");
        MonitorInfoImpl[] result = new MonitorInfoImpl[nrOfMonitors];
        for (int i = 0; i < nrOfMonitors; i++) {
            result[i] = new MonitorInfoImpl(reader);
        }
        reader.readNodeEnd("MonitorInfo");

        return result;
    }

    /**
     * Constructor, reading the data from DiagBufReader
     * @param reader
     * @throws IOException
     */
    MonitorInfoImpl(DiagBufReader reader) throws IOException {
        // Each record has its own node with the same name as the outer one, nested inside it.
        reader.readNodeStart("MonitorInfo");

        monitorName = reader.readString();
        address = reader.readLong();
        // The cast keeps only the low 32 bits of the long; getOwnerAsString treats -1 as meaning
        // no owner.
        owner = (int) reader.readLong();

        // Each thread list starts with an int count, while each id in it is read as a long and
        // narrowed the same way as the owner.
        int nrOfLockingThreads = reader.readInt();
        lockingThreads = new int[nrOfLockingThreads];
        for (int i = 0; i < nrOfLockingThreads; i++) {
            lockingThreads[i] = (int) reader.readLong();
        }

        int nrOfWaitingThreads = reader.readInt();
        waitingThreads = new int[nrOfWaitingThreads];
        for (int i = 0; i < nrOfWaitingThreads; i++) {
            waitingThreads[i] = (int) reader.readLong();
        }

        reader.readNodeEnd("MonitorInfo");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.MonitorInfo#getMonitorName()
     */
    public String getMonitorName() {
        return monitorName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.MonitorInfo#getAddress()
     */
    public long getAddress() {
        return address;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.MonitorInfo#getOwner()
     */
    public int getOwner() {
    	return owner;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.MonitorInfo#getOwnerAsString()
     */
    public String getOwnerAsString() {
    	// With no owner there is no thread to look up, so null is returned instead of a name.
    	if (owner == -1) {
    		return null;
    	}
    	// The name is looked up on every call and is not cached in this object.
    	return com.sap.vmc.core.monitor.vm.VmInfo.getThreadStateInfo(owner).getThreadName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.MonitorInfo#getWaitingThreads()
     */
    public int[] getWaitingThreads() {
        // A copy, so changes by the caller cannot alter the stored ids.
        return waitingThreads.clone();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.MonitorInfo#getWaitingThreadsAsString()
     */
    public String[] getWaitingThreadsAsString() {
    	return getIdsAsStrings(waitingThreads);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.MonitorInfo#getLockingThreads()
     */
    public int[] getLockingThreads() {
        return lockingThreads.clone();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.MonitorInfo#getLockingThreadsAsString()
     */
    public String[] getLockingThreadsAsString() {
    	return getIdsAsStrings(lockingThreads);
    }

	/**
	 * Does one lookup per id and keeps the input order; an empty array gives an empty result.
	 * Unlike getOwnerAsString, no id is special-cased, so a -1 entry is passed to the lookup
	 * as-is.
	 */
	private static String[] getIdsAsStrings(int[] ids) {
		String[] result = new String[ids.length];
		for(int i=0; i<ids.length;i++){
			result[i] = com.sap.vmc.core.monitor.vm.VmInfo.getThreadStateInfo(ids[i]).getThreadName();
		}
    	return result;
	}    
    
}
