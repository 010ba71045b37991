/*
 * Exercises the monitoring, debugging, tracing, JIT, identifier and sharing APIs against the JVM
 * that runs the tests. Each test calls a group of static entry points and checks the answers
 * against what this process knows of itself: its pid, its current thread and its class loaders.
 * The tests share the static PID and the per-test temporary directory dir, which receives trace,
 * profiling and class statistic files. Several tests change VM-wide state such as trace flags,
 * debug ports or allocation tracing, and clear some of it again before returning.
 */
package com.sap.vmc.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sap.jvm.monitor.stacktrace.ExtendedStackTraceTest;
import com.sap.vmc.core.monitor.ClassIdentifier;
import com.sap.vmc.core.monitor.ClassLoaderIdentifier;
import com.sap.vmc.core.monitor.jit.JitConfigurationInfo;
import com.sap.vmc.core.monitor.jit.JitStatisticsInfo;
import com.sap.vmc.core.monitor.jit.LocalBadMethodsInfo;
import com.sap.vmc.core.monitor.jit.LocalCodeCacheInfo;
import com.sap.vmc.core.monitor.jit.SharedBadMethodsInfo;
import com.sap.vmc.core.monitor.profiling.VmProfiling;
import com.sap.vmc.core.monitor.stacktrace.ExtendedStackTrace;
import com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceHandler;
import com.sap.vmc.core.monitor.stacktrace.IntValue;
import com.sap.vmc.core.monitor.stacktrace.StringReference;
import com.sap.vmc.core.monitor.statistic.allocation.AllocationStatistic;
import com.sap.vmc.core.monitor.statistic.allocation.AllocationStatisticTrace;
import com.sap.vmc.core.monitor.trace.VmMemoryTrace;
import com.sap.vmc.core.monitor.vm.DebugConstants;
import com.sap.vmc.core.monitor.vm.ExtendedVmSnapshot;
import com.sap.vmc.core.monitor.vm.PortRange;
import com.sap.vmc.core.monitor.vm.ThreadConstants;
import com.sap.vmc.core.monitor.vm.Vm;
import com.sap.vmc.core.monitor.vm.VmDebug;
import com.sap.vmc.core.monitor.vm.VmFactory;
import com.sap.vmc.core.monitor.vm.VmInfo;
import com.sap.vmc.core.monitor.vm.VmTrace;
import com.sap.vmc.core.monitor.vm.VmTraceFlagsSet;
import com.sap.vmc.core.sharing.ShareabilityProperties;
import com.sap.vmc.core.sharing.SharedLock;
import com.sap.vmc.core.sharing.SharingDomain;

import jdk.jfr.consumer.RecordedEvent;
import jdk.jfr.consumer.RecordingFile;

class VmcTest {

    /**
     * Process id of the test JVM, narrowed to int so it can be compared with the pids the API
     * reports.
     */
    static final int PID = (int) ProcessHandle.current().pid();

    /**
     * JUnit gives each test a fresh directory, so fixed file names such as vmc.trc do not clash
     * between tests.
     */
    @TempDir
    Path dir;

