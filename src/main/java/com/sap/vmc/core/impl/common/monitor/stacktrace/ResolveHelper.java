/*
 * Replaces, in place, each address value in an array with the Value the map holds under its boxed
 * address.
 */
package com.sap.vmc.core.impl.common.monitor.stacktrace;

import com.sap.vmc.core.monitor.stacktrace.AddressValue;
import com.sap.vmc.core.monitor.stacktrace.Value;

import java.util.Map;

@Deprecated
public final class ResolveHelper {
    public static final void resolve(Map resolverMap, Value[] values) {
        int nrOfValues = values.length;
        for (int i = 0; i < nrOfValues; ++i) {
            if (values[i] instanceof AddressValue) {
                Long key = new Long(((AddressValue) values[i]).getAddress());
                Object resolved = resolverMap.get(key);
                // A missing key or a non-Value mapping leaves the entry unchanged.
                if (resolved instanceof Value) {
                    values[i] = (Value) resolved;
                }
            }
        }
    }
}
