/*
 * Drives the JVM's control interfaces and checks their effects on files, sockets and MBeans.
 * VmTrace writes dumps and trace lines into a trace file in the temp directory, which is then read
 * back as text, and it writes heap dumps whose stored comment comes back as information. Trace
 * flags set through VmTrace and through the current Vm are checked to be one shared set. The
 * debugger is attached on a port from a range, spoken to with the JDWP handshake and commands, and
 * detached, and one debugger runs in a child process. The two problem-reporting MBeans are
 * registered on the platform server and read by attribute name.
 */
package com.sap.jvm.monitor.vm;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sap.jvm.platform.HostHooksTest;

class VmControlTest {

    @TempDir
    Path dir;

    /**
     * Points the trace at a file in the temp directory and returns its path for reading back.
     */
    private String traceTo(String name) throws IOException {
        File trace = dir.resolve(name).toFile();
        VmTrace.setTraceFile(trace.getPath());
        return trace.getPath();
    }

    /**
     * Sums the collection counts of every garbage collector, so any collection by any of them
     * raises the total.
     */
    private static long gcCount() {
        return ManagementFactory.getGarbageCollectorMXBeans().stream().mapToLong(GarbageCollectorMXBean::getCollectionCount).sum();
    }

    @Test
    void dumpsGoToTheTraceAndHeapDumpsToFiles() throws Exception {
        String trace = traceTo("dumps.trc");
        VmTrace.printStackDump("why the dump");
        VmTrace.dumpClassStatistic();
        long gcs = gcCount();
        VmTrace.forceGc();
        assertTrue(gcCount() > gcs);
        VmTrace.dumpDllInformation();
        // Waits up to 100 rounds of 20 ms, about 2 seconds, printing the GC history again each
        // round until the System.gc() entry shows up in the file.
        for (int i = 0; i < 100 && !Files.readString(Path.of(trace)).contains("System.gc()"); i++) {
            Thread.sleep(20); // the GC is recorded when its notification arrives
            VmTrace.dumpGcHistory();
        }
        String out = Files.readString(Path.of(trace));
        // The stack dump carries the given reason and the current thread's name in double quotes.
        assertTrue(out.contains("why the dump") && out.contains("\"" + Thread.currentThread().getName() + "\""));
        assertTrue(out.contains(" " + VmControlTest.class.getName()), "class statistic");
        assertTrue(out.contains("GC history") && out.contains("System.gc()"));
        // The loaded library list is expected to name the JVM's Linux shared library.
        assertTrue(out.contains("libjvm.so"));
        assertTrue(VmTrace.getStackTrace(Thread.currentThread()).contains("dumpsGoToTheTraceAndHeapDumpsToFiles"));

        // The default name is a pattern; the written file is named java_pid, then this process's
        // pid, then an underscore.
        String pattern = dir.resolve(VmTrace.DEFAULT_HEAP_DUMP_FILENAME).toString();
        VmTrace.dumpHeap(pattern, true, "taken by the test");
        File[] dumps = dir.toFile().listFiles((d, n) -> n.startsWith("java_pid" + ProcessHandle.current().pid() + "_"));
        assertEquals(1, dumps.length);
        String info = VmTrace.getHeapDumpInformation(dumps[0].getPath());
        // With a comment, the information is a creation line, a newline and the comment, so it
        // ends with the comment text.
        assertTrue(info.startsWith("Dump file created ") && info.endsWith("\ntaken by the test"), info);
        String bare = dir.resolve("bare.hprof").toString();
        VmTrace.dumpHeap(bare, false, null);
        info = VmTrace.getHeapDumpInformation(bare);
        // With a null comment, the information ends right after the newline.
        assertTrue(info.startsWith("Dump file created ") && info.endsWith("\n"), info);
    }

