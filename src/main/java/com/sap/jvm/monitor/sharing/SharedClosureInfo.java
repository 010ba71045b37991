package com.sap.jvm.monitor.sharing;

import com.sap.jvm.monitor.DiagProvider;
import com.sap.vmc.core.sharing.SharedClosure;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Used to obtain information about a shared closure.
 *
 * @deprecated This class is no longer supported (SMP)
 */
@Deprecated
public class SharedClosureInfo {
	private String domainName;
	private String name;
	private boolean isCopyOnly;
	private SharedBlockInfo[] blocks = new SharedBlockInfo[0];
	
	private SharedClosureInfo() {
	}

	/**
	 * Gets the closure specified by the {@link SharedClosure}
	 * instance. Obsolete
	 * @param closure the {@link SharedClosure} instance specifying the closure
	 * 
	 * @return always null
	 */
	public static SharedClosureInfo get(SharedClosure closure) {
		return null;
	}
	
	/**
	 * Gets the closure specified by the {@link SharedClosureTableInfo.NameInfo}
	 * instance. Obsolete
	 * @param nameInfo the closure's name
	 * 
	 * @return always null
	 */
	public static SharedClosureInfo get(SharedClosureTableInfo.NameInfo nameInfo) {
		return null;
	}
	
	/**
	 * Gets the closure specified by the {@link SharedClosure} instance. Obsolete
	 * @param diagProv the DiagProvider from which to get the diag info
	 * @param closure the {@link SharedClosure} instance specifying the closure
	 * 
	 * @return an empty closure info
	 * @throws IOException if an I/O error occurs while communicating with the VM
	 */
	public static SharedClosureInfo get(DiagProvider diagProv, SharedClosure closure) throws IOException {
		return new SharedClosureInfo();
	}
	
	/**
	 * Gets the closure specified by the {@link SharedClosureTableInfo.NameInfo} instance. Obsolete
	 * @param diagProv the DiagProvider from which to get the diag info
	 * @param nameInfo the closure's name
	 * 
	 * @return an empty closure info
	 * @throws IOException if an I/O error occurs while communicating with the VM
	 */
	public static SharedClosureInfo get(DiagProvider diagProv, SharedClosureTableInfo.NameInfo nameInfo) throws IOException {
		return new SharedClosureInfo();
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

	/**
	 * Gets information about the shared blocks that belong to this closure.
	 * @return information about the shared blocks that belong to this closure
	 */
	public SharedBlockInfo[] getSharedBlocks() {
		return blocks;
	}
	
	public String toString() {
		return "SharedClosureInfo[domainName=" + domainName + ", name=" + name + ", isCopyOnly=" + isCopyOnly + ", blocks=" + blocks.length + "]";
	}
	
	public void dumpTo(PrintStream p) {
		p.println(this);
		for (int i = 0; i < blocks.length; i++) {
			blocks[i].dumpTo(p);
		}
	}
}
