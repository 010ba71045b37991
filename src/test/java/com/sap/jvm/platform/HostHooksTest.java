/*
 * Exercises hooks of the com.sap.jvm implementation that the JDK or VM calls: the virtualization
 * platform MBean, clearing of the InetAddress cache, ObjectDumper output, class-cast messages and
 * small runtime helpers, the property tracer and the Equinox class loader extractor. Cases that
 * depend on JVM startup options run a nested main class in a child JVM through run, which UtilTest
 * reuses as well. The Equinox case writes manifest-only bundle jars into the per-test temporary
 * directory. It starts each Equinox found on the class path by reflection and reads the
 * extractor's result fields by reflection too.
 */
package com.sap.jvm.platform;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.management.ObjectName;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sap.jvm.impl.lang.ClassCastExceptionUtil;
import com.sap.jvm.impl.lang.ClassUtil;
import com.sap.jvm.impl.lang.ExceptionUtils;
import com.sap.jvm.impl.lang.RuntimeThreadLocals;
import com.sap.jvm.impl.monitor.vm.EquinoxClassLoaderExtractor;
import com.sap.jvm.impl.monitor.vm.PropertyTracer;
import com.sap.jvm.impl.util.ObjectDumper;
import com.sap.jvm.impl.util.SystemHelper;
import com.sap.jvm.impl.vm.Allocator;
import com.sap.jvm.monitor.vm.VmTrace;
import com.sap.jvm.monitor.vm.VmTraceFlag;
import com.sap.jvm.net.InetAddressCacheClearer;

public class HostHooksTest {

    /**
     * JUnit injects a fresh directory for each test; it holds the hosts file, the trace file, the
     * bundle jars and the OSGi storage, so nothing leaks between tests.
     */
    @TempDir
    Path dir;

