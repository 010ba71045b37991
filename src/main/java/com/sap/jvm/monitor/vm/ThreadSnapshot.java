package com.sap.jvm.monitor.vm;

/**
 * Defines an interface to get thread data snapshots.
 */
public interface ThreadSnapshot
{
  /**
   * Returns the ID that has been associated with each thread by the VM during startup. This ID is
   * locally unique for this VM process.
   * @return the Java thread ID of the current thread.
   */
  public long getThreadId();
  /**
   * Returns the snapshot about the time data of a thread.
   * @return the time data of a thread.
   */
  public ThreadTimeInfo getThreadTimeInfo();
  /**
   * Returns the snapshot about the memory data of a thread.
   * @return the memory data of a thread.
   */
  public ThreadMemoryInfo getThreadMemoryInfo();
  /**
   * Returns the snapshot about the state of a thread.
   * @return the state of a thread.
   */
  public ThreadStateInfo getThreadStateInfo();
  /**
   * Returns the snapshot about the application data of the thread.
   * @return the application data of the thread.
   */
  public ThreadAppInfo getThreadAppInfo();
  
  /**
   * Returns the snapshot about the number of bytes read and written.
   * @return the number of bytes read and written.
   */
  public ThreadIoInfo getThreadIoInfo();
}
