/*
 * Reads a whole VM snapshot from one diagnostic buffer node in a fixed order: threads, monitors,
 * memory, time, state, start and debug information.
 */
package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.monitor.vm.ExtendedVmSnapshot;
import com.sap.jvm.monitor.vm.MonitorInfo;
import com.sap.jvm.monitor.vm.ThreadSnapshot;
import com.sap.jvm.monitor.vm.VmDebugInfo;
import com.sap.jvm.monitor.vm.VmMemoryInfo;
import com.sap.jvm.monitor.vm.VmStartInfo;
import com.sap.jvm.monitor.vm.VmStateInfo;
import com.sap.jvm.monitor.vm.VmTimeInfo;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.IOException;

public class ExtendedVmSnapshotImpl implements ExtendedVmSnapshot {
  private final ThreadSnapshot[] threadSnapshots;
  private final MonitorInfo[] monitorInfos;
  private final VmMemoryInfo memoryInfo;
  private final VmTimeInfo timeInfo;
  private final VmStateInfo stateInfo;
  private final VmStartInfo startInfo;
  private final VmDebugInfo debugInfo;

  /**
   * The reads must stay in this order, since each part consumes the next section of the buffer
   * between the matching node start and end; any mismatch ends in the IOException passed on to the
   * caller.
   */
  ExtendedVmSnapshotImpl(DiagBufReader reader) throws IOException {
    reader.readNodeStart("ExtendedVmSnapshot");
    threadSnapshots = ThreadSnapshotImpl.readThreadSnapshots(reader);
    monitorInfos = MonitorInfoImpl.readMonitorInfos(reader);
    memoryInfo = new VmMemoryInfoImpl(reader);
    timeInfo = new VmTimeInfoImpl(reader);
    stateInfo = new VmStateInfoImpl(reader);
    startInfo = new VmStartInfoImpl(reader);
    debugInfo = new VmDebugInfoImpl(reader);
    reader.readNodeEnd("ExtendedVmSnapshot");
  }

  /**
   * Returns a copy of the array, so callers cannot reorder or replace the snapshot's own entries,
   * although the elements themselves are shared.
   */
  public ThreadSnapshot[] getAllThreadSnapshots() {
    return threadSnapshots.clone();
  }

  /**
   * Copied like the thread array; the info objects below are returned as they are.
   */
  public MonitorInfo[] getMonitorInfo() {
    return monitorInfos.clone();
  }

  public VmMemoryInfo getMemoryInfo() {
    return memoryInfo;
  }

  public VmTimeInfo getTimeInfo() {
    return timeInfo;
  }

  public VmStateInfo getStateInfo() {
    return stateInfo;
  }

  public VmStartInfo getStartInfo() {
    return startInfo;
  }

  public VmDebugInfo getDebugInfo() {
    return debugInfo;
  }
}
