/*
 * Stand-in for the SAP JVM host: the SAP JVM's attach side (see com.sun.tools.attach.VirtualMachine):
 * a VM attached to, which answers the operations of the SAP JVM's attach listener
 * (sapjvm.standin.AttachListener).
 */
package sun.tools.attach;

import com.sun.tools.attach.VirtualMachine;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import sapjvm.standin.AttachListener;

public final class HotSpotVirtualMachine extends VirtualMachine {

	private final int pid;

	public HotSpotVirtualMachine(int pid) {
		this.pid = pid;
	}

	@Override
	public void detach() {
	}

	/** The VM's answer to an operation (a MonitorOperation id) with its arguments; IOException for one it does not answer. */
	InputStream executeCommand(String cmd, Object... args) throws IOException {
		return new ByteArrayInputStream(AttachListener.execute(pid, cmd, Arrays.copyOf(args, args.length, String[].class)));
	}
}
