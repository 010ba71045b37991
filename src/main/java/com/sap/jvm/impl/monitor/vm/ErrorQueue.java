/*
 * Exposes the VM's native error array as a queue of ErrorQueueEntry objects, taking entries from
 * the front under the array's own monitor. poll returns at once, while remove waits on the same
 * monitor for a new entry.
 */
package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.impl.monitor.vm.natives.NativeOutOfMemoryContext;
import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.jvm.monitor.vm.ErrorContext;
import com.sap.jvm.monitor.vm.ErrorQueueEntry;

import java.security.AccessController;
import java.security.PrivilegedAction;

public final class ErrorQueue extends com.sap.jvm.monitor.vm.ErrorQueue {

  public static final class ErrorQueueDelegateImpl implements ErrorQueueDelegate {
    private final Object[] errorQueue;

    static {
      // Creating one instance of each type here loads and initializes those classes when this
      // class is initialized, not later during a poll.
      new NativeOutOfMemoryContext();
      new OutOfMemoryErrorContextImpl();
      new ErrorQueueEntryImpl(null, null);
    }

    public ErrorQueueDelegateImpl() {
      // The array is obtained once under doPrivileged and then shared with its native source; it
      // may be null, and poll and remove check for that.
      errorQueue = AccessController.doPrivileged(new PrivilegedAction<Object[]>() {
        public Object[] run() {
          return VmNatives.getErrorQueue();
        }
      });
    }

    /**
     * The caller must hold the array's monitor. Slot 0 holds the next error; an OutOfMemoryError
     * followed by a NativeOutOfMemoryContext is taken as one pair. For [oom, ctx, err2, null], two
     * slots are removed, copying gives [err2, null, err2, null], and nulling the tail gives [err2,
     * null, null, null].
     */
    private ErrorQueueEntry reallyPoll() {
      if (errorQueue[0] != null) {
        Throwable t = (Throwable)errorQueue[0];
        int elementsRemoved = 1;
        ErrorContext c = null;
        if (errorQueue.length > 1 && (t instanceof OutOfMemoryError)
          && (errorQueue[1] instanceof NativeOutOfMemoryContext)) {
          c = OutOfMemoryErrorContextImpl.get((NativeOutOfMemoryContext)errorQueue[1]);
          elementsRemoved++;
        }
        System.arraycopy(errorQueue, elementsRemoved, errorQueue, 0, errorQueue.length - elementsRemoved);
        // Clears the slots the shift left behind, so an entry already taken cannot be returned a
        // second time.
        for (int i = errorQueue.length - elementsRemoved; i < errorQueue.length; i++) {
          errorQueue[i] = null;
        }
        return new ErrorQueueEntryImpl(t, c);
      } else {
        return null;
      }
    }

    public ErrorQueueEntry poll() {
      if (errorQueue == null) {
        return null;
      }
      synchronized (errorQueue) {
        return reallyPoll();
      }
    }

    /**
     * A timeout of zero waits until an entry arrives; a positive timeout waits once and then
     * returns null if none came.
     */
    public ErrorQueueEntry remove(long timeout) throws IllegalArgumentException, InterruptedException {
      if (timeout < 0) {
        throw new IllegalArgumentException("Negative timeout value");
      }
      // With no array no entry can ever arrive, so this only waits on a private lock that nothing
      // notifies and then returns null.
      if (errorQueue == null) {
        Object lock = new Object();
        synchronized (lock) {
          lock.wait(timeout);
        }
        return null;
      }
      synchronized (errorQueue) {
        ErrorQueueEntry e = reallyPoll();
        if (e != null) {
          return e;
        }
        while (true) {
          // wait releases the array's monitor until it is notified, interrupted or the timeout
          // passes, and the queue is checked again in each of these cases.
          errorQueue.wait(timeout);
          e = reallyPoll();
          if (e != null) {
            return e;
          }
          if (timeout != 0) {
            return null;
          }
        }
      }
    }
  };
}
