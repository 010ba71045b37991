package com.sap.jvm.impl.util;

import com.sap.jvm.impl.WithSAPJVMAddons;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.security.AccessController;
import java.security.PrivilegedAction;

import sun.misc.Unsafe;

/**
 * Native tracer that has much less dependencies and therefore can be used in
 * early VM execution phases.
 */
public final class NativeTracer extends WithSAPJVMAddons {

  private static final Unsafe unsafe = Unsafe.getUnsafe();

  /** Cached line separator, used when falling back to System.err. */
  private static final String lineSep = (String) AccessController.doPrivileged(new PrivilegedAction() {
    public Object run() {
      return System.getProperty("line.separator");
    }
  });

  private static final int NORMAL = 2;

  private static final int WARNING = 1;

  private static final int ERROR = 0;

  private final int traceFlag;

  private final long traceFlagAddr;

  private NativeTracer(final int traceFlag, final long traceFlagAddr) {
    this.traceFlag = traceFlag;
    this.traceFlagAddr = traceFlagAddr;
  }

  /**
   * Gets a tracer for a specified traceName.
   * 
   * @param traceName
   *          Name of the trace
   * @return Tracer for the given trace name.
   */
  public static synchronized NativeTracer get(final String traceName) {
    final int traceFlag = getTraceFlag0(traceName);
    long traceFlagAddr = 0;

    if (traceFlag >= 0) {
      traceFlagAddr = getTraceFlagAddr0(traceFlag);
    }

    return new NativeTracer(traceFlag, traceFlagAddr);
  }

  /**
   * Returns <code>true</code> if this trace is on, <code>false</code> if not
   * 
   * @return whether this trace is on
   */
  public boolean on() {
    if (traceFlag == -1) {
      // A flag of -1 means the trace state is unknown here, so the record is
      // passed on and the native side decides.
      return true;
    }
    else {
      return (unsafe.getByte(traceFlagAddr) != 0);
    }
  }

  /**
   * Conditionally writes a normal trace record, if the trace is on.
   * 
   * @param msg
   *          The trace message
   */
  public void tr(final String msg) {
    if (on()) {
      traceImpl(NORMAL, msg);
    }
  }

  /**
   * Conditionally writes a normal trace record, if the trace is on.
   * 
   * @param msg
   *          The trace message
   */
  public void tr(final Throwable t, final String msg) {
    if (on()) {
      traceImpl(NORMAL, t, msg);
    }
  }

  /**
   * Writes a warning trace record.
   * 
   * @param msg
   *          The trace message
   */
  public void warning(final String msg) {
    traceImpl(WARNING, msg);
  }

  /**
   * Writes a warning trace record.
   * 
   * @param msg
   *          The trace message
   */
  public void warning(final Throwable t, final String msg) {
    traceImpl(WARNING, t, msg);
  }

  /**
   * Writes an error trace record.
   * 
   * @param msg
   *          The trace message
   */
  public void error(final String msg) {
    traceImpl(ERROR, msg);
  }

  /**
   * Writes an error trace record.
   * 
   * @param msg
   *          The trace message
   */
  public void error(final Throwable t, final String msg) {
    traceImpl(ERROR, t, msg);
  }

  /**
   * Writes a trace record.
   * 
   * @param level
   *          Trace level
   * @param msg
   *          The trace message
   */
  public void traceImpl(final int level, final String msg) {
    try {
      trace0(msg, traceFlag, level);
    }
    catch (final UnsatisfiedLinkError e) {
      System.err.print(msg.replaceAll("\n", lineSep));
    }
  }

  private void traceImpl(final int level, final Throwable t, final String msg) {
    if (t == null) {
      traceImpl(level, msg);
    }
    else {
      final CharArrayWriter charWriter = new CharArrayWriter();
      final PrintWriter writer = new PrintWriter(charWriter);
      t.printStackTrace(writer);
      writer.flush();
      traceImpl(level, msg + "\nAssociated Exception:\n" + charWriter.toString());
    }
  }

  private static native int getTraceFlag0(final String traceName);

  private static native long getTraceFlagAddr0(final int traceFlag);

  private static native void trace0(final String msg, final int traceFlag, final int level);

}
