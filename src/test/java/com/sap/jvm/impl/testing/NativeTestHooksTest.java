/*
 * Checks the native test hooks. A separate run of Gate (via HostHooksTest.run) must see all three
 * native entry points refuse with the same SecurityException message, while the tests in this JVM
 * call the natives directly. Several tests invoke native methods by reflection, taking sample
 * arguments from the shared VALUES map, and count the calls so that an added or lost method fails
 * the test. Stack frames are counted by method name to check native recursion and callbacks, text
 * reports are parsed with number() for arena statistics, and timings are checked only as lower
 * bounds.
 */
package com.sap.jvm.impl.testing;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.jvm.platform.HostHooksTest;

/** The test JVM runs with the VM flag that opens the gate (-Dsapjvm.AllowNativeTestMethodAccess=true). */
class NativeTestHooksTest {

    /** Prints what the gate answers without the flag. */
    public static final class Gate {
        /**
         * Each call has its own try block so that one refusal does not skip the later calls;
         * messages after the first get a " / " prefix. A call that succeeds prints nothing for
         * itself.
         */
        public static void main(String[] args) {
            try {
                NativeTestMethods.staticReturningInt(1);
            } catch (SecurityException e) {
                System.out.print(e.getMessage());
            }
            try {
                VmNatives.changeCommandLineFlag("+HeapDumpOnOutOfMemoryError");
            } catch (SecurityException e) {
                System.out.print(" / " + e.getMessage());
            }
            try {
                SelfTestNatives.createArena();
            } catch (SecurityException e) {
                System.out.print(" / " + e.getMessage());
            }
        }
    }

    @Test
    void theGateIsClosedUnlessTheVmFlagIsSet() throws Exception {
        // The expected text is only produced when all three calls throw with the same message.
        assertEquals("Attempt to access native test method / Attempt to access native test method / Attempt to access native test method",
            HostHooksTest.run(Gate.class));
    }

    /**
     * Map.of holds one shared Object, so a method returning its Object argument passes only if it
     * returns that same instance, because Object.equals compares identity. A type missing from the
     * map yields null, which Method.invoke rejects for a primitive parameter.
     */
    private static final Map<Class<?>, Object> VALUES = Map.of(boolean.class, true, byte.class, (byte) -7,
        short.class, (short) 300, char.class, 'x', int.class, 1 << 20, long.class, 1L << 40, float.class, 1.5f,
        double.class, -2.25, Object.class, new Object());

    /**
     * For an array type this builds a fresh one-element array, for example new int[1] for int[].
     * Arrays also compare by identity, so the native must hand back the very array it was given.
     */
    private static Object valueOf(Class<?> type) {
        return type.isArray() ? Array.newInstance(type.getComponentType(), 1) : VALUES.get(type);
    }

    /**
     * The stack is a snapshot of another thread that may still be running, so two calls can
     * differ; a finished thread gives an empty stack and a count of 0.
     */
    private static int frames(Thread thread, String method) {
        return (int) Arrays.stream(thread.getStackTrace()).filter(f -> f.getMethodName().equals(method)).count();
    }

