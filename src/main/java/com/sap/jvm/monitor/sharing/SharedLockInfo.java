package com.sap.jvm.monitor.sharing;

import com.sap.vmc.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * Used to obtain information about a shared lock.
 *
 * @deprecated This class is no longer supported (SMP)
 */
@Deprecated
public class SharedLockInfo {
	private String fullName;
	private String domainName;
	private String name;
	
	SharedLockInfo(DiagBufReader reader) throws IOException {
		reader.readNodeStart("SHAREDLOCK");
		fullName = reader.readString();
		reader.readNodeEnd("SHAREDLOCK");
		
		this.name = fullName.substring(fullName.lastIndexOf('/') + 3);
		this.domainName = fullName.substring(0, fullName.lastIndexOf('/'));
	}
	
	/**
	 * Gets the name of the domain for this lock.
	 * @return the name of the domain for this lock
	 */
	public String getDomainName() {
		return domainName;
	}
	
	/**
	 * Gets the name of this lock.
	 * @return the name of this lock
	 */
	public String getName() {
		return name;
	}
	
	public String toString() {
		return "SharedLockInfo[domainName=" + domainName + ", name=" + name + "]";
	}
}
