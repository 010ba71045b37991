package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.NonNullValue;

/**
 * Implementation of {@link NonNullValue}.
 */
@Deprecated
public final class NonNullValueImpl implements NonNullValue {
  private static final NonNullValueImpl nonNullValue = new NonNullValueImpl();

  /**
   * Get the unique non null value instance.
   *
   * @return The non null instance
   */
  public static NonNullValueImpl getNonNullValue() {
    return nonNullValue;
  }

  @Override
  public String toString() {
    return "<unknown object>@<unknown address>";
  }


  private NonNullValueImpl() {
  }
}