    @Test
    void vmInfoReadsThisJvm() throws Exception {
        ExtendedVmSnapshot snapshot = VmInfo.getVmSnapshot();
        assertEquals(PID, snapshot.getStateInfo().getPid());
        // The thread id is narrowed to int because the snapshot's numerical thread ids are
        // compared with it; the current thread must be among all thread snapshots.
        int me = (int) Thread.currentThread().getId();
        assertTrue(Arrays.stream(snapshot.getAllThreadSnapshots()).anyMatch(t -> t.getNumericalThreadId() == me));
        assertTrue(VmInfo.getMemoryInfo().getJavaHeapMemoryConsumption() > 0);
        assertTrue(VmInfo.getTimeInfo().getCpuTime() > 0);
        // Expects that no debugger is attached at this point.
        assertEquals(DebugConstants.STATE_NOT_ACTIVE, VmInfo.getDebugInfo().getDebugState());
        assertEquals(ThreadConstants.RUNNING, VmInfo.getThreadStateInfo(Thread.currentThread()).getThreadState());
        assertTrue(VmInfo.getThreadTimeInfo(me).getCpuTime() > 0);
        assertNotNull(VmInfo.getMonitorInfo());
        // User, client and thread tag are set for the current thread, then read back through the
        // thread app info and through the thread snapshot.
        VmInfo.setUser("dora");
        VmInfo.setClient("terminal 7");
        VmInfo.setThreadTag((short) 6);
        assertEquals("dora", VmInfo.getThreadAppInfo(Thread.currentThread()).getUser());
        assertEquals(6, VmInfo.getThreadSnapshot(me).getThreadAppInfo().getThreadTag());
        // The encoded VM info must match that of the com.sap.jvm API, so both APIs describe the
        // same VM.
        assertEquals(com.sap.jvm.monitor.vm.VmInfo.encode(), VmInfo.encode());
    }

    @Test
    void vmHandlesReadAndControlThisJvm() throws Exception {
        Vm[] vms = VmFactory.getAllVms();
        // Only this JVM is expected to be visible, so exactly one Vm handle comes back.
        assertEquals(1, vms.length);
        // The handle goes through encode and decode before it is used; a string that is no handle
        // decodes to null.
        Vm vm = VmFactory.decode(vms[0].encode());
        assertTrue(vm.isValid());
        assertEquals(PID, vm.getVmSnapshot().getStateInfo().getPid());
        assertNull(VmFactory.decode("not a handle"));
        // TRACE_JVMTI is set through the handle and read back from its state info.
        VmTraceFlagsSet flags = new VmTraceFlagsSet();
        flags.setFlag(VmTraceFlagsSet.TRACE_JVMTI);
        vm.setTraceFlags(flags);
        assertTrue(vm.getStateInfo().getTraceFlags().isSet(VmTraceFlagsSet.TRACE_JVMTI));
        assertEquals("Traces JVMTI operations", VmTraceFlagsSet.getFlagDescription(VmTraceFlagsSet.TRACE_JVMTI));
        VmTrace.clearTraceFlag(VmTraceFlagsSet.TRACE_JVMTI);
        VmTrace.setTraceFlag(VmTraceFlagsSet.TRACE_EXCEPTIONS);
        // With JVMTI cleared and only TRACE_EXCEPTIONS set, the flag set prints exactly that one
        // name.
        assertEquals("{ TRACE_EXCEPTIONS }", VmInfo.getStateInfo().getTraceFlags().toString());
        VmTrace.clearTraceFlag(VmTraceFlagsSet.TRACE_EXCEPTIONS);
        File trace = dir.resolve("vmc.trc").toFile();
        // The trace file is set through the com.sap.jvm API, so the stack dump lands in dir, where
        // it can be read back.
        com.sap.jvm.monitor.vm.VmTrace.setTraceFile(trace.getPath());
        VmTrace.printStackDump();
        assertTrue(Files.readString(trace.toPath()).contains("Full thread dump"));
    }

