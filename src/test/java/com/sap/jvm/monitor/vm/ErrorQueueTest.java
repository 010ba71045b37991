package com.sap.jvm.monitor.vm;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ErrorQueueTest {

    private static final ErrorQueue QUEUE = ErrorQueue.getErrorQueue();

    private static ErrorQueueEntry next(Class<?> type) throws InterruptedException {
        for (ErrorQueueEntry e; (e = QUEUE.remove(5000)) != null;) {
            if (type.isInstance(e.getError())) {
                return e;
            }
        }
        return null;
    }

    @Test
    void errorsThrownInThisJvmComeOutOfTheQueue() throws Exception {
        assertThrows(IllegalStateException.class, ErrorQueue::getErrorQueue);
        Thread t = new Thread(() -> {
            try {
                throw new StackOverflowError("thrown elsewhere");
            } catch (StackOverflowError e) {
                // caught, but the VM saw it
            }
        });
        t.start();
        t.join();
        ErrorQueueEntry e = next(StackOverflowError.class);
        assertEquals("thrown elsewhere", e.getError().getMessage());
        assertNull(e.getContext());
        assertThrows(IllegalArgumentException.class, () -> QUEUE.remove(-1));
    }

    @Test
    void runningOutOfMemoryUsesTheReserveAndQueuesTheErrorWithItsContext() throws Exception {
        MemoryReserve reserve = MemoryReserve.getMemoryReserve();
        assertThrows(IllegalArgumentException.class, () -> reserve.reserveMemory(-1));
        assertEquals(1 << 20, reserve.reserveMemory(1 << 20));
        assertFalse(reserve.isUsed());
        int before = VmInfo.getGcProblemReportingMBean().getOutOfMemoryErrorCount()[0];
        assertThrows(OutOfMemoryError.class, () -> {
            long[] tooBig = new long[Integer.MAX_VALUE - 16];
        });
        assertTrue(reserve.isUsed());
        assertEquals(before + 1, VmInfo.getGcProblemReportingMBean().getOutOfMemoryErrorCount()[0]);
        ErrorQueueEntry e = next(OutOfMemoryError.class);
        assertEquals(OutOfMemoryErrorReason.JAVA_HEAP_SPACE, ((OutOfMemoryErrorContext) e.getContext()).getReason());
        assertEquals(1 << 20, reserve.reserveMemory(1 << 20));
        assertFalse(reserve.isUsed());
    }
}
