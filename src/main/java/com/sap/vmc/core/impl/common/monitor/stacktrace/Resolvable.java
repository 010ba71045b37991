/*
 * Swaps held address placeholders for values looked up by address.
 */
package com.sap.vmc.core.impl.common.monitor.stacktrace;

import java.util.Map;

@Deprecated
public interface Resolvable {

    public void resolve(Map resolverMap);
}
