package com.sap.jvm.monitor.sharing;

import com.sap.vmc.util.diag.DiagBufReader;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Used to get information about a closure's shared block.
 *
 * @deprecated This class is no longer supported (SMP)
 */
@Deprecated
public class SharedBlockInfo {
	/**
	 * Used to get information about a shared block's reference.
	 * @deprecated This class is no longer supported (SMP)
	 */
	@Deprecated
	public static class ReferenceInfo {
		String domainName;
		String name;
		int version;
		
		ReferenceInfo(String fullName, int version) {
			this.name = fullName.substring(fullName.lastIndexOf('/') + 3);
			this.domainName = fullName.substring(0, fullName.lastIndexOf('/'));
			this.version = version;
		}

		/**
		 * Gets the name of the domain for this reference.
		 * @return the name of the domain for this reference
		 */
		public String getDomainName() {
			return domainName;
		}
		
		/**
		 * Gets the name of this reference.
		 * @return the name of this reference
		 */
		public String getName() {
			return name;
		}
		
		/**
		 * Gets the version of the shared object that this reference uses.
		 * @return the version of the shared object that this reference uses
		 */
		public int getVersion() {
			return version;
		}
		
		public String toString() {
			return "ReferenceInfo[domainName=" + domainName + ", name=" + name + ", version=" + version + "]";
		}
	}
	
	private int version;
	private int size;
	private boolean markedForDeletion;
	private ReferenceInfo[] references;
	
	/**
	 * Convenience constructor that allows {@link SharedBlockInfo} to read this information 
	 * from the DiagBufReader tree. 
	 * 
	 * @param reader the DiagBufReader that is positioned at the top level node of the shared block
	 */
	SharedBlockInfo(DiagBufReader reader) throws IOException {
		int keyLen = reader.readNodeStart("SHAREDBLOCK");
		references = new ReferenceInfo[(keyLen - 4) / 2];
		version = reader.readInt();
		size = reader.readInt();
		markedForDeletion = reader.readBoolean();
		
		for (int i = 0; i < references.length; i++) {
			references[i] = new ReferenceInfo(reader.readString(), reader.readInt());
		}
		
		reader.readNodeEnd("SHAREDBLOCK");
	}
	
	/**
	 * Gets the version of this shared block.
	 * @return the version of this shared block
	 */
	public int getVersion() {
		return version;
	}
	
	/**
	 * Gets the size (in bytes) of this closure's shared block.
	 * @return the size (in bytes) of this closure's shared block
	 */
	public int getSize() {
		return size;
	}
	
	/**
	 * Gets whether this shared block is marked for deletion.
	 * @return whether this shared block is marked for deletion
	 */
	public boolean isMarkedForDeletion() {
		return markedForDeletion;
	}

	/**
	 * Gets references to this shared block.
	 * @return references to this shared block
	 */
	public ReferenceInfo[] getReferences() {
		return references;
	}
	
	public String toString() {
		return "SharedBlockInfo[version=" + version + ", size=" + size + ", deleted=" + markedForDeletion + ", references=" + references.length + "]";
	}
	
	public void dumpTo(PrintStream p) {
		p.println("    " + this);
		for (int i = 0; i < references.length; i++) {
			p.println("        " + references[i]);
		}
	}
}
