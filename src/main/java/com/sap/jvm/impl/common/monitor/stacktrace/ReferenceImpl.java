package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.Reference;
import com.sap.jvm.monitor.stacktrace.Type;

/**
 * Implementation of a {@link Reference}.
 */
@Deprecated
public abstract class ReferenceImpl implements Reference {
  private final long address;
  private final boolean isReadOnly;
  private final Type type;

  /**
   * {@inheritDoc}.
   */
  public Type getType() {
    return type;
  }

  /**
   * {@inheritDoc}.
   */
  public long getAddress() {
    return address;
  }

  public boolean isReadOnly() {
    return isReadOnly;
  }

  /**
   * {@inheritDoc}.
   */
  @Override
  public String toString() {
    StringBuffer result = new StringBuffer();
    result.append(type.getName());
    result.append("@");
    result.append(Long.toHexString(address));
    return result.toString();
  }

  /**
   * Create a reference with the given parameter.
   *
   * @param address   The address of the reference in memory
   * @param type      The type of the reference
   * @param isReadOnly Indicates whether the reference is only accessable in read only mode
   * @throws IllegalArgumentException if {@code address} is {@code 0}
   * @throws NullPointerException if {@code type} is {@code null}
   */
  protected ReferenceImpl(final long address, final Type type, final boolean isReadOnly) {
    if (address == 0) {
      throw new IllegalArgumentException("address is 0");
    }
    if (type == null) {
      throw new NullPointerException("type is null");
    }

    this.address = address;
    this.type = type;
    this.isReadOnly = isReadOnly;
  }
}
