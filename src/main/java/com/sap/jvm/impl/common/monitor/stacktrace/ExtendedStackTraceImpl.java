package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.ExtendedStackTrace;
import com.sap.jvm.monitor.stacktrace.ExtendedStackTraceElement;
import com.sap.jvm.monitor.stacktrace.ObjectReference;

/**
 * Implementation of {@link ExtendedStackTrace}.
 */
@Deprecated
public final class ExtendedStackTraceImpl implements ExtendedStackTrace {

  private ObjectReference throwable;
  private final ExtendedStackTraceElement[] elements;

  /**
   * Create an extended stack trace object representing the given elements.
   *
   * @param throwable        The throwable causing this stackTrace to be created
   * @param elements         The extended stack trace elements
   * @throws NullPointerException if {@code throwable} and/or {@code elements} is null
   */
  public ExtendedStackTraceImpl(final ObjectReference throwable,
                                final ExtendedStackTraceElement[] elements) {
    if (throwable == null) {
      throw new NullPointerException("throwable is null");
    }
    if (elements == null) {
      throw new NullPointerException("elements is null");
    }

    this.throwable = throwable;
    this.elements = elements.clone();
  }

  /**
   * {@inheritDoc}
   */
  public ObjectReference getThrowable() {
    return throwable;
  }

  /**
   * {@inheritDoc}
   */
  public int getNrOfStackTraceElements() {
    return elements.length;
  }

  /**
   * {@inheritDoc}
   */
  public ExtendedStackTraceElement getElement(final int index) {
    return elements[index];
  }
}
