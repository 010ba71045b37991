/*
 * Stand-in for the SAP JVM host: debugging on demand. The launcher loads the JDK's JDWP agent dormant
 * (onjcmd=y, loopback, any port); the first attach starts it as jcmd VM.start_java_debugging does.
 * From then on the stand-in holds JDWP's one connection itself whenever no debugger is relayed, so
 * that nothing else reaches JDWP. Each attach listens on a free port of the requested range
 * (loopback only for a local debugger); the next debugger that connects there is relayed to JDWP,
 * in threads of the agent's that JDWP does not suspend; one that connects meanwhile waits. Detach
 * closes the listener and the debugger's connection; JDWP then resets and is held again.
 */
package sapjvm.standin;

import jdk.internal.vm.VMSupport;

final class Debugger {

	/** The sockets (file descriptors) listening while attached, and of the debugger relayed; -1 if none. */
	private static int listener = -1;
	private static int debugger = -1;
	/** Whether the holder waits for a debugger on the listener (and so closes it once it is shut). */
	private static boolean accepting;
	private static boolean jdwpStarted;

	private Debugger() {
	}

	/** Starts listening on a free port of from..to (-1: the default range, else any free port). */
	static synchronized boolean attach(int from, int to, int suspendPolicy, boolean localOnly) {
		if (listener >= 0 || suspendPolicy != 0 || !startJdwp()) {
			return false; // already attached; JDWP cannot suspend all threads when it starts on demand
		}
		if (from == -1) {
			from = VmNatives.debugFrom == -1 ? 0 : VmNatives.debugFrom;
			to = VmNatives.debugFrom == -1 ? 0 : VmNatives.debugTo;
		}
		for (int port = from; port <= to && listener < 0; port++) {
			listener = listen(port, localOnly);
		}
		if (listener < 0) {
			return false;
		}
		VmNatives.debugLocalOnly = localOnly;
		VmNatives.debugPort = port(listener);
		state(4, "");
		Debugger.class.notifyAll();
		return true;
	}

	static synchronized boolean detach() {
		if (listener < 0) {
			return false;
		}
		if (accepting) {
			shut(listener);
		} else {
			close(listener);
		}
		if (debugger >= 0) {
			shut(debugger);
		}
		listener = -1;
		VmNatives.debugPort = -1;
		state(1, "");
		return true;
	}

	private static boolean startJdwp() {
		if (!jdwpStarted && VmNatives.startJdwp(System.getProperty("java.home") + "/lib/libjdwp.so") == null) {
			jdwpStarted = true;
			Thread t = new Thread(Debugger::hold, "SAP JVM debug relay");
			t.setDaemon(true);
			t.start();
		}
		return jdwpStarted;
	}

	/** The port on localhost where JDWP listens now (the launcher's address=localhost:0; new after each
	 * connection), -1 while it does not. */
	private static int jdwpPort() {
		String address = VMSupport.getAgentProperties().getProperty("sun.jdwp.listenerAddress", ""); // dt_socket:port
		try {
			return Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Holds JDWP's connection while no debugger is relayed, and relays the next debugger of the listener to it. */
	private static void hold() {
		while (true) {
			int jdwp;
			while (jdwpPort() < 0 || (jdwp = connect(jdwpPort())) < 0) {
				pause(); // JDWP listens again after the last connection
			}
			int client = -1;
			int from;
			while (client < 0) {
				synchronized (Debugger.class) {
					while (listener < 0) {
						try {
							Debugger.class.wait();
						} catch (InterruptedException e) {
							// holds on
						}
					}
					from = listener;
					accepting = true;
				}
				client = accept(from);
				synchronized (Debugger.class) {
					accepting = false;
					if (listener != from) { // detached meanwhile
						close(from);
						if (client >= 0) {
							close(client);
						}
						client = -1;
					} else if (client >= 0) {
						debugger = client;
						state(5, peer(client));
					}
				}
			}
			relay(client, jdwp);
			synchronized (Debugger.class) {
				debugger = -1;
				if (listener >= 0) {
					state(4, "");
				}
			}
			close(client);
			close(jdwp);
		}
	}

	private static void pause() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			// tries again
		}
	}

	private static void state(int state, String client) {
		VmNatives.debugState = state;
		VmNatives.debugClient = client;
	}

	private static native int listen(int port, boolean localOnly);

	private static native int port(int listener);

	private static native int accept(int listener);

	private static native String peer(int socket);

	private static native int connect(int port);

	/** Relays between the debugger and JDWP until either leaves. */
	private static native void relay(int debugger, int jdwp);

	/** Shuts a socket down: a thread waiting on it goes on. */
	private static native void shut(int socket);

	private static native void close(int socket);
}