    /** Runs main in a child stand-in JVM with the test's class path; its output. */
    public static String run(Class<?> main, String... options) throws Exception {
        // The launcher path is relative to the working directory and made absolute; the options go
        // before -cp and the class name so that -D settings reach the child JVM rather than its
        // main method.
        List<String> command = new ArrayList<>(List.of(Path.of("stubs/sapjvm/bin/java").toAbsolutePath().toString()));
        command.addAll(List.of(options));
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), main.getName()));
        // Merging stderr into stdout puts a child's stack trace into the returned text and into
        // the failure message below.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read to end of stream before waitFor, so the child cannot block on a full
        // pipe; trim drops the trailing newline some mains print.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        // A nonzero exit code fails the calling test and shows the child's output as the message.
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    @Test
    void theVirtualizationMBeanIsAPlatformMBean() throws Exception {
        // Only on hosts where neither sysfs file exists are the fallback values checked; elsewhere
        // the test only requires the registered MBean to agree with the provider's implementation.
        boolean known = Files.exists(Path.of("/sys/hypervisor/type")) || Files.exists(Path.of("/sys/class/dmi/id/sys_vendor"));
        // Reading the attribute through the platform MBean server proves the MBean is registered
        // under PLATFORM_VIRTUALIZATION_MBEAN_NAME without the test registering it.
        Object platform = ManagementFactory.getPlatformMBeanServer().getAttribute(
            new ObjectName(VirtualizationMBeanProvider.PLATFORM_VIRTUALIZATION_MBEAN_NAME), "VirtualizationPlatform");
        assertEquals(((VirtualizationMBean) VirtualizationMBeanProvider.getImplementation()).getVirtualizationPlatform(), platform);
        if (!known) {
            assertEquals(VirtualizationMBeanProvider.NO_OR_UNKNOWN_VIRTUAL_COMPUTING_PLATFORM, platform);
            assertEquals(Collections.emptyMap(), VirtualizationMBeanProvider.getPlatformAttributes());
            assertEquals(VirtualizationMBean.class, VirtualizationMBeanProvider.getMbeanInterface());
        }
    }

    /** Resolves a host of the hosts file the parent rewrites, clearing the cache as told. */
    public static final class Resolver {
        public static void main(String[] args) throws Exception {
            Path hosts = Path.of(System.getProperty("jdk.net.hosts.file"));
            StringBuilder seen = new StringBuilder();
            for (String step : new String[] { "192.0.2.2", "clear", "192.0.2.3", "remove" }) {
                seen.append(InetAddress.getByName("sapjvm.test").getHostAddress()).append(' ');
                if (step.startsWith("192")) {
                    Files.writeString(hosts, step + " sapjvm.test\n");
                } else if (step.equals("clear")) {
                    InetAddressCacheClearer.getInstance().clearCache();
                } else {
                    InetAddressCacheClearer.getInstance().remove("sapjvm.test");
                }
            }
            // The last lookup follows remove and shows whether dropping the single name took
            // effect.
            System.out.print(seen.append(InetAddress.getByName("sapjvm.test").getHostAddress()));
        }
    }

    @Test
    void clearingTheInetAddressCacheShowsAChangedHost() throws Exception {
        Path hosts = dir.resolve("hosts");
        // jdk.net.hosts.file makes the JDK resolve names from this file alone, so the child sees
        // exactly the addresses the steps write.
        Files.writeString(hosts, "192.0.2.1 sapjvm.test\n");
        assertEquals("192.0.2.1 192.0.2.1 192.0.2.2 192.0.2.2 192.0.2.3", run(Resolver.class, "-Djdk.net.hosts.file=" + hosts));
        // The file is reset because the first child left it at 192.0.2.3.
        Files.writeString(hosts, "192.0.2.1 sapjvm.test\n");
        // With a negative ttl, neither clearCache nor remove may evict the entry, so all five
        // lookups return the first address.
        assertEquals("192.0.2.1 192.0.2.1 192.0.2.1 192.0.2.1 192.0.2.1", // a permanent cache stays
            run(Resolver.class, "-Djdk.net.hosts.file=" + hosts, "-Dsun.net.inetaddr.ttl=-1"));
    }

    @Test
    void objectDumperDescribesObjectsAndTheVmsClasses() throws Exception {
        assertEquals("<null>", ObjectDumper.dump(null, ObjectDumper.DETAILED));
        ArrayList<String> list = new ArrayList<>();
        // BASIC output is "class ", the class name, '@' and the identity hash code in lowercase
        // hex.
        assertEquals("class java.util.ArrayList@" + Integer.toHexString(System.identityHashCode(list)), ObjectDumper.dump(list, ObjectDumper.BASIC));
        String detailed = ObjectDumper.dump(HostHooksTest.class, ObjectDumper.DETAILED);
        // DETAILED output for a Class starts with the class name and mentions its loader, here the
        // application class loader.
        assertTrue(detailed.startsWith("class " + HostHooksTest.class.getName()) && detailed.contains("AppClassLoader"), detailed);
        assertTrue(ObjectDumper.dump(ClassLoader.getPlatformClassLoader(), ObjectDumper.NORMAL)
            .startsWith("loader <platform> "), "the JDK's loaders are named");
        // The system loader's NORMAL dump lists its parent chain, which ends with the platform
        // loader.
        assertTrue(ObjectDumper.dump(ClassLoader.getSystemClassLoader(), ObjectDumper.NORMAL).endsWith("parents: [<platform>])"));
        Method all = ObjectDumper.class.getDeclaredMethod("getAllClasses", int.class); // as the VM calls it
        all.setAccessible(true);
        String[] classes = (String[]) all.invoke(null, ObjectDumper.BASIC);
        // The trailing space after the name keeps nested classes such as HostHooksTest$Resolver
        // from satisfying the match.
        assertTrue(List.of(classes).stream().anyMatch(c -> c.startsWith("class " + HostHooksTest.class.getName() + " ")));
    }

    public interface Part {
    }

    /**
     * A Widget loaded by a second loader implements that loader's Part, so casting it to this
     * loader's Part fails even though the names match.
     */
    public static final class Widget implements Part {
    }

    /** Prints the ClassCastException message for a Widget of another loader cast to Part. */
    public static final class Messages {
        public static void main(String[] args) throws Exception {
            System.out.print(castMessage());
        }
    }

    /**
     * The loader has a null parent and only this test's class location, so it defines its own
     * copies of Widget and Part; closing it in try-with-resources releases the jar or directory
     * handles.
     */
    static String castMessage() throws Exception {
        URL classes = HostHooksTest.class.getProtectionDomain().getCodeSource().getLocation();
        try (URLClassLoader other = new URLClassLoader(new URL[] { classes }, null)) {
            return ClassCastExceptionUtil.getMessage(other.loadClass(Widget.class.getName()), Part.class);
        }
    }

    @Test
    void hooksTheJdkCallsDoTheirPart() throws Exception {
        // The default message points out an interface of the same name loaded by another loader.
        assertTrue(castMessage().contains("(found matching interface " + Part.class.getName() + " loaded by"));
        // With smart messages off, only the plain "Cannot cast class X to interface Y" form
        // remains.
        assertTrue(run(Messages.class, "-Dcom.sap.jvm.smartClassCastMessage=false").matches("Cannot cast class \\S+ to interface \\S+"));
        assertTrue(run(Messages.class, "-Dcom.sap.jvm.detailedClassCastMessage=true").contains("Implemented interfaces of the class to cast: "));
        Throwable t = new ExceptionInInitializerError("clinit");
        StackTraceElement[] stack = t.getStackTrace();
        // For this error the adaptation returns the same throwable and leaves its stack trace
        // untouched.
        assertSame(t, ClassUtil.getAdaptedExceptionDuringClinit(t));
        assertArrayEquals(stack, t.getStackTrace());
        assertEquals("no access (path /x)", ExceptionUtils.createExceptionTextWithPath("no access", "/x"));
        // newArray copies the first 2 chars of "abc" into a new array of length 2, giving "ab".
        assertArrayEquals("ab".toCharArray(), Allocator.newArray("abc".toCharArray(), 2));
        // No thread-local buffer exists for the key, so the allocation yields null, and freeing an
        // unrelated array must not throw.
        assertNull(RuntimeThreadLocals.tlcaTryAlloc("key", 8));
        RuntimeThreadLocals.tlcaFree(new char[8], 8);
        long before = System.nanoTime();
        // SystemHelper.nanoTime must not report a time before a System.nanoTime reading taken
        // earlier.
        assertTrue(SystemHelper.nanoTime() >= before);
    }

    @Test
    void propertyTracerTracesPropertyChangesWhenItsFlagIsSet() throws Exception {
        File trace = dir.resolve("properties.trc").toFile();
        // The trace file is set before the flag so the first traced line already goes there.
        VmTrace.setTraceFile(trace.getPath());
        VmTrace.setTraceFlag(VmTraceFlag.TRACE_JDK_INTERNALS);
        try {
            Properties props = new Properties();
            PropertyTracer.enable(props);
            props.setProperty("answer", "42");
            PropertyTracer.setPropertiesCalled(props);
        } finally {
            // Clearing the flag in finally keeps later tests from tracing even when the property
            // calls throw.
            VmTrace.clearTraceFlag(VmTraceFlag.TRACE_JDK_INTERNALS);
        }
        String out = Files.readString(trace.toPath());
        // The tracer writes a header line, then each property as name="value".
        assertTrue(out.contains("System.setProperties called with these properties:") && out.contains("answer=\"42\""), out);
    }

    /**
     * Picks the first public method with the given name and argument count, ignoring parameter
     * types, so callers rely on the name and count being unique enough.
     */
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true); // public methods of Equinox's internal classes
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Writes a jar whose only content is the manifest; Bundle-ManifestVersion 2 makes Equinox
     * treat it as an OSGi bundle, and Require-Bundle is set only when requires is non-null.
     */
    private File bundle(String name, String requires) throws Exception {
        Manifest manifest = new Manifest();
        Attributes main = manifest.getMainAttributes();
        main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        main.putValue("Bundle-ManifestVersion", "2");
        main.putValue("Bundle-SymbolicName", name);
        if (requires != null) {
            main.putValue("Require-Bundle", requires);
        }
        File jar = dir.resolve(name + ".jar").toFile();
        new JarOutputStream(new FileOutputStream(jar), manifest).close();
        return jar;
    }

    /** The information the extractor finds for a bundle that requires another, in the given Equinox. */
    private Map<String, Object> bundleLoaderInfo(URL equinox) throws Exception {
        // With the platform loader as parent, every Equinox class comes from the given jar and not
        // from the other Equinox also on the test class path.
        ClassLoader framework = new URLClassLoader(new URL[] { equinox }, ClassLoader.getPlatformClassLoader());
        Map<String, String> config = new HashMap<>();
        // Each call gets its own storage directory under the test's temporary folder.
        config.put("org.osgi.framework.storage", Files.createTempDirectory(dir, "osgi").toString());
        config.put("org.osgi.framework.executionenvironment", "J2SE-1.5"); // what Equinox before Luna asks for
        Object osgi = call(framework.loadClass("org.eclipse.osgi.launch.EquinoxFactory").getConstructor().newInstance(), "newFramework", config);
        call(osgi, "start");
        try {
            Object context = call(osgi, "getBundleContext");
            // The dependency is installed first so that sample.app's Require-Bundle can resolve
            // when it starts.
            call(context, "installBundle", bundle("sample.dep", null).toURI().toString());
            Object bundle = call(context, "installBundle", bundle("sample.app", "sample.dep").toURI().toString());
            call(bundle, "start");
            // BundleWiring must come from the framework's loader, since the adapt call matches on
            // that exact Class object.
            ClassLoader loader = (ClassLoader) call(call(bundle, "adapt", framework.loadClass("org.osgi.framework.wiring.BundleWiring")), "getClassLoader");
            Object info = EquinoxClassLoaderExtractor.getInfo(loader); // as the VM calls it
            Map<String, Object> fields = new HashMap<>();
            // Every declared field of the result is copied into the map by name, so the test sees
            // the same values the VM reads.
            for (Field f : info.getClass().getDeclaredFields()) {
                f.setAccessible(true); // the VM reads them by JNI
                fields.put(f.getName(), f.get(info));
            }
            assertSame(loader, fields.get("loader"));
            return fields;
        } finally {
            call(osgi, "stop");
            call(osgi, "waitForStop", 10000L); // it saves its state in the storage before the temporary folder goes
        }
    }

    @Test
    void equinoxBundleLoadersAreDescribed() throws Exception {
        // Exactly two Equinox jars must be on the test class path; each is tested on its own.
        List<URL> equinoxes = Collections.list(getClass().getClassLoader().getResources("org/eclipse/osgi/launch/EquinoxFactory.class"));
        assertEquals(2, equinoxes.size());
        for (URL factory : equinoxes) {
            // The resource URL has the form jar:file:...!/org/...; its path up to "!/" is the
            // jar's file URL.
            URL jar = new URL(factory.getPath().substring(0, factory.getPath().indexOf("!/")));
            Map<String, Object> info = bundleLoaderInfo(jar);
            assertEquals("sample.app", info.get("name"), jar.toString());
            assertTrue(((String[]) info.get("urls"))[0].startsWith("file:"));
            // Parents and dependencies are only checked for the jar whose path contains "3.24":
            // one parent loader and one "Required Bundle" entry for sample.dep.
            if (jar.getPath().contains("3.24")) {
                assertEquals(1, ((ClassLoader[]) info.get("parents")).length);
                assertEquals(List.of("Required Bundle: sample.dep"), List.of((String[]) info.get("dependencies")));
            }
        }
    }
}
