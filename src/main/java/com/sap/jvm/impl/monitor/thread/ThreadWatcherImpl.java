/*
 * Adapts a ThreadWatcher callback to the native thread watcher. A single lazily created instance
 * looks up Thread's private target field by reflection and obtains the native watcher singleton.
 * registerCallback wraps the callback so that native started and ended notifications reach it. On
 * start, the adapter reports the Runnable the current thread was created with, or the thread
 * itself when there is none.
 */
package com.sap.jvm.impl.monitor.thread;

import com.sap.jvm.impl.monitor.thread.natives.NativeThreadWatcherCallback;
import com.sap.jvm.impl.monitor.thread.natives.NativeThreadWatcherImpl;
import com.sap.jvm.monitor.thread.ThreadWatcher;

import java.lang.reflect.Field;

public final class ThreadWatcherImpl extends ThreadWatcher {

  private static ThreadWatcherImpl theInstance;
  private NativeThreadWatcherImpl nativeImpl;
  private Field targetField;

  private ThreadWatcherImpl() throws UnsupportedOperationException, SecurityException {

    try {
      // If Thread has no such field, runnables cannot be reported, so construction fails with
      // UnsupportedOperationException.
      this.targetField = Thread.class.getDeclaredField("target");
    } catch (NoSuchFieldException e) {
      throw new UnsupportedOperationException("This VM does not support thread watching", e);
    }
    this.targetField.setAccessible(true);
    this.nativeImpl = NativeThreadWatcherImpl.getInstance();
  }

  public static synchronized ThreadWatcher getInstance() throws UnsupportedOperationException, SecurityException {
    if (theInstance == null) {
      theInstance = new ThreadWatcherImpl();
    }
    return theInstance;
  }

  @Override
  public void registerCallback(Callback callback) {

    // A null callback is passed on as null rather than wrapped.
    NativeThreadWatcherCallback callbackAdapter = callback == null ? null : new CallbackAdapter(callback);
    this.nativeImpl.registerCallback(callbackAdapter);
  }

  class CallbackAdapter implements NativeThreadWatcherCallback {

    private Callback callback;

    CallbackAdapter(Callback callback) {
      this.callback = callback;
    }

    public void ended() {
      callback.ended();
    }

    public void started() {

      // The reported thread is the calling thread, so this relies on started running on the thread
      // that started.
      Thread thread = Thread.currentThread();

      try {
        // the thread itself is reported when it was not created with a Runnable
        Runnable runnable = (Runnable) targetField.get(thread);
        if (runnable == null) {
          runnable = thread;
        }
        callback.started(runnable);
      } catch (IllegalAccessException e) {
        throw new InternalError("Unexpected IllegalAccessException accessing thread target");
      }

    }

  }
}
