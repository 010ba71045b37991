package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.ObjectReference;
import com.sap.jvm.monitor.stacktrace.Type;
import com.sap.jvm.monitor.stacktrace.Value;

import java.util.Map;

/**
 * Base implementation of all kinds of {@link Type}.
 */
@Deprecated
public abstract class TypeImpl implements Type, Resolvable {

  private final long address;
  private final String name;
  private Value classLoader;
  private final boolean isShared;

  /**
   * {@inheritDoc}.
   */
  public long getAddress() {
    return address;
  }

  /**
   * {@inheritDoc}.
   */
  public String getName() {
    return name;
  }

  /**
   * {@inheritDoc}.
   */
  public ObjectReference getClassLoader() {
    return (ObjectReference)classLoader;
  }

  /**
   * {@inheritDoc}.
   */
  public boolean isShared() {
    return isShared;
  }

  /**
   * {@inheritDoc}.
   */
  public void resolve(final Map resolverMap) {
    if (classLoader instanceof AddressValueImpl) {
      Long key = new Long(((AddressValueImpl)classLoader).getAddress());
      Object resolved = resolverMap.get(key);

      if (resolved instanceof Value) {
        classLoader = (Value)resolved;
      }
    }
  }

  /**
   * {@inheritDoc}.
   */
  @Override
  public String toString() {
    return name + "@" + Long.toHexString(address);
  }

  /**
   * Create a new type with the given parameters.
   *
   * @param address           The address of the type in memory
   * @param classLoaderAddress The address of the class loader in memory
   * @param name              The name of the type
   * @param isShared          Indicates whether this type is shared
   * @throws IllegalArgumentException if {@code address} is {@code 0}
   * @throws NullPointerException if {@code name} is {@code null}
   */
  protected TypeImpl(final long address,
                     final long classLoaderAddress,
                     final String name,
                     final boolean isShared) {
    if (address == 0) {
      throw new IllegalArgumentException("address is 0");
    }
    this.address = address;

    if (name == null) {
      throw new NullPointerException("name is null");
    }

    if (classLoaderAddress == 0) {
      classLoader = null;
    }
    else {
      classLoader = new AddressValueImpl(classLoaderAddress);
    }
    this.name = name;
    this.isShared = isShared;
  }

  /**
   * Check if a char is a valid type char, i.e. if it is one of
   * 'Z, B, S, C, I, J, F, D, L'.
   *
   * @param type The char to test
   * @return {@code True}, if the char if a type char, {@code false}, else.
   */
  protected static final boolean isValidTypeChar(final char type) {
    switch(type) {
      case 'Z' :
      case 'B' :
      case 'S' :
      case 'C' :
      case 'I' :
      case 'J' :
      case 'F' :
      case 'D' :
      case 'L' : return true;
      default : return false;
    }
  }
}
