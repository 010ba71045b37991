package com.sap.jvm.internals.impl;

import com.sap.jvm.impl.monitor.cluster.natives.ClusterNatives;
import com.sap.jvm.internals.VmInternals;

import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class uses native code to provide access to system internal facilities
 * for a single VM.
 */
final class VmInternalsImpl implements VmInternals {

  /** SUID. */
  private static final long serialVersionUID = 2072741186907505792L;

  private final VmSpec vmId;
  private static final char SPLITTABLE_ATT_SEPARATOR = '\u0001';

  public VmInternalsImpl(final VmSpec vmId) {
    this.vmId = vmId;
  }

  public Properties getVirtualizationInfo() {
    final Properties result = new Properties();
    final String splittableAttValues = ClusterNatives.getVirtualizationInfo(vmId.getClusterTypeId(),
        vmId.getClusterId(), vmId.getVmIndex());
    if (splittableAttValues != null && !"".equals(splittableAttValues)) {
      final StringTokenizer st = new StringTokenizer(splittableAttValues, "" + SPLITTABLE_ATT_SEPARATOR);
      while (st.hasMoreTokens()) {
        final String key = st.nextToken();
        if (st.hasMoreTokens()) {
          final String value = st.nextToken();
          result.put(key, value);
        }
      }
    }
    return result;
  }

}
