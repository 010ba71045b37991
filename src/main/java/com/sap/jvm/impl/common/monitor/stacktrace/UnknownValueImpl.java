package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.UnknownValue;

/**
 * Implementation of {@link UnknownValue}.
 */
@Deprecated
public final class UnknownValueImpl implements UnknownValue {
  private static final UnknownValueImpl unknownValue = new UnknownValueImpl();

  /**
   * Get the unique unknown value instance.
   *
   * @return The unknown value instance
   */
  public static UnknownValueImpl getUnknownValue() {
    return unknownValue;
  }

  @Override
  public String toString() {
    return "<unknown value>";
  }

  private UnknownValueImpl() {
  }
}
