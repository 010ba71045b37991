package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.ObjectType;
import com.sap.jvm.monitor.stacktrace.Value;

import java.util.Map;

/**
 * Implementation of {@link ObjectType}.
 */
@Deprecated
public final class ObjectTypeImpl extends TypeImpl implements ObjectType {

  private static final String[] noNames = new String[0];
  private static final char[] noTypes = new char[0];
  private static final Value[] noValues = new Value[0];

  private final String[] names;
  private final char[] types;
  private final String[] staticNames;
  private final Value[] staticValues;

  /**
   * Create an object type object.
   *
   * @param address           The address of the type in memory
   * @param classLoaderAddress The address of the class loader for this type in memory
   * @param name              The name of the type
   * @param isShared          Indicated whether this type is shared
   * @param names             The names of the fields of the type
   * @param types             The names of the types of the fields
   * @param staticNames       The names of the static fields of the type
   * @param staticValues      The values of the static fields
   * @throws IllegalArgumentException if {@code names} and/or {@code types} is {@code null}, or if the length of {@code names} and {@code types} don't match or if the length of {@code staticNames} and {@code staticValues} don't match; if {@code address} is {@code 0}
   * @throws NullPointerException if {@code name} is {@code null}
   */
  public ObjectTypeImpl(final long address,
                        final long classLoaderAddress,
                        final String name,
                        final boolean isShared,
                        final String[] names,
                        final char[] types,
                        final String[] staticNames,
                        final Value[] staticValues) {
    super(address,classLoaderAddress,name,isShared);

    if (names == null) {
      throw new IllegalArgumentException("names is null");
    }
    if (types == null) {
      throw new IllegalArgumentException("types is null");
    }
    if (name == null || names.length == 0) {
      this.names = noNames;
    }
    else {
      this.names = names.clone();
    }
    if (types.length == 0) {
      this.types = noTypes;
    }
    else {
      this.types = types.clone();
    }
    if (names.length != types.length) {
      throw new IllegalArgumentException("names and types are not of the same length");
    }
    if (staticNames == null || staticNames.length == 0) {
      this.staticNames = noNames;
    }
    else {
      this.staticNames = staticNames.clone();
    }
    if (staticValues == null || staticValues.length == 0) {
      this.staticValues = noValues;
    }
    else {
      this.staticValues = staticValues.clone();
    }
    if (this.staticNames.length != this.staticValues.length) {
      throw new IllegalArgumentException("staticNames and staticValues are not of the same length");
    }
  }

  /**
   * {@inheritDoc}
   */
  public int getNrOfFields() {
    return names.length;
  }

  /**
   * {@inheritDoc}
   */
  public String getName(final int index) {
    return names[index];
  }

  /**
   * {@inheritDoc}
   */
  public int getNrOfStaticFields() {
    return staticNames.length;
  }

  /**
   * {@inheritDoc}
   */
  public String getStaticName(final int index) {
    return staticNames[index];
  }

  /**
   * {@inheritDoc}
   */
  public Value getStaticValue(final int index) {
    return staticValues[index];
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void resolve(final Map resolverMap) {
    super.resolve(resolverMap);
    ResolveHelper.resolve(resolverMap,staticValues);
  }

  /**
   * {@inheritDoc}
   */
  public char getType(final int index) {
    return types[index];
  }
}
