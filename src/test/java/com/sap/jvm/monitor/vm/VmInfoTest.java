/*
 * Checks the records that VmInfo gives for this JVM and its threads against values that the checks
 * produce themselves. Memory, CPU, start and snapshot records are compared with the process, its
 * arguments and a known allocation. Thread records are read for the current thread and for threads
 * made to sleep, read files, hold locks or set tags and annotations, and the checks poll until
 * those threads reach the wanted state before reading. The deadlock check builds a lock cycle of
 * two threads plus a third thread blocked on one of their locks, and all its threads are daemons,
 * so the JVM can exit while they stay blocked.
 */
package com.sap.jvm.monitor.vm;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.LongStream;

import org.junit.jupiter.api.Test;

import com.sap.jvm.monitor.ExtendedStackTraceElement;
import com.sap.jvm.monitor.thread.Deadlock;
import com.sap.jvm.platform.HostHooksTest;

class VmInfoTest {

    /**
     * A static reference keeps the allocated array reachable while its memory is measured.
     */
    static byte[] retained;

    @Test
    void vmRecordsCarryThisJvmsValues() {
        // Collecting first gives a heap baseline without earlier garbage.
        System.gc();
        long before = VmInfo.getMemoryInfo().getJavaHeapMemoryConsumption();
        retained = new byte[64 << 20];
        VmMemoryInfo memory = VmInfo.getMemoryInfo();
        // A 64 MiB array is expected to raise heap use by at least 60 MiB.
        assertTrue(memory.getJavaHeapMemoryConsumption() - before >= 60 << 20);
        assertTrue(memory.getMemoryConsumption() > memory.getJavaHeapMemoryConsumption());
        assertEquals(-1, memory.getSharedPoolSize());
        retained = null;
        assertTrue(VmInfo.getTimeInfo().getCpuTime() > 0);
        assertEquals(ProcessHandle.current().pid(), VmInfo.getStateInfo().getPid());
        VmStartInfo start = VmInfo.getStartInfo();
        assertEquals(System.getProperty("java.version"), start.getVmVersion());
        assertEquals(new File("").getAbsolutePath(), start.getWorkingDirectory());
        // The test JVM is started with a native agent, so its arguments include an -agentpath
        // option.
        assertTrue(Arrays.stream(start.getVmArguments()).anyMatch(a -> a.startsWith("-agentpath:")));
        // Tests run in a forked JVM whose main class is the Maven Surefire booter.
        assertEquals("org.apache.maven.surefire.booter.ForkedBooter", start.getMainClass());
        assertEquals(DebugState.STATE_NOT_ACTIVE, VmInfo.getDebugInfo().getDebugState());
        assertEquals(0, VmInfo.getProfilingInfo().getNrOfActiveProfilingRuns());
        ExtendedVmSnapshot snapshot = VmInfo.getVmSnapshot();
        long me = Thread.currentThread().getId();
        assertTrue(Arrays.stream(snapshot.getAllThreadSnapshots()).anyMatch(t -> t.getThreadId() == me));
        assertEquals(ProcessHandle.current().pid(), snapshot.getStateInfo().getPid());
    }

    /** Prints whether code memory is counted. */
    public static final class CodeMemory {
        /**
         * Runs in a child JVM started with -XX:-SegmentedCodeCache and prints whether code memory
         * is above zero.
         */
        public static void main(String[] args) {
            System.out.print(VmInfo.getMemoryInfo().getCodeMemoryConsumption() > 0);
        }
    }

    @Test
    void codeMemoryIsCountedInAnUnsegmentedCodeCache() throws Exception {
        assertEquals("true", HostHooksTest.run(CodeMemory.class, "-XX:-SegmentedCodeCache"));
    }