    @Test
    void nativeTestMethodsReturnTheirArgumentAndRecurseAndCallBackThroughNativeFrames() throws Exception {
        NativeTestMethods instance = new NativeTestMethods();
        int returning = 0;
        for (Method m : NativeTestMethods.class.getMethods()) {
            // "eturning" matches both the "Returning" inside names such as staticReturningInt and
            // a lower-case "returning" at the start. Only the first parameter gets a value, so
            // every matched method must take exactly one argument; for static methods invoke
            // ignores the instance.
            if (m.getName().contains("eturning")) {
                Object arg = valueOf(m.getParameterTypes()[0]);
                assertEquals(arg, m.invoke(instance, arg), m.getName());
                returning++;
            }
        }
        // The count pins the set of matched methods at 18.
        assertEquals(18, returning);
        NativeTestMethods.nativeRecursive(200);
        AtomicReference<Integer> fromNative = new AtomicReference<>();
        // The callback runs beneath the native call, so it sees exactly one runFromNative0 frame
        // on its own stack.
        NativeTestMethods.runFromNative(() -> fromNative.set(frames(Thread.currentThread(), "runFromNative0")));
        assertEquals(1, fromNative.get());
        Thread waiting = new Thread(() -> NativeTestMethods.nativeRecursiveAndWait(5, 1));
        waiting.start();
        int deepest = 0;
        // The thread's stack is sampled every 20 ms until the thread ends, and the deepest count
        // seen is kept. The test only passes if a sample lands while all 6 frames are present at
        // once.
        while (waiting.isAlive()) {
            deepest = Math.max(deepest, frames(waiting, "nativeRecursiveAndWait0"));
            Thread.sleep(20);
        }
        assertEquals(6, deepest);
    }

    @Test
    void debuggingNativesRunTheNativeCallPath() throws Exception {
        int calls = 0;
        for (Method m : DebuggingNatives.class.getDeclaredMethods()) {
            if (Modifier.isPublic(m.getModifiers())) {
                Class<?>[] types = m.getParameterTypes();
                // The receiver is null, so every public declared method must be static. A
                // one-parameter method gets a new Object; a two-parameter method also gets a
                // sample of its second type. A different arity makes invoke throw.
                m.invoke(null, types.length == 1 ? new Object[] { new Object() } : new Object[] { new Object(), valueOf(types[1]) });
                calls++;
            }
        }
        assertEquals(72, calls);
    }

    private static long number(String label, String report) {
        // find() takes the first match, so the label "bytes" would also match the end of "peak
        // bytes: N" if that text came first in the report.
        Matcher m = Pattern.compile(label + ": (\\d+)").matcher(report);
        assertTrue(m.find(), report);
        return Long.parseLong(m.group(1));
    }

    @Test
    void selfTestNativesKeepArenaAndMallocStatistics() {
        long arena = SelfTestNatives.createArena();
        long before = number("bytes", SelfTestNatives.getArenaStatReport());
        // A zero arena handle is refused with -1 and adds nothing, so the totals below grow by
        // exactly the 1000 bytes allocated in the real arena.
        assertEquals(0, SelfTestNatives.allocInArena(arena, 1000, true));
        assertEquals(-1, SelfTestNatives.allocInArena(0, 1000, true));
        assertEquals(0, SelfTestNatives.resetArenaStatGlobals());
        String report = SelfTestNatives.getArenaStatReport();
        assertEquals(before + 1000, number("bytes", report));
        // After the reset, the current bytes are unchanged and the peak equals them, both at
        // before + 1000.
        assertEquals(before + 1000, number("peak bytes", report));
        assertEquals(0, SelfTestNatives.destroyArena(arena));
        assertEquals(before, number("bytes", SelfTestNatives.getArenaStatReport()));

        assertEquals(0, SelfTestNatives.mallstatPrepare());
        assertEquals(0, SelfTestNatives.mallstatReset());
        long block = SelfTestNatives.mallstatAlloc(3, 100);
        // The report lists one line per live context. Reallocating the block to context 5 removes
        // the context 3 line.
        assertEquals("context 3: 1 blocks, 100 bytes\n", SelfTestNatives.mallstatReport());
        block = SelfTestNatives.mallstatRealloc(block, 100, 5, 200);
        assertEquals("context 5: 1 blocks, 200 bytes\n", SelfTestNatives.mallstatReport());
        assertEquals(1, SelfTestNatives.mallstatCapture(false));
        long uncounted = SelfTestNatives.mallstatAlloc(4, 10);
        assertEquals(0, SelfTestNatives.mallstatCapture(true));
        assertEquals(0, SelfTestNatives.mallstatFree(uncounted, 10));
        assertEquals(0, SelfTestNatives.mallstatFree(block, 200));
        assertEquals(16, SelfTestNatives.runSomeAllocations());
        // An empty report after both frees and runSomeAllocations means no block is left counted
        // in any context.
        assertEquals("", SelfTestNatives.mallstatReport());
        assertEquals(0, SelfTestNatives.runXTest("arena"));
        assertEquals(0, SelfTestNatives.runXTest("mallstat"));
        assertEquals(-1, SelfTestNatives.runXTest("no such test"));
    }

