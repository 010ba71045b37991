package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.ObjectReference;
import com.sap.jvm.monitor.stacktrace.ObjectType;
import com.sap.jvm.monitor.stacktrace.Value;

import java.util.Map;

/**
 * Implementation of {@link ObjectReference}.
 */
@Deprecated
public final class ObjectReferenceImpl extends ReferenceImpl implements ObjectReference, Resolvable {

  private static final Value[] emptyFields = new Value[0];

  private Value[] values;

  /**
   * Create a reference from the given parameter.
   *
   * @param address         The address of the reference in memory
   * @param type            The type of the referenced object
   * @param isReadOnly      Indicates whether the reference is only accessible in read only mode - partially immutable
   * @param values          The values of the reference
   * @throws NullPointerException if {@code type} is {@code null}
   * @throws IllegalArgumentException if {@code address} is {@code 0}
   */
  public ObjectReferenceImpl(final long address,
                             final ObjectTypeImpl type,
                             final boolean isReadOnly,
                             final Value[] values) {
    super(address,type,isReadOnly);
    if (values == null || values.length == 0) {
      this.values = emptyFields;
    }
    else {
      this.values = values.clone();
    }
  }

  /**
   * {@inheritDoc}
   */
  public int getNrOfFields() {
    return values.length;
  }

  /**
   * {@inheritDoc}
   */
  public String getName(final int index) {
    return ((ObjectType)getType()).getName(index);
  }

  /**
   * {@inheritDoc}
   */
  public Value getValue(final int index) {
    return values[index];
  }

  /**
   * {@inheritDoc}
   */
  public void resolve(final Map resolverMap) {
    ResolveHelper.resolve(resolverMap,values);
  }
}
