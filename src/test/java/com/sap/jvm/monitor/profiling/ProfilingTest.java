/*
 * Checks three profiling services of the running JVM against what they report back. A profiling
 * run is a stream: the command bytes written to it are recorded, and closing it ends the run and
 * leaves a JFR recording file in the temp directory. A native upcall is routed to the handler
 * class named by a system property. The allocation trace is started, queried and stopped, and
 * per-class allocated and freed counts are looked up by the tag of the class being counted. The
 * allocation tests share the static trace state, so each one starts from a stopped trace and stops
 * it again before it ends.
 */
package com.sap.jvm.monitor.profiling;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sap.jvm.impl.profiling.natives.NativeExtensionCommandHandler;
import com.sap.jvm.monitor.statistic.allocation.AllocationStatistic;
import com.sap.jvm.monitor.statistic.allocation.AllocationStatisticTrace;
import com.sap.jvm.monitor.vm.VmInfo;

import jdk.jfr.consumer.RecordedEvent;
import jdk.jfr.consumer.RecordingFile;

class ProfilingTest {

    @TempDir
    Path dir;

    @Test
    void aRunRecordsItsCommandsAndLeavesItsRecording() throws Exception {
        // The reported profiling version is expected to be the running Java version's feature,
        // interim and update numbers joined by dots, for example 17.0.9.
        assertEquals(Runtime.version().feature() + "." + Runtime.version().interim() + "." + Runtime.version().update(),
            VmProfiling.getVersion().toString());
        // The argument is a file name prefix inside the temp directory; the recording later found
        // there starts with run_ and ends with .jfr.
        OutputStream run = VmProfiling.startProfiling(dir.resolve("run_").toString());
        assertEquals(1, VmInfo.getProfilingInfo().getNrOfActiveProfilingRuns());
        // Only one run may be active at a time, so a second start while the first stream is still
        // open must throw.
        assertThrows(IllegalStateException.class, () -> VmProfiling.startProfiling(dir.resolve("second_").toString()));
        // ISO-8859-1 maps each character to exactly one byte, so the recording can hold the same
        // command string that was written.
        run.write("start sampling".getBytes(StandardCharsets.ISO_8859_1));
        run.flush();
        // Closing the stream ends the run, which is why the active count drops back to 0 and the
        // recording file exists afterwards.
        run.close();
        assertEquals(0, VmInfo.getProfilingInfo().getNrOfActiveProfilingRuns());
        File[] recordings = dir.toFile().listFiles((d, n) -> n.startsWith("run_") && n.endsWith(".jfr"));
        assertEquals(1, recordings.length);
        boolean found = false;
        for (RecordedEvent e : RecordingFile.readAllEvents(recordings[0].toPath())) {
            // Any single ProfilingCommand event that carries the written command is enough,
            // whatever other events the file holds.
            found |= e.getEventType().getName().equals("com.sap.jvm.ProfilingCommand") && e.getString("command").equals("start sampling");
        }
        assertTrue(found);
    }

    /** The profiler's extension command handler (SAPJVM_EXTENSION_COMMAND_HANDLER). */
    public static final class Handler {
        /**
         * Decodes and re-encodes with ISO-8859-1, so every byte comes back unchanged after the
         * prefix; the bytes of ping come back as the bytes of handled ping.
         */
        public byte[] handleCommand(byte[] command) {
            return ("handled " + new String(command, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    void theProfilersUpcallReachesTheNamedHandler() {
        // The property holds the handler's binary class name, which is the nested form
        // ProfilingTest$Handler, and the native entry point is expected to reach that class's
        // handleCommand.
        System.setProperty("SAPJVM_EXTENSION_COMMAND_HANDLER", Handler.class.getName());
        assertEquals("handled ping", new String(NativeExtensionCommandHandler.handleCommand("ping".getBytes()), StandardCharsets.ISO_8859_1));
    }

    /**
     * A static reference keeps the 500 instances reachable until it is set to null, so none of
     * them can count as freed before then.
     */
    static Object[] kept;

    /**
     * Counted is used only by these checks, so its tag counts only the objects created here.
     */
    static final class Counted {
        long a;
    }

    private static void allocate() {
        // Together with the single probe instance used to get the tag, this makes 501 allocations
        // of Counted while the trace runs.
        kept = new Object[500];
        for (int i = 0; i < kept.length; i++) {
            kept[i] = new Counted();
        }
    }

    @Test
    void allocationStatisticsCountEachClassesInstancesAndFrees() {
        // Before any start there is no trace and get returns null.
        assertNull(AllocationStatisticTrace.get(false));
        assertTrue(AllocationStatisticTrace.start());
        // A start while the trace already runs returns false rather than starting it again.
        assertFalse(AllocationStatisticTrace.start());
        // The probe object is the first counted allocation; its tag is the map key for every later
        // lookup.
        short tag = AllocationStatisticTrace.getTagsForObjects(new Object[] { new Counted() })[0];
        allocate();
        AllocationStatistic s = AllocationStatisticTrace.get(false).get(tag);
        assertEquals(501, s.getNumberOfAllocatedInstances());
        assertEquals(0, s.getNumberOfFreedInstances());
        kept = null;
        // With kept cleared, the no-argument get is expected to report all 501 instances freed and
        // the freed bytes equal to the allocated bytes.
        s = AllocationStatisticTrace.get().get(tag);
        assertEquals(501, s.getNumberOfFreedInstances());
        assertEquals(s.getNumberOfAllocatedBytes(), s.getNumberOfFreedBytes());
        // Stop hands back the last statistics, still holding the 501 allocations.
        Map<Short, AllocationStatistic> last = AllocationStatisticTrace.stop();
        assertEquals(501, last.get(tag).getNumberOfAllocatedInstances());
        // A second stop has nothing to hand back.
        assertNull(AllocationStatisticTrace.stop());
        // Once the trace is stopped, objects get tag 0.
        assertEquals(0, AllocationStatisticTrace.getTagsForObjects(new Object[] { new Counted() })[0]);
    }

    /**
     * Each thread stores its new array into this volatile static, so every allocation escapes its
     * thread.
     */
    static volatile Object sink;

    @Test
    void allocationStatisticsStartAndStopWhileOtherThreadsAllocate() throws Exception {
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++) {
            // Each of the four threads allocates an eight-int array in a loop until it is
            // interrupted.
            threads[i] = new Thread(() -> {
                while (!Thread.currentThread().isInterrupted()) {
                    sink = new int[8];
                }
            });
            threads[i].start();
        }
        // Two hundred start and stop pairs run while the threads allocate; each start must
        // succeed, so each stop must have fully ended the trace before the next start.
        for (int i = 0; i < 200; i++) {
            assertTrue(AllocationStatisticTrace.start());
            assertNotNull(AllocationStatisticTrace.stop());
        }
        // The allocating loop checks only its interrupt flag, so each thread is interrupted and
        // then joined before the test returns.
        for (Thread t : threads) {
            t.interrupt();
            t.join();
        }
    }
}
