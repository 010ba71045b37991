/*
 * Stand-in for the SAP JVM host: the SAP JVM's attach side, as com.sap.jvm.impl.monitor.AttachVM uses
 * it from the boot class path, which does not see module jdk.attach (the application class loader
 * still gets the JDK's own). Attaches to a stand-in JVM of this host: this one or another.
 */
package com.sun.tools.attach;

import java.io.IOException;

import sapjvm.standin.AttachListener;
import sun.tools.attach.HotSpotVirtualMachine;

public abstract class VirtualMachine {

	protected VirtualMachine() {
	}

	/** AttachNotSupportedException if pid is no stand-in JVM of this host. */
	public static VirtualMachine attach(String pid) throws AttachNotSupportedException, IOException {
		try {
			if (AttachListener.isVm(Integer.parseInt(pid))) {
				return new HotSpotVirtualMachine(Integer.parseInt(pid));
			}
		} catch (NumberFormatException e) {
			// no pid
		}
		throw new AttachNotSupportedException();
	}

	public abstract void detach() throws IOException;
}
