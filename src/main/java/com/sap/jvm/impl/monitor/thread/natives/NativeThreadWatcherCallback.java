/*
 * Receives thread start and end notifications from the native watcher.
 */
package com.sap.jvm.impl.monitor.thread.natives;

public interface NativeThreadWatcherCallback {

  public void started();
  public void ended();
}
