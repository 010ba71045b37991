/*
 * Checks the cluster view of this process and of a child JVM: a Vm handle from Cluster must match
 * the current VM and report state, memory, time and debug info; control calls through the handle
 * must write to the trace file; text diagnostics must show this JVM; and a child must be found,
 * read and ended with a chosen exit code.
 */
package com.sap.jvm.monitor.cluster;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sap.jvm.monitor.vm.DebugState;
import com.sap.jvm.monitor.vm.InvalidVmException;
import com.sap.jvm.monitor.vm.MonitorOperation;
import com.sap.jvm.monitor.vm.SuspendPolicy;
import com.sap.jvm.monitor.vm.Vm;
import com.sap.jvm.monitor.vm.VmFactory;
import com.sap.jvm.monitor.vm.VmInfo;
import com.sap.jvm.monitor.vm.VmSnapshot;
import com.sap.jvm.monitor.vm.VmTrace;

class ClusterTest {

    static final int PID = (int) ProcessHandle.current().pid();

    @TempDir
    Path dir;

    @Test
    void theProcessClusterHoldsThisJvmAndItsRecords() throws Exception {
        ClusterInfo[] clusters = Cluster.getClusterInfo();
        // The first cluster entry is expected to be the process cluster for this JVM.
        assertEquals(PID, ((ProcessClusterInfo) clusters[0]).getProcessId());
        Vm vm = Cluster.getVm(PID);
        // The handle from Cluster and the current VM must encode to the same string.
        assertEquals(VmFactory.getCurrentVm().encode(), vm.encode());
        assertEquals(PID, vm.getStateInfo().getPid());
        assertEquals(VmInfo.getStartInfo().getMainClass(), vm.getStartInfo().getMainClass());
        assertTrue(vm.getMemoryInfo().getJavaHeapMemoryConsumption() > 0);
        assertTrue(vm.getTimeInfo().getCpuTime() > 0);
        assertEquals(DebugState.STATE_NOT_ACTIVE, vm.getDebugInfo().getDebugState());
        // -1 means no profiling port is open.
        assertEquals(-1, vm.getProfilingInfo().getProfilingPort());
        VmSnapshot snapshot = VmFactory.getCurrentVm().getVmSnapshot();
        assertEquals(System.getProperty("java.version"), snapshot.getStartInfo().getVmVersion());
        assertEquals(DebugState.STATE_NOT_ACTIVE, snapshot.getDebugInfo().getDebugState());
        // No VMs are expected for cluster id 1.
        assertEquals(0, Cluster.getVms(1).length);
    }

    @Test
    void aVmThatIsNotThereIsNotFound() {
        assertNull(Cluster.getVm(Integer.MAX_VALUE));
        // Reading state through this handle must fail with InvalidVmException, since no running VM
        // matches it.
        Vm gone = VmFactory.decode("00000001-00000000");
        assertThrows(InvalidVmException.class, gone::getStateInfo);
    }

    @Test
    void controlThroughTheHandleActsInThisJvm() throws Exception {
        Vm vm = Cluster.getVm(PID);
        File trace = dir.resolve("handle.trc").toFile();
        // Sends the output of the dump calls below into the temporary file so their text can be
        // checked.
        VmTrace.setTraceFile(trace.getPath());
        vm.printStackDump("via handle");
        vm.forceGc();
        vm.forceMaxGc();
        vm.dumpGcHistory();
        vm.dumpClassStatistic();
        vm.dumpDetailedClassStatistic();
        vm.dumpCodeblobs("String", false);
        vm.dumpHsErrorInfo();
        vm.dumpSymbolInfo();
        vm.dumpSafepointState();
        vm.dumpDllInformation();
        String out = Files.readString(trace.toPath());
        for (String expected : new String[] { "via handle", "Class statistic", "Code blobs:", "S U M M A R Y",
            "SymbolTable statistics", "VM Operations", "libjvm.so" }) {
            assertTrue(out.contains(expected), expected);
        }
        vm.startLocalDebug(SuspendPolicy.SUSPEND_NONE);
        // Starting local debugging without suspending leaves the VM waiting for a debugger until
        // stopDebug resets the state.
        assertEquals(DebugState.STATE_WAIT_FOR_DEBUGGER, vm.getDebugInfo().getDebugState());
        vm.stopDebug();
        assertEquals(DebugState.STATE_NOT_ACTIVE, vm.getDebugInfo().getDebugState());
        vm.startAttachServer();
        assertTrue(vm.attachServerIsStarted());
        // Starting the attach server must create the /tmp/.java_pid socket file named after the
        // process id.
        assertTrue(new File("/tmp/.java_pid" + PID).exists());
    }

    static final class Counted {
    }

    /**
     * Held in a static field so the 321 instances stay reachable while the class statistic is
     * taken.
     */
    static Object[] kept;

    @Test
    void textDiagnosticsOfThisJvmComeFromItsAttachListener() throws Exception {
        Vm vm = VmFactory.getCurrentVm();
        assertTrue(vm.getStackDump().stream().anyMatch(l -> l.contains(".textDiagnosticsOfThisJvmComeFromItsAttachListener(")));
        kept = new Object[321];
        Arrays.setAll(kept, i -> new Counted());
        // Matches a histogram line with exactly 321 instances, any byte count and the class name,
        // quoted so that the $ in the nested class name is literal.
        assertTrue(vm.getClassStatistic().stream().anyMatch(l -> l.matches("\\s*321\\s+\\d+\\s+" + Pattern.quote(Counted.class.getName()))));
        assertTrue(vm.supportsOperation(MonitorOperation.GET_CLASS_STATISTIC));
        // Memory history is expected to be unsupported.
        assertFalse(vm.supportsOperation(MonitorOperation.GET_MEMHIST));
        assertTrue(vm.getFlightrecorder(3).stream().anyMatch(l -> l.startsWith("Event:")));
    }

    /** Run by {@link #anotherStandInJvmIsFoundReadAndEnded()} in a child stand-in JVM: waits. */
    public static final class Child {
        public static void main(String[] args) throws Exception {
            Thread.sleep(60_000);
        }
    }

    @Test
    void anotherStandInJvmIsFoundReadAndEnded() throws Exception {
        // The child runs the java launcher under stubs/sapjvm/bin with this test class path, and
        // its output goes to the test's own output.
        Process child = new ProcessBuilder(Path.of("stubs/sapjvm/bin/java").toAbsolutePath().toString(), "-cp",
            System.getProperty("java.class.path"), Child.class.getName(), "an-argument").inheritIO().start();
        // Cluster.getPid must give the same id as Process.pid.
        int pid = Cluster.getPid(child);
        assertEquals(child.pid(), pid);
        Vm vm = null;
        // Polls up to 600 times at 50 ms, about 30 s, for the child to appear; if it never does,
        // vm stays null and the next line fails.
        for (int i = 0; i < 600 && vm == null; i++) {
            Thread.sleep(50); // until the child is up
            vm = Cluster.getVm(pid);
        }
        // The Java arguments are the main class followed by its argument, separated by a space.
        assertEquals(Child.class.getName() + " an-argument", vm.getStartInfo().getJavaArguments());
        assertEquals(pid, vm.getStateInfo().getPid());
        assertTrue(vm.getStackDump().stream().anyMatch(l -> l.contains(Child.class.getName() + ".main(")), "its own stack");
        // Ending the child through the handle must give exit code 42, after which the handle is
        // invalid.
        vm.exit(42);
        assertTrue(child.waitFor(60, TimeUnit.SECONDS));
        assertEquals(42, child.exitValue());
        assertThrows(InvalidVmException.class, vm::getStateInfo);
    }
}
