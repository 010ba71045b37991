package com.sap.jvm.monitor.sharing;

import com.sap.jvm.monitor.DiagProvider;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Used to obtain information about the shared closures that live in 
 * that pool.
 *
 * @deprecated This class is no longer supported (SMP)
 */
@Deprecated
public class SharedClosureTableInfo {
	/**
	 * Maintains information about a closure's name.
	 * @deprecated This class is no longer supported (SMP)
	 */
	@Deprecated
	public static class NameInfo {
		String fullName;
		String domainName;
		String name;
		boolean isCopyOnly;
		
		NameInfo(String fullName, boolean isCopyOnly) {
			this.fullName = fullName;
			this.name = fullName.substring(fullName.lastIndexOf('/') + 3);
			this.domainName = fullName.substring(0, fullName.lastIndexOf('/'));
			this.isCopyOnly = isCopyOnly;
		}

		/**
		 * Gets the name of the domain for this closure.
		 * @return the name of the domain for this closure
		 */
		public String getDomainName() {
			return domainName;
		}
		
		/**
		 * Gets the name of this closure.
		 * @return the name of this closure
		 */
		public String getName() {
			return name;
		}
		
		/**
		 * Gets whether this closure is copy-only.
		 * @return whether this closure is copy-only
		 */
		public boolean isCopyOnly() {
			return isCopyOnly;
		}
		
		public String toString() {
			return "NameInfo[domainName=" + domainName + ", name=" + name + ", isCopyOnly=" + isCopyOnly + "]";
		}
	}

	private SharedClosureInfo[] closures = new SharedClosureInfo[0];
	
	private SharedClosureTableInfo() {
	}

	/**
	 * Gets the current shared closure table. Obsolete
	 * 
	 * @return an empty shared closure table
	 */
	public static SharedClosureTableInfo get() {
		return new SharedClosureTableInfo();
	}

	/**
	 * Gets the current shared closure table. Obsolete
	 * @param diagProv the DiagProvider to communicate with the VM
	 * 
	 * @throws IOException if an I/O error occurs while communicating with the VM
	 * @return an empty shared closure table
	 */
	public static SharedClosureTableInfo get(DiagProvider diagProv) throws IOException {
		return new SharedClosureTableInfo();
	}
	
	/**
	 * Gets names of all shared closures that exist at the time of the request.
	 * This method returns immediately. Obsolete
	 * 
	 * @return an empty array
	 */
	public static NameInfo[] getNames() {
		return new NameInfo[0];
	}
	
	/**
	 * Gets names of all shared closures that exist at the time of the request. Obsolete
	 * @param diagProv the DiagProvider to communicate with the VM
	 * 
	 * @throws IOException if an I/O error occurs while communicating with the VM
	 * @return an empty array
	 */
	public static NameInfo[] getNames(DiagProvider diagProv) throws IOException {
		return new NameInfo[0];
	}

	/**
	 * Gets diagnosis information about all shared closures that this shared closure table holds.
	 * @return diagnosis information about all shared closures
	 */
	public SharedClosureInfo[] getSharedClosureInfo() {
		return closures;
	}
	
	public String toString() {
		return "SharedClosureTableInfo[closures=" + closures.length + "]";
	}
	
	public void dumpTo(PrintStream p) {
		p.println(this);
		for (int i = 0; i < closures.length; i++) {
			p.println("  " + closures[i]);
			SharedBlockInfo[] blocks = closures[i].getSharedBlocks();
			for (int j = 0; j < blocks.length; j++) {
				p.println("    " + blocks[j]);
			}
		}
	}
}
