package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;

/**
 * This utility class provides helper methods for the monitor implementations.
 * 
 *
 */
public class VmHelper {
    /**
     * Returns the id of every thread.  the entries are in an unspecified order.
     *
     * @return the ids of every current live thread; never <code>null</code>.
     */
    public static long[] getAllThreadIds()  {
        final Thread[] threads = VmNatives.getAllThreads();
        final long[] threadIds = new long[threads.length];
        for(int i=0; i < threadIds.length; ++i) {
            threadIds[i] = threads[i].getId();
        }
        return threadIds;
    }

    /**
     * Return the thread id for the given thread reference.
     *
     * @param thread the thread reference; not <code>null</code>
     * @return the thread id.
     */
    public static long getThreadId(Thread thread) {
        return thread.getId();
    }
    
    /**
     * Return the thread for the given threadId.
     * 
     * @param threadId The ID of a thread
     * 
     * @return the thread, or null if not found.
     */
    public static Thread getThread(long threadId) {
        Thread thread = null;
        if (threadId != getThreadId(Thread.currentThread()))  {
            final Thread[] threads = VmNatives.getAllThreads();
            for (int i = 0; i < threads.length; ++i) {
                if (getThreadId(threads[i]) == threadId) {
                    thread = threads[i];
                    break;
                }
            }
        } else {
            thread = Thread.currentThread();
        }
        return thread;
    }     
}