    @Test
    void threadRecordsDescribeRealThreads() throws Exception {
        Thread current = Thread.currentThread();
        assertTrue(Arrays.stream(VmInfo.getAllThreadIds()).anyMatch(id -> id == current.getId()));
        ExtendedStackTraceElement[] stack = VmInfo.getThreadSnapshot(current).getThreadStateInfo().getStackTrace();
        assertTrue(Arrays.stream(stack).anyMatch(e -> e.getMethodName().equals("threadRecordsDescribeRealThreads")));
        CountDownLatch started = new CountDownLatch(1);
        Thread sleeper = new Thread(() -> {
            started.countDown();
            try {
                Thread.sleep(60_000);
            } catch (InterruptedException e) {
            }
        }, "sleeper");
        sleeper.start();
        started.await();
        // The latch opens just before the sleep begins, so the state is polled until the sleep has
        // really started.
        while (sleeper.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(5);
        }
        ThreadStateInfo state = VmInfo.getThreadStateInfo(sleeper.getId());
        assertEquals("sleeper", state.getThreadName());
        // A thread in Thread.sleep is reported as waiting with a timeout.
        assertEquals(ThreadState.IN_WAIT_WITH_TIMEOUT, state.getThreadState());
        sleeper.interrupt();
        assertTrue(VmInfo.getThreadTimeInfo(current).getCpuTime() > 0);
        assertTrue(VmInfo.getThreadMemoryInfo(current.getId()).getMemoryConsumption() > 0);
        File f = File.createTempFile("threadio", ".bin");
        Files.write(f.toPath(), new byte[20000]);
        long read = VmInfo.getThreadIoInfo(current).getFileBytesRead();
        Files.readAllBytes(f.toPath());
        // Reading the 20000-byte file must add at least 20000 to the thread's file bytes read.
        assertTrue(VmInfo.getThreadIoInfo(current).getFileBytesRead() - read >= 20000);
        CountDownLatch hasRead = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        Thread reader = new Thread(() -> {
            try {
                Files.readAllBytes(f.toPath());
                hasRead.countDown();
                // The reader waits after reading, so it is still alive when its counters are read
                // from this thread.
                done.await();
            } catch (Exception e) {
                fail(e);
            }
        });
        reader.start();
        hasRead.await();
        assertTrue(VmInfo.getThreadIoInfo(reader).getFileBytesRead() >= 20000, "another thread's I/O");
        done.countDown();
        f.delete();
        // The current thread has made no network traffic, so the list is empty.
        assertEquals(0, VmInfo.getCurrentThreadNetworkTraffic().length);
    }

    @Test
    void unknownThreadIdGivesNoRecord() {
        // Long.MAX_VALUE matches no thread: no records and a tag of -1.
        assertNull(VmInfo.getThreadStateInfo(Long.MAX_VALUE));
        assertNull(VmInfo.getThreadSnapshot(Long.MAX_VALUE));
        assertEquals(-1, VmInfo.getThreadTag(Long.MAX_VALUE));
    }

    @Test
    void tagsAndAnnotationsSetInOneThreadAreReadFromAnother() throws Exception {
        ThreadAnnotationKey custom = ThreadAnnotationKey.get("order", "the order being processed");
        Thread live = new Thread(() -> {
            VmInfo.setThreadTag((short) 3);
            VmInfo.setUser("bob");
            VmInfo.setSessionId("s-1");
            VmInfo.setRequestId("r-2");
            VmInfo.setApplicationName("shop");
            ThreadAnnotation.setAnnotation(custom, "42");
            try {
                Thread.sleep(60_000);
            } catch (InterruptedException e) {
            }
        });
        live.start();
        // Polls until the other thread has set its tag, user and annotation before reading them
        // from here.
        while (VmInfo.getThreadTag(live) != 3 || VmInfo.getUser(live) == null
            || ThreadAnnotation.getAnnotation(custom, live) == null) {
            Thread.sleep(5);
        }
        ThreadAppInfo app = VmInfo.getThreadAppInfo(live.getId());
        assertEquals("bob", app.getUser());
        assertEquals("s-1", app.getSessionId());
        assertEquals("r-2", app.getRequestId());
        assertEquals("shop", app.getApplicationName());
        assertEquals(3, app.getThreadTag());
        assertTrue(Arrays.stream(app.getAnnotations()).anyMatch(a -> a.getKey().equals(custom) && a.getValue().equals("42")));
        live.interrupt();
        VmInfo.setThreadTag(Thread.currentThread(), (short) 9);
        assertEquals(9, VmInfo.getThreadTag());
        VmInfo.setUser("carol");
        assertEquals("carol", VmInfo.getUser());
        AtomicReference<String> inherited = new AtomicReference<>();
        // A thread started here is expected to take over the creating thread's user.
        Thread child = new Thread(() -> inherited.set(VmInfo.getUser()));
        child.start();
        child.join();
        assertEquals("carol", inherited.get(), "a thread created here takes its user");
        // Clearing annotations also clears the user, since it reads null afterwards.
        ThreadAnnotation.clearAnnotations();
        assertNull(VmInfo.getUser());
    }