    @Test
    void tbsTestNativesBurnSleepReturnAndThrow() throws Exception {
        com.sun.management.ThreadMXBean threads = (com.sun.management.ThreadMXBean) ManagementFactory.getThreadMXBean();
        long cpu = threads.getCurrentThreadCpuTime();
        TBSTestNatives.burnTime(50_000);
        // The 50,000,000 ns bound reads the argument 50_000 as microseconds of CPU time.
        assertTrue(threads.getCurrentThreadCpuTime() - cpu >= 50_000_000L);
        long start = System.nanoTime();
        TBSTestNatives.sleepPeriods(20, 1000, 3);
        // The bound 63 ms equals 3 × (20 ms + 1000 µs).
        assertTrue(System.nanoTime() - start >= 63_000_000L);
        Object o = new Object();
        assertSame(o, TBSTestNatives.returnObject(o, 1000));
        Exception e = assertThrows(Exception.class, () -> TBSTestNatives.throwException(10));
        assertEquals("thrown by native code after 10 microseconds", e.getMessage());
    }

    @Test
    void gcTestNativesHoldTheArrayInACriticalSection() {
        int[] data = { 1, 2, 3 };
        long start = System.nanoTime();
        GCTestNatives.nativePrimitiveArrayCritical(data, 1);
        // The argument 1 must hold the call for at least 1 s (1_000_000_000 ns); afterwards the
        // array contents must be unchanged.
        assertTrue(System.nanoTime() - start >= 1_000_000_000L);
        assertArrayEquals(new int[] { 1, 2, 3 }, data);
    }

    @Test
    void registerRegionTextsDescribeReferencesAndAddresses() throws Exception {
        // The class is named in slash form, but every text gives the dotted name.
        String string = "java/lang/String";
        assertEquals("local reference to class java.lang.String", RegisterRegionTestNatives.getTextForLocalRef(string));
        assertEquals("global reference to class java.lang.String", RegisterRegionTestNatives.getTextForGlobalRef(string));
        assertEquals("weak global reference to class java.lang.String", RegisterRegionTestNatives.getTextForWeakGlobalRef(string));
        assertEquals("local reference to an instance of java.lang.String", RegisterRegionTestNatives.getTextForStackRef(string));
        assertEquals("local reference to an instance of java.lang.Object", RegisterRegionTestNatives.getTextForObject(string, new Object()));
        assertEquals("null reference", RegisterRegionTestNatives.getTextForObject(string, null));
        assertThrows(NoClassDefFoundError.class, () -> RegisterRegionTestNatives.getTextForLocalRef("no/such/Class"));
        // The test reads the Linux /proc/self/maps file; orElseThrow fails the test if no mapping
        // ends with the addons library.
        String library = Files.readAllLines(Path.of("/proc/self/maps")).stream()
            .filter(line -> line.endsWith("/libsapjvm_addons.so")).findFirst().orElseThrow();
        // A line begins like "7f12a0000000-7f12a0021000 r--p …"; the start address before '-' is
        // hex and can exceed Long.MAX_VALUE, so it is parsed unsigned.
        long address = Long.parseUnsignedLong(library.substring(0, library.indexOf('-')), 16);
        assertTrue(RegisterRegionTestNatives.getTextForAddress(string, address).contains(" is in /"), library);
        assertEquals("0x0 is an unknown value", RegisterRegionTestNatives.getTextForAddress(string, 0));
    }
}
