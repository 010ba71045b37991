/*
 * Immutable-in-practice pair of an error and its optional context, as built by the error queue;
 * the context is null when no context slot followed the error.
 */
package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.monitor.vm.ErrorContext;
import com.sap.jvm.monitor.vm.ErrorQueueEntry;

public final class ErrorQueueEntryImpl implements ErrorQueueEntry {
  private Throwable error;
  private ErrorContext context;

  public ErrorQueueEntryImpl(Throwable error, ErrorContext context) {
    this.error = error;
    this.context = context;
  }

  public Throwable getError() {
    return error;
  }

  public ErrorContext getContext() {
    return context;
  }
}
