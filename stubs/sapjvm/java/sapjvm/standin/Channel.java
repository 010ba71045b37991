/*
 * Stand-in for the SAP JVM host: the channel between the stand-in JVMs of this host, through which
 * each answers the cluster natives addressed to it. Each JVM started with the launcher listens on a
 * Unix-domain socket named by its pid in a directory of this user's under the temporary directory
 * (no port; nothing beyond this host), from its start to its exit. A call sends a static method of
 * the stand-in and its arguments, and gets back what the method returned there, or what it threw.
 */
package sapjvm.standin;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Stream;

final class Channel {

	private static final Path DIR = Path.of(System.getProperty("java.io.tmpdir"), "sapjvm-" + System.getProperty("user.name"));
	/** Held by each call being answered; an exit waits for them all. */
	private static final ReadWriteLock ANSWERING = new ReentrantReadWriteLock();

	private Channel() {
	}

	private static Path socket(int pid) {
		return DIR.resolve(Integer.toString(pid));
	}

	/** Listens for calls from now on, until this JVM exits. */
	static void start() {
		try {
			Files.createDirectories(DIR, PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")));
			Path socket = socket(VmNatives.PID);
			Files.deleteIfExists(socket); // left by an earlier process of this pid
			ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
			server.bind(UnixDomainSocketAddress.of(socket));
			Runtime.getRuntime().addShutdownHook(new Thread(() -> socket.toFile().delete()));
			daemon(() -> {
				while (true) {
					try {
						SocketChannel client = server.accept();
						daemon(() -> answer(client), "SAP JVM cluster call");
					} catch (IOException e) {
						return;
					}
				}
			}, "SAP JVM cluster channel");
		} catch (IOException e) {
			VmNatives.trace("The cluster channel is not available: " + e);
		}
	}

	/** The pids of the stand-in JVMs of this host and user that are alive, this one first. */
	static List<Integer> vms() {
		List<Integer> pids = new ArrayList<>(List.of(VmNatives.PID));
		try (Stream<Path> files = Files.list(DIR)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				int pid = Integer.parseInt(f.getFileName().toString());
				if (pid == VmNatives.PID) {
					continue;
				} else if (ProcessHandle.of(pid).isPresent()) {
					pids.add(pid);
				} else {
					f.toFile().delete(); // its JVM ended without removing it
				}
			}
		} catch (IOException | NumberFormatException e) {
			// no other VM
		}
		return pids;
	}

	/** Whether another stand-in JVM of this host has this pid. */
	static boolean isVm(int pid) {
		return pid != VmNatives.PID && Files.exists(socket(pid));
	}

	/** Runs type.method(args) in the JVM of pid; IOException if it cannot be reached. */
	static Object call(int pid, Class<?> type, String method, Object... args) throws IOException {
		Object answer;
		try (SocketChannel c = SocketChannel.open(UnixDomainSocketAddress.of(socket(pid)))) {
			ObjectOutputStream out = new ObjectOutputStream(Channels.newOutputStream(c));
			out.writeObject(new Object[] { type.getName(), method, args });
			out.flush();
			answer = new ObjectInputStream(Channels.newInputStream(c)).readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
		if (answer instanceof Throwable[]) {
			Throwable t = ((Throwable[]) answer)[0];
			if (t instanceof Error) {
				throw (Error) t;
			}
			throw t instanceof RuntimeException ? (RuntimeException) t : new IllegalStateException(t);
		}
		return answer;
	}

	private static void answer(SocketChannel client) {
		ANSWERING.readLock().lock();
		try (client) {
			Object[] call = (Object[]) new ObjectInputStream(Channels.newInputStream(client)).readObject();
			Object answer;
			try {
				answer = method((String) call[0], (String) call[1]).invoke(null, (Object[]) call[2]);
			} catch (InvocationTargetException e) {
				answer = new Throwable[] { e.getCause() };
			}
			ObjectOutputStream out = new ObjectOutputStream(Channels.newOutputStream(client));
			out.writeObject(answer);
			out.flush();
		} catch (IOException | ReflectiveOperationException | RuntimeException e) {
			// the caller left, or sent no call of the stand-in's
		} finally {
			ANSWERING.readLock().unlock();
		}
	}

	private static Method method(String type, String name) throws ReflectiveOperationException {
		for (Method m : Class.forName(type).getMethods()) {
			if (m.getName().equals(name)) {
				return m;
			}
		}
		throw new NoSuchMethodException(type + "." + name);
	}

	/** Waits until the calls being answered have their answers (before this JVM exits). */
	static void answered() {
		ANSWERING.writeLock().lock();
	}

	private static void daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}
}
