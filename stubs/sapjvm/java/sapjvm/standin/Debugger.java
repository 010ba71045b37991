/*
 * Stand-in for the SAP JVM host: debugging on demand. The launcher loads the JDK's JDWP agent dormant
 * (onjcmd=y, loopback, any port); the first attach starts it as jcmd VM.start_java_debugging does.
 * Each attach then listens on a free port of the requested range (loopback only for a local
 * debugger) and relays the debugger's connection to JDWP; detach closes that listener and the
 * connection, after which JDWP waits again, unreachable.
 */
package sapjvm.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import jdk.internal.vm.VMSupport;

final class Debugger {

	private static ServerSocket listener;
	private static Socket debugger;
	private static boolean jdwpStarted;

	private Debugger() {
	}

	/** Starts listening on a free port of from..to (-1: the default range, else any free port). */
	static synchronized boolean attach(int from, int to, int suspendPolicy, boolean localOnly) {
		if (listener != null || suspendPolicy != 0 || !startJdwp()) {
			return false; // already attached; JDWP cannot suspend all threads when it starts on demand
		}
		if (from == -1) {
			from = VmNatives.debugFrom == -1 ? 0 : VmNatives.debugFrom;
			to = VmNatives.debugFrom == -1 ? 0 : VmNatives.debugTo;
		}
		for (int port = from; port <= to && listener == null; port++) {
			try {
				listener = new ServerSocket(port, 1, localOnly ? InetAddress.getLoopbackAddress() : null);
			} catch (IOException e) {
				// taken, try the next one
			}
		}
		if (listener == null) {
			return false;
		}
		VmNatives.debugLocalOnly = localOnly;
		VmNatives.debugPort = listener.getLocalPort();
		state(4, "");
		ServerSocket server = listener;
		daemon(() -> relay(server), "SAP JVM debug listener");
		return true;
	}

	static synchronized boolean detach() {
		if (listener == null) {
			return false;
		}
		close(listener);
		close(debugger);
		listener = null;
		debugger = null;
		VmNatives.debugPort = -1;
		state(1, "");
		return true;
	}

	private static boolean startJdwp() {
		jdwpStarted = jdwpStarted || VmNatives.startJdwp(System.getProperty("java.home") + "/lib/libjdwp.so") == null;
		return jdwpStarted;
	}

	/** The port on localhost where JDWP listens now (the launcher's address=localhost:0; new after each debugger). */
	private static int jdwpPort() {
		String address = VMSupport.getAgentProperties().getProperty("sun.jdwp.listenerAddress", ":0"); // dt_socket:port
		return Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
	}

	private static void relay(ServerSocket server) {
		while (!server.isClosed()) {
			try (Socket client = server.accept(); Socket agent = new Socket("localhost", jdwpPort())) {
				synchronized (Debugger.class) {
					debugger = client;
					state(5, client.getInetAddress().getHostAddress());
				}
				daemon(() -> pump(agent, client), "SAP JVM debug relay");
				pump(client, agent);
			} catch (IOException e) {
				// the debugger left, or detach closed the listener
			}
			synchronized (Debugger.class) {
				if (listener == server) {
					debugger = null;
					state(4, "");
				}
			}
		}
	}

	private static void pump(Socket from, Socket to) {
		byte[] buf = new byte[8192];
		try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// closed
		}
		close(to);
		close(from);
	}

	private static void state(int state, String client) {
		VmNatives.debugState = state;
		VmNatives.debugClient = client;
	}

	private static void daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			// closed anyway
		}
	}
}