    @Test
    void traceFlagsAreOneStoreAndTraceLinesReachTheRotatingFile() throws Exception {
        String trace = dir.resolve("cyclic.trc").toString();
        // Two rotating files of at most 300 characters each, named with .0 and .1 suffixes; six
        // lines spread over them.
        VmTrace.setTraceFile(trace, 2, 300);
        VmTrace.setTraceFlag(VmTraceFlag.TRACE_NET);
        // The flag set through VmTrace must show through the current Vm and through the state
        // info, since they read one shared set.
        VmTraceFlagsSet set = VmFactory.getCurrentVm().getTraceFlags();
        assertTrue(set.isSet(VmTraceFlag.TRACE_NET));
        assertTrue(VmInfo.getStateInfo().getTraceFlags().isSet(VmTraceFlag.TRACE_NET));
        for (int i = 0; i < 6; i++) {
            VmTrace.trace(VmTraceMessageClass.WARNING, VmTraceFlag.TRACE_NET, "line " + i);
        }
        // TRACE_JVMTI is not set, so this line must reach neither file.
        VmTrace.trace(VmTraceMessageClass.INFO, VmTraceFlag.TRACE_JVMTI, "not traced");
        String first = Files.readString(Path.of(trace + ".0"));
        String second = Files.readString(Path.of(trace + ".1"));
        assertTrue(first.length() <= 300 && second.length() <= 300);
        assertTrue((first + second).contains("WARNING TRACE_NET: line 5"));
        assertFalse((first + second).contains("not traced"));
        VmTrace.clearTraceFlag(VmTraceFlag.TRACE_NET);
        assertFalse(VmTrace.getTraceFlag(VmTraceFlag.TRACE_NET));
        VmTraceFlagsSet only = new VmTraceFlagsSet();
        only.setFlag(VmTraceFlag.TRACE_JVMTI);
        // A set given to the Vm shows through VmTrace as well.
        VmFactory.getCurrentVm().setTraceFlags(only);
        assertTrue(VmTrace.getTraceFlag(VmTraceFlag.TRACE_JVMTI));
        // Both paths are cleared so no flag stays set for later tests.
        VmTrace.setTraceFlags(new VmTraceFlagsSet());
        VmFactory.getCurrentVm().setTraceFlags(new VmTraceFlagsSet());
        assertEquals(0, VmTrace.getTraceFlags().getNrOfFlagsSet());
        // A path in a directory that does not exist makes setting the trace file throw.
        assertThrows(IOException.class, () -> VmTrace.setTraceFile(dir.resolve("no/such/dir/x.trc").toString()));
    }