    @Test
    void debuggerAttachesAndRestrictedThreadsAreKept() throws Exception {
        int port;
        // Finds a free port by binding port 0 and closing the socket; that port opens the default
        // debug range, which runs up to port + 20.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        VmDebug.setDefaultDebugPortRange(new PortRange(port, port + 20));
        assertEquals(port, VmInfo.getDebugInfo().getDefaultDebugPortRange().getFromPort());
        // Attaches with argument 0, then connects to the port the debug info reports; a JDWP agent
        // echoes the 14-byte JDWP-Handshake.
        assertTrue(VmDebug.attachDebugger(0));
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), VmInfo.getDebugInfo().getDebugPort())) {
            s.getOutputStream().write("JDWP-Handshake".getBytes());
            byte[] reply = new byte[14];
            new DataInputStream(s.getInputStream()).readFully(reply);
            assertEquals("JDWP-Handshake", new String(reply));
        }
        assertTrue(VmDebug.detachDebugger());
        // A restricted debugger is expected to fail to attach, yet the current thread can still be
        // added to and removed from the restricted debug threads.
        assertFalse(VmDebug.attachRestrictedDebugger(0, List.of("com.example")));
        assertTrue(VmDebug.addRestrictedDebugThread());
        assertTrue(VmDebug.removeRestrictedDebugThread());
    }

    @Test
    void profilingStreamSendsTheCommandWithoutItsHeader() throws Exception {
        // Recordings are named with the prefix dir/vmc_, by which they are found after the stream
        // is closed.
        OutputStream run = VmProfiling.startProfiling(dir.resolve("vmc_").toString());
        run.write(new byte[11]); // the JDWP request header
        // The 11 header bytes are dropped, so only the sample payload becomes the command of the
        // recorded event.
        run.write("sample".getBytes(StandardCharsets.ISO_8859_1));
        run.flush();
        run.flush(); // nothing written: nothing sent
        run.close();
        // The first file with the prefix is read as a JFR recording and scanned for a
        // ProfilingCommand event whose command field is sample.
        File[] recordings = dir.toFile().listFiles((d, n) -> n.startsWith("vmc_"));
        boolean found = false;
        for (RecordedEvent e : RecordingFile.readAllEvents(recordings[0].toPath())) {
            found |= e.getEventType().getName().equals("com.sap.jvm.ProfilingCommand") && e.getString("command").equals("sample");
        }
        assertTrue(found);
    }

    /**
     * Small class whose instances are counted under their own allocation tag.
     */
    static final class Counted {
        long a;
    }

    /**
     * Keeps the allocated array reachable while tracing runs.
     */
    static Object kept;

    @Test
    void storedStackTracesAreReadAndAllocationsCounted() throws Exception {
        // ExtendedStackTraceTest.stored() supplies serialized stack trace bytes; the first element
        // must carry the int 3 and the string hello.
        ExtendedStackTrace trace = ExtendedStackTraceHandler.readExtendedStackTrace(new ByteArrayInputStream(ExtendedStackTraceTest.stored()));
        assertEquals(3, ((IntValue) trace.getElement(0).getValue(0)).getValue());
        assertEquals("hello", ((StringReference) trace.getElement(0).getValue(1)).getValue());
        // Tracing must start fresh; one Counted in the tag lookup array and two in the kept array
        // make three instances under Counted's tag.
        assertTrue(AllocationStatisticTrace.start());
        short tag = com.sap.jvm.monitor.statistic.allocation.AllocationStatisticTrace.getTagsForObjects(new Object[] { new Counted() })[0];
        kept = new Counted[] { new Counted(), new Counted() };
        Map<Short, AllocationStatistic> stats = AllocationStatisticTrace.stop();
        assertEquals(3, stats.get(tag).getNumberOfAllocatedInstances());
        // After stop, get has no statistics to return.
        assertNull(AllocationStatisticTrace.get());
    }

    @Test
    void memoryTraceWritesClassStatisticsOnly() throws Exception {
        File file = dir.resolve("classes.trc").toFile();
        assertTrue(VmMemoryTrace.enableClassStatisticTrace(file.getPath(), true));
        assertTrue(VmMemoryTrace.dumpClassStatistics());
        // The dump lists this test class by its name, after a space.
        assertTrue(Files.readString(file.toPath()).contains(" " + VmcTest.class.getName()));
        assertTrue(VmMemoryTrace.disableClassStatisticTrace());
        // Once the trace is disabled, a dump returns false; the reference and allocation traces
        // are expected to be refused.
        assertFalse(VmMemoryTrace.dumpClassStatistics());
        assertFalse(VmMemoryTrace.enableReferenceTrace(file.getPath(), false));
        assertFalse(VmMemoryTrace.enableAllocationTrace(file.getPath()));
    }

    @Test
    void identifiersUseTheVmsLoaderIds() {
        // A class identifier carries its loader's identifier, whose address is the id that
        // com.sap.jvm.monitor.TypeInfo gives that loader; classes of one loader get equal
        // identifiers, and String maps to BOOTSTRAP_CLASSLOADER_ADDRESS.
        ClassIdentifier mine = new ClassIdentifier(VmcTest.class);
        ClassLoaderIdentifier loader = mine.getClassLoaderIdentifier();
        assertEquals(com.sap.jvm.monitor.TypeInfo.getId(VmcTest.class.getClassLoader()), loader.getAddress());
        assertEquals(loader, new ClassIdentifier(VmcTest.Counted.class).getClassLoaderIdentifier());
        assertEquals(ClassLoaderIdentifier.BOOTSTRAP_CLASSLOADER_ADDRESS, new ClassIdentifier(String.class).getClassLoaderIdentifier().getAddress());
    }

    @Test
    void jitInformationComesFromThisJvmsCompiler() {
        // Code cache and JIT configuration must list entries and the statistics exactly one; the
        // local and shared bad method lists are expected to be invalid.
        LocalCodeCacheInfo cache = LocalCodeCacheInfo.get();
        assertTrue(cache.isValid() && cache.getEntries().length > 0);
        assertTrue(JitConfigurationInfo.get().getEntries().length > 0);
        JitStatisticsInfo statistics = JitStatisticsInfo.get();
        assertTrue(statistics.isValid() && statistics.getEntries().size() == 1);
        assertFalse(LocalBadMethodsInfo.get().isValid());
        assertFalse(SharedBadMethodsInfo.get().isValid());
    }

    @Test
    void sharingDomainsLocksAndShareability() throws Exception {
        // Names nest from the root, so the root's child shop has the full name /shop and resolves
        // by that name to an equal domain.
        SharingDomain root = SharingDomain.getRootSharingDomain();
        SharingDomain shop = root.getSharingDomain("shop");
        assertEquals("/shop", shop.getFullName());
        assertEquals(shop, SharingDomain.getSharingDomainByFullName("/shop"));
        assertEquals(root, shop.getEnclosingDomain());
        // The threads look up the orders lock by name on every run; mutual exclusion holds only if
        // each lookup locks the same thing as lock.
        SharedLock lock = shop.getSharedLock("orders");
        AtomicInteger inside = new AtomicInteger();
        // Counts the threads inside the critical section; a count other than 1 on entry means two
        // threads held the lock at once, and Thread.yield widens the window for that.
        Runnable critical = () -> {
            assertEquals(1, inside.incrementAndGet());
            Thread.yield();
            inside.decrementAndGet();
        };
        // Four threads with 200 locked runs each make 800 entries in all.
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread(() -> {
                for (int k = 0; k < 200; k++) {
                    shop.getSharedLock("orders").executeLocked(critical);
                }
            });
            threads[i].start();
        }
        for (Thread t : threads) {
            t.join();
        }
        // executeLockedWithResult hands back what run returns, here 42.
        assertEquals(42, lock.executeLockedWithResult(new SharedLock.RunnableWithResult() {
            @Override
            public Object run(Object[] arguments) {
                return 42;
            }
        }));
        // Asking for a copy-only shared closure is expected to throw InternalError.
        assertThrows(InternalError.class, () -> shop.getCopyOnlySharedClosure("cart"));
        // String with REASON_OK_DERIVED is shareable, derived shareable and free of transient
        // fields; Class with REASON_OK_DEFINED reports a non-shareable class loader.
        ShareabilityProperties props = new ShareabilityProperties(String.class, ShareabilityProperties.REASON_OK_DERIVED);
        assertTrue(props.isShareable() && props.isDerivedShareable() && !props.hasTransientFields());
        assertTrue(new ShareabilityProperties(Class.class, ShareabilityProperties.REASON_OK_DEFINED).hasNonShareableClassLoader());
    }
}
