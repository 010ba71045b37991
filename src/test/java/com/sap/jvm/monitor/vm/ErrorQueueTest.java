/*
 * Checks that errors raised in this JVM come out of the JVM's error queue, together with the trace
 * file and memory reserve that go with it. The queue is fetched once for the whole class, since a
 * second fetch throws, and every check drains entries through next, skipping errors of other types
 * that other code may have queued. A stack overflow caught in a thread, an error put in directly
 * and an out-of-memory error each come out as an entry. Internal errors are written to the trace
 * file unless they are of the non-alerting kind, and running out of memory uses the reserve, which
 * can then be reserved again.
 */
package com.sap.jvm.monitor.vm;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sap.jvm.impl.lang.NonAlertingInternalError;
import com.sap.jvm.impl.monitor.vm.natives.VmNatives;

class ErrorQueueTest {

    /**
     * Held in a static because only the first getErrorQueue call succeeds.
     */
    private static final ErrorQueue QUEUE = ErrorQueue.getErrorQueue();

    /**
     * Takes entries with a 5 second timeout each, skipping any that are not of the given type; it
     * returns null once a wait times out.
     */
    private static ErrorQueueEntry next(Class<?> type) throws InterruptedException {
        for (ErrorQueueEntry e; (e = QUEUE.remove(5000)) != null;) {
            if (type.isInstance(e.getError())) {
                return e;
            }
        }
        return null;
    }

    /**
     * Recurses with no base case, so it always ends in a StackOverflowError.
     */
    private static int recurse(int depth) {
        return recurse(depth + 1) + 1;
    }

    @Test
    void errorsThrownInThisJvmComeOutOfTheQueue() throws Exception {
        assertThrows(IllegalStateException.class, ErrorQueue::getErrorQueue);
        Throwable[] overflow = new Throwable[1];
        // A separate thread overflows its own stack and catches the error there, away from the
        // test thread.
        Thread t = new Thread(() -> {
            try {
                recurse(0);
            } catch (StackOverflowError e) {
                overflow[0] = e; // caught, but the VM saw it thrown
            }
        });
        t.start();
        t.join();
        ErrorQueueEntry e = next(StackOverflowError.class);
        // The entry carries the very error object the thread caught.
        assertSame(overflow[0], e.getError());
        assertNull(e.getContext());
        // A negative timeout is rejected.
        assertThrows(IllegalArgumentException.class, () -> QUEUE.remove(-1));
    }

    static final class Enqueued extends Error {
    }

    @TempDir
    Path dir;

    @Test
    void anEnqueuedErrorComesOutAndInternalErrorsGoToTheTrace() throws Exception {
        Enqueued error = new Enqueued();
        // An error put in from Java comes out through the same queue.
        assertTrue(VmNatives.enqueueErrorQueue(error));
        assertSame(error, next(Enqueued.class).getError());
        Path trace = dir.resolve("errors.trc");
        assertTrue(VmNatives.setTraceFile(trace.toString()));
        // The non-alerting error must leave no line in the trace, while the plain InternalError is
        // written with its class name and message in quotes.
        VmNatives.logInternalError(new NonAlertingInternalError("not alerting"));
        VmNatives.logInternalError(new InternalError("alerting"));
        String out = Files.readString(trace);
        assertTrue(out.contains("Internal error java.lang.InternalError with message \"alerting\" in "), out);
        assertFalse(out.contains("not alerting"), out);
    }

    @Test
    void runningOutOfMemoryUsesTheReserveAndQueuesTheErrorWithItsContext() throws Exception {
        MemoryReserve reserve = MemoryReserve.getMemoryReserve();
        assertThrows(IllegalArgumentException.class, () -> reserve.reserveMemory(-1));
        // Reserving returns the number of bytes reserved, here 1 MiB.
        assertEquals(1 << 20, reserve.reserveMemory(1 << 20));
        assertFalse(reserve.isUsed());
        int before = VmInfo.getGcProblemReportingMBean().getOutOfMemoryErrorCount()[0];
        assertThrows(OutOfMemoryError.class, () -> {
            // Integer.MAX_VALUE - 16 longs at 8 bytes each is about 17.2 billion bytes, which the
            // test expects the heap to refuse.
            long[] tooBig = new long[Integer.MAX_VALUE - 16];
        });
        assertTrue(reserve.isUsed());
        // The first entry of the out-of-memory counts goes up by exactly one.
        assertEquals(before + 1, VmInfo.getGcProblemReportingMBean().getOutOfMemoryErrorCount()[0]);
        ErrorQueueEntry e = next(OutOfMemoryError.class);
        assertEquals(OutOfMemoryErrorReason.JAVA_HEAP_SPACE, ((OutOfMemoryErrorContext) e.getContext()).getReason());
        // The reserve can be set again after it was used, and it then reads as unused.
        assertEquals(1 << 20, reserve.reserveMemory(1 << 20));
        assertFalse(reserve.isUsed());
    }
}