    @Test
    void debuggerAttachesOnAPortOfTheRangeAndDetaches() throws Exception {
        int port;
        // Opens a server socket on an ephemeral port only to learn a free port number, which then
        // starts the debug port range.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        // A range whose end is below its start is rejected.
        assertThrows(IllegalArgumentException.class, () -> new PortRange(port, port - 1));
        VmDebug.setDefaultDebugPortRange(new PortRange(port, port + 20));
        // In this setup the non-local attach is expected to be refused while the local one
        // succeeds.
        assertFalse(VmDebug.attachDebugger(SuspendPolicy.SUSPEND_ALL));
        assertTrue(VmDebug.attachLocalDebugger(SuspendPolicy.SUSPEND_NONE));
        VmDebugInfo info = VmInfo.getDebugInfo();
        assertTrue(info.isLocalOnly());
        assertTrue(info.getDebugPort() >= port && info.getDebugPort() <= port + 20);
        assertEquals(DebugState.STATE_WAIT_FOR_DEBUGGER, info.getDebugState());
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), info.getDebugPort())) {
            // JDWP starts with both sides sending the 14 ASCII bytes JDWP-Handshake.
            s.getOutputStream().write("JDWP-Handshake".getBytes());
            byte[] reply = new byte[14];
            new DataInputStream(s.getInputStream()).readFully(reply);
            assertEquals("JDWP-Handshake", new String(reply));
            assertEquals(DebugState.STATE_DEBUGGER_ATTACHED, VmInfo.getDebugInfo().getDebugState());
            assertTrue(VmDebug.detachDebugger());
            // After detach the JVM closes the connection, so reading returns end of stream.
            assertEquals(-1, s.getInputStream().read());
        }
        assertEquals(DebugState.STATE_NOT_ACTIVE, VmInfo.getDebugInfo().getDebugState());
        assertFalse(VmDebug.detachDebugger());
        // The restricted attach with a null filter is refused.
        assertFalse(VmDebug.attachRestrictedDebugger(SuspendPolicy.SUSPEND_NONE, (com.sap.jvm.util.ClassFilter) null));

        // The current thread starts out restricted; adding it lifts that, a second add returns
        // false, and removing it restricts it again.
        assertTrue(VmDebug.isThreadRestricted());
        assertTrue(VmDebug.addRestrictedDebugThread());
        assertFalse(VmDebug.isThreadRestricted(Thread.currentThread()));
        assertFalse(VmDebug.addRestrictedDebugThread());
        assertTrue(VmDebug.removeRestrictedDebugThread());
        assertTrue(VmDebug.isThreadRestricted());
    }

    /** A debugger in another process: suspends all threads of the VM on -Dport, resumes them, prints the replies. */
    public static final class SuspendingDebugger {
        public static void main(String[] args) throws Exception {
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), Integer.getInteger("port"))) {
                // A 20 second read timeout makes a missing reply fail the child instead of leaving
                // it hanging.
                s.setSoTimeout(20_000);
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                DataInputStream in = new DataInputStream(s.getInputStream());
                out.write("JDWP-Handshake".getBytes());
                in.readFully(new byte[14]);
                for (int command = 8; command <= 9; command++) { // VirtualMachine.Suspend, Resume
                    // A command packet with no data is 11 bytes: length, id (here the command
                    // number), flags 0, command set 1 and the command.
                    out.writeInt(11);
                    out.writeInt(command);
                    out.writeByte(0);
                    out.writeByte(1);
                    out.writeByte(command);
                    // The reply length is read and dropped; id, flags and the two-byte error code
                    // are printed, so a good reply to command 8 prints 8:-128:0, since the reply
                    // flag 0x80 reads as a signed byte.
                    in.readInt();
                    System.out.print(in.readInt() + ":" + in.readByte() + ":" + in.readShort() + " ");
                }
            }
        }
    }

    @Test
    void aDebuggerThatSuspendsTheVmGetsItsReplies() throws Exception {
        assertTrue(VmDebug.attachLocalDebugger(SuspendPolicy.SUSPEND_NONE));
        try {
            // The debugger runs in a child JVM because a debugger thread inside this VM would be
            // suspended along with all the others and could never send Resume.
            assertEquals("8:-128:0 9:-128:0", HostHooksTest.run(SuspendingDebugger.class, "-Dport=" + VmInfo.getDebugInfo().getDebugPort()));
        } finally {
            assertTrue(VmDebug.detachDebugger());
        }
    }

    @Test
    void problemReportingMBeansRegisterAndReport() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName gc = new ObjectName(GcProblemReportingMBean.GC_PROBLEM_REPORTING_MBEAN_NAME);
        ObjectName system = new ObjectName(SystemProblemReportingMBean.SYSTEM_PROBLEM_REPORTING_MBEAN_NAME);
        // Each bean is wrapped with its interface so the server exposes its getters as named
        // attributes.
        server.registerMBean(new StandardMBean(VmInfo.getGcProblemReportingMBean(), GcProblemReportingMBean.class), gc);
        server.registerMBean(new StandardMBean(VmInfo.getSystemProblemReportingMBean(), SystemProblemReportingMBean.class), system);
        System.gc();
        double[] ratios = (double[]) server.getAttribute(gc, "GcRatio");
        assertEquals(3, ratios.length);
        // Three ratios are expected; the first lies strictly between 0 and 1 and is at least the
        // third.
        assertTrue(ratios[0] > 0 && ratios[0] < 1 && ratios[0] >= ratios[2]);
        assertTrue((Long) server.getAttribute(gc, "MaxOldGenSize") > 0);
        assertTrue((Long) server.getAttribute(gc, "OldGenMemoryConsumptionAfterLastGc") >= 0);
        // The permanent generation ratio reads -1.0.
        assertEquals(-1.0, (Double) server.getAttribute(gc, "PermGenMemoryConsumptionAfterLastGcRatio"));
        double[] load = (double[]) server.getAttribute(system, "SystemLoadAverage");
        // The first field of /proc/loadavg is the Linux one-minute load average; the bean's first
        // value must be within 1.0 of it.
        assertEquals(Double.parseDouble(Files.readString(Path.of("/proc/loadavg")).split(" ")[0]), load[0], 1.0);
        assertTrue(((double[]) server.getAttribute(system, "GcWorkTimeRatio"))[0] > 0);
        // Both beans are unregistered so the names are free again for later registrations.
        server.unregisterMBean(gc);
        server.unregisterMBean(system);
    }
}