    @Test
    void deadlockOfTwoThreadsIsFoundWithBoth() throws Exception {
        Object a = new Object();
        Object b = new Object();
        CountDownLatch bothHold = new CountDownLatch(2);
        // This thread waits until both lockers hold their first lock and then blocks on a, which
        // t1 holds.
        Thread waiting = new Thread(() -> {
            try {
                bothHold.await();
            } catch (InterruptedException e) {
                return;
            }
            synchronized (a) {
                fail("no deadlock");
            }
        }); // started before the pair, blocked on a lock of theirs
        waiting.setDaemon(true);
        waiting.start();
        Thread t1 = lockBoth(a, b, bothHold);
        Thread t2 = lockBoth(b, a, bothHold);
        while (waiting.getState() != Thread.State.BLOCKED) {
            Thread.sleep(5);
        }
        Deadlock[] found = new Deadlock[0];
        // Polls up to 1000 times at 10 ms, about 10 seconds, until a deadlock is reported.
        for (int i = 0; i < 1000 && found.length == 0; i++) {
            Thread.sleep(10);
            found = VmInfo.findDeadlocks();
        }
        assertEquals(1, found.length);
        // Sorting the ids makes the comparison independent of the order the deadlock lists its
        // threads in.
        long[] ids = Arrays.stream(found[0].getThreads()).mapToLong(t -> t.getId()).sorted().toArray();
        assertArrayEquals(new long[] { Math.min(t1.getId(), t2.getId()), Math.max(t1.getId(), t2.getId()) }, ids);
        assertEquals(Object.class.getName(), found[0].getThreads()[0].getLockName());
        assertArrayEquals(new long[] { waiting.getId() }, Arrays.stream(found[0].getWaitingThreads()).mapToLong(t -> t.getId()).toArray());
        // a's monitor is picked out by its identity hash, which the test expects to match the
        // reported address.
        MonitorInfo held = Arrays.stream(VmInfo.getMonitorInfo())
            .filter(m -> m.getAddress() == System.identityHashCode(a)).findFirst().get();
        assertEquals(t1.getId(), held.getOwner());
        // Both t2 and the waiting thread are blocked on a, so both are listed as locking threads,
        // compared in sorted order.
        assertArrayEquals(LongStream.of(t2.getId(), waiting.getId()).sorted().toArray(), LongStream.of(held.getLockingThreads()).sorted().toArray());
    }

    /**
     * Starts a daemon thread that takes first and then second; paired with a second call that
     * swaps the two locks, it forms a deadlock.
     */
    private static Thread lockBoth(Object first, Object second, CountDownLatch bothHold) {
        Thread t = new Thread(() -> {
            synchronized (first) {
                // Counting down and then awaiting makes both threads hold their first lock before
                // either reaches for its second, so the cycle always forms.
                bothHold.countDown();
                try {
                    bothHold.await();
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (second) {
                    fail("no deadlock");
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    @Test
    void resetRestartsTheCallingThreadsStatistics() {
        retained = new byte[8 << 20];
        // The 8 MiB array counts towards the current thread's memory consumption.
        assertTrue(VmInfo.getThreadMemoryInfo(Thread.currentThread()).getMemoryConsumption() >= 8 << 20);
        // The reset is expected to restart the calling thread's count, which then reads below 1
        // MiB.
        VmInfo.resetThreadStackDumpCounters();
        assertTrue(VmInfo.getThreadMemoryInfo(Thread.currentThread()).getMemoryConsumption() < 1 << 20);
        retained = null;
    }
}
