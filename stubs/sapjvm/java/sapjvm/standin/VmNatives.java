/*
 * Stand-in for the SAP JVM host: the natives of com.sap.jvm.impl.monitor.vm.natives.VmNatives,
 * answered from the running JVM. One process cluster with one VM: this JVM, index 0.
 */
package sapjvm.standin;

import com.sap.jvm.Bootstrap;

import java.lang.management.ManagementFactory;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.ObjectName;

public final class VmNatives {

	static final int PID = (int) ProcessHandle.current().pid();
	/** A stable, non-negative id of this VM, unique among the VMs of this machine. */
	static final int UNIQUE_ID = (int) ((PID * 31L + ManagementFactory.getRuntimeMXBean().getStartTime())
			& Integer.MAX_VALUE);

	private static final Pattern FLAG = Pattern.compile("(?m)^\\s*(\\S+)\\s+(\\S+)\\s+= ?(.*?)\\s+(\\{.*)$");

	private VmNatives() {
	}

	public static int getMaxVms0() {
		return 1;
	}

	public static int getCurrentVmIndex0() {
		return 0;
	}

	public static boolean useJvmExtensions0() {
		return false;
	}

	public static int getClusterId0(int vmIndex) {
		return vmIndex == 0 ? PID : -1;
	}

	public static int getVmUniqueId0(int vmIndex) {
		return vmIndex == 0 ? UNIQUE_ID : -1;
	}

	public static boolean isVmIndexValid0(int vmIndex) {
		return vmIndex == 0;
	}

	public static boolean isValid0(int vmIndex, int uniqueId) {
		return vmIndex == 0 && uniqueId == UNIQUE_ID;
	}

	/** "code|value" of an -XX flag (code 0 string, 1 int, 2 boolean, 3 unsigned, 4 double), "|" if unknown. */
	public static String getValueOfXXOption0(String name) {
		String[] f = flags().get(name);
		if (f == null) {
			return "|";
		}
		String type = f[0];
		int code = type.equals("bool") ? 2 : type.equals("double") ? 4 : type.startsWith("ccstr") ? 0
				: type.equals("intx") || type.equals("int") ? 1 : 3;
		return code + "|" + f[1];
	}

	/** The extensions are the classes on the boot class path that com.sap.jvm.Bootstrap came from. */
	public static String getExtensionsJarPath0() {
		try {
			URL url = Bootstrap.class.getResource("Bootstrap.class");
			if (url.getProtocol().equals("jar")) {
				return ((JarURLConnection) url.openConnection()).getJarFileURL().getPath();
			}
			String path = url.getPath();
			return path.substring(0, path.length() - "/com/sap/jvm/Bootstrap.class".length());
		} catch (java.io.IOException e) {
			return null;
		}
	}

	/** This JVM has no tools extensions. */
	public static String getToolsExtensionsJarPath0() {
		return null;
	}

	/** The extensions are already on the boot class path. */
	public static boolean enableExtensions0() {
		return getExtensionsJarPath0() != null;
	}

	public static boolean enableToolsExtensions0() {
		return getToolsExtensionsJarPath0() != null;
	}

	/** The VM's flags now, from the VM.flags -all diagnostic command: name -> { type, value, kind and origin }. */
	static Map<String, String[]> flags() {
		Map<String, String[]> flags = new TreeMap<>();
		Matcher m = FLAG.matcher(diagnosticCommand("vmFlags", "-all"));
		while (m.find()) {
			flags.put(m.group(2), new String[] { m.group(1), m.group(3), m.group(4) });
		}
		return flags;
	}

	/** Runs a DiagnosticCommand MBean operation (a jcmd command) in this VM and returns its output. */
	static String diagnosticCommand(String operation, String... args) {
		try {
			return (String) ManagementFactory.getPlatformMBeanServer().invoke(
					new ObjectName("com.sun.management:type=DiagnosticCommand"), operation, new Object[] { args },
					new String[] { String[].class.getName() });
		} catch (Exception e) {
			throw new IllegalStateException(operation + " failed", e);
		}
	}
}
