package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.AddressValue;
import com.sap.jvm.monitor.stacktrace.Value;

import java.util.Map;

/**
 * Resolve an index to object lookups using an own index. Consider for all
 * {@link ValueImpl}, {@link TypeImpl} and {@link ReferenceImpl}
 * having an index that works as a reference to a different object.
 * This index is stored as an address value.
 */
@Deprecated
public final class ResolveHelper {
  /**
   * Resolve the address values in the given value array to objects stored in
   * the given map. The address is contained in values of type {@link AddressValue}.
   * The address value is used as an index if one of these values is found.
   *
   * @param resolverMap The map to use for address resolving
   * @param values      The array of values to resolve
   */
  public static final void resolve(final Map resolverMap, final Value[] values) {
    int nrOfValues = values.length;
    for (int i = 0; i < nrOfValues; i++) {
      if (values[i] instanceof AddressValue) {
        Long key = new Long(((AddressValue)values[i]).getAddress());
        Object resolved = resolverMap.get(key);

        if (resolved instanceof Value) {
          values[i] = (Value)resolved;
        }
      }
    }
  }
}
