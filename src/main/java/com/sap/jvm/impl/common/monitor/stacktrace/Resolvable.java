package com.sap.jvm.impl.common.monitor.stacktrace;

import java.util.Map;

/**
 * Interface for resolving indices to objects.
 */
@Deprecated
public interface Resolvable {
  /**
   * Resolve indices to objects. Use the given map to look up
   * the valid objects.
   *
   * @param resolverMap The object lookup map
   */
  void resolve(Map resolverMap);
}
