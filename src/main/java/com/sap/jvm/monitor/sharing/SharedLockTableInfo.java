package com.sap.jvm.monitor.sharing;

import com.sap.jvm.monitor.DiagProvider;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Used to obtain information about the shared locks that live in a pool.
 *
 * @deprecated This class is no longer supported (SMP)
 */
@Deprecated
public class SharedLockTableInfo {
	private SharedLockInfo[] locks = new SharedLockInfo[0];
	
	private SharedLockTableInfo() {
	}

	/**
	 * Gets the current shared lock table. Obsolete
	 * 
	 * @return an empty shared lock table
	 */
	public static SharedLockTableInfo get() {
		return new SharedLockTableInfo();
	}
	
	/**
	 * Gets the shared lock table. Obsolete
	 * 
	 * @param diagProv the DiagProvider to communicate with the VM
	 * 
	 * @throws IOException if an I/O error occurs while communicating with the VM
	 * @return an empty shared lock table
	 */
	public static SharedLockTableInfo get(DiagProvider diagProv) throws IOException {
		return new SharedLockTableInfo();
	}

	/**
	 * Gets information about all shared locks that the shared lock table holds.
	 * @return information about all shared locks
	 */
	public SharedLockInfo[] getSharedLockInfo() {
		return locks;
	}
	
	public String toString() {
		return "SharedLockTableInfo[locks=" + locks.length + "]";
	}
	
	public void dumpTo(PrintStream p) {
		p.println(this);
		for (int i = 0; i < locks.length; i++) {
			p.println("  " + locks[i]);
		}
	}
}
