/*
 * Checks two thread hooks of the running JVM. A callback registered with the watcher is called
 * inside a newly started thread, once before its runnable runs and once after it ends. Because the
 * callback sees every thread start and end in the JVM, it filters on the runnable it was given and
 * on the thread name, and it is unregistered in a finally block. The thread-local remover is
 * checked to clear the calling thread's values while another thread's value stays in place.
 */
package com.sap.jvm.monitor.thread;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class ThreadWatcherTest {

    @Test
    void callbacksRunInTheNewThreadAroundItsRun() throws Exception {
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        Runnable body = () -> events.add("run");
        ThreadWatcher.getInstance().registerCallback(new ThreadWatcher.Callback() {
            @Override
            public void started(Runnable target) {
                // Identity with the body runnable picks out only the watched thread's start,
                // whatever other threads start meanwhile.
                if (target == body) {
                    events.add("started in " + Thread.currentThread().getName());
                }
            }

            @Override
            public void ended() {
                // ended has no target argument, so the watched thread is picked out by its name.
                if (Thread.currentThread().getName().equals("watched")) {
                    events.add("ended");
                }
            }
        });
        try {
            Thread t = new Thread(body, "watched");
            t.start();
            t.join();
        } finally {
            // Registering null removes the callback, so it does not stay active for later tests.
            ThreadWatcher.getInstance().registerCallback(null);
        }
        // The synchronized list keeps the order in which the new thread added the events, since
        // all three are added from that thread.
        assertEquals(List.of("started in watched", "run", "ended"), events);
        // The first getInstanceOnce call returns the same instance as getInstance; a second call
        // throws SecurityException.
        assertSame(ThreadWatcher.getInstance(), ThreadWatcher.getInstanceOnce());
        assertThrows(SecurityException.class, ThreadWatcher::getInstanceOnce);
    }

    @Test
    void removeAllThreadLocalsClearsTheCurrentThreadsOnly() throws Exception {
        // With an initial value, the local reads initial again after its value is removed.
        ThreadLocal<String> local = ThreadLocal.withInitial(() -> "initial");
        InheritableThreadLocal<String> inheritable = new InheritableThreadLocal<>();
        Thread other = new Thread(() -> {
            // The other thread sets its own value and checks, once interrupted, that it is still
            // there.
            local.set("other");
            try {
                Thread.sleep(60_000);
            } catch (InterruptedException e) {
                assertEquals("other", local.get());
            }
        });
        other.start();
        local.set("set");
        inheritable.set("inherited");
        // Only the calling thread's locals are removed, inheritable ones included.
        ThreadLocalsRemover.getInstance().removeAllThreadLocals();
        assertEquals("initial", local.get());
        assertNull(inheritable.get());
        other.interrupt();
        other.join();
    }
}
