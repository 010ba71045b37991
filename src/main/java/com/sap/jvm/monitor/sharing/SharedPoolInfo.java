package com.sap.jvm.monitor.sharing;

import com.sap.jvm.monitor.DiagProvider;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Used to obtain a pool's runtime information.
 *
 * @deprecated This class is no longer supported (SMP)
 */
@Deprecated
public class SharedPoolInfo {
	private SharedLockTableInfo lockTable;
	private SharedClosureTableInfo closureTable;
	
	public static SharedPoolInfo get() {
		SharedPoolInfo poolInfo = new SharedPoolInfo();
		poolInfo.lockTable = SharedLockTableInfo.get();
		poolInfo.closureTable = SharedClosureTableInfo.get();
		return poolInfo;
	}

	/**
	 * Gets the current shared pool information.
	 * 
	 * @param diagProv the DiagProvider to communicate with the VM
	 * 
	 * @throws IOException if an I/O error occurs while communicating with the VM
	 * @return the current shared pool information
	 */
	public static SharedPoolInfo get(DiagProvider diagProv) throws IOException {
		SharedPoolInfo poolInfo = new SharedPoolInfo();
		poolInfo.lockTable = SharedLockTableInfo.get(diagProv);
		poolInfo.closureTable = SharedClosureTableInfo.get(diagProv);
		return poolInfo;
	}
		
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "SharedPool[lockTable=" + lockTable.getSharedLockInfo().length + ", closureTable=" + closureTable.getSharedClosureInfo().length + "]";
	}
	
	public void dumpTo(PrintStream p) {
		p.println(this);
		lockTable.dumpTo(p);
		closureTable.dumpTo(p);
	}
}
