/*
 * Keeps one lazily created native watcher whose constructor initializes the native environment
 * once; registerCallback is synchronized on that instance, so registrations do not overlap.
 */
package com.sap.jvm.impl.monitor.thread.natives;

public class NativeThreadWatcherImpl {

  private static NativeThreadWatcherImpl theInstance;

  private NativeThreadWatcherImpl() {
    initEnvironment();
  }

  public static synchronized NativeThreadWatcherImpl getInstance() {
    if (theInstance == null) {
      theInstance = new NativeThreadWatcherImpl();
    }
    return theInstance;
  }

  private native void initEnvironment();
  public synchronized native void registerCallback(NativeThreadWatcherCallback c);
}
