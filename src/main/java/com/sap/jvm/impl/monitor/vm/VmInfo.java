package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.impl.common.monitor.vm.Util;
import com.sap.jvm.impl.monitor.thread.DeadlockImpl;
import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.jvm.monitor.thread.Deadlock;
import com.sap.jvm.monitor.vm.ExtendedVmSnapshot;
import com.sap.jvm.monitor.vm.GcProblemReportingMBean;
import com.sap.jvm.monitor.vm.MonitorInfo;
import com.sap.jvm.monitor.vm.SystemProblemReportingMBean;
import com.sap.jvm.monitor.vm.ThreadAnnotation;
import com.sap.jvm.monitor.vm.ThreadAnnotationKey;
import com.sap.jvm.monitor.vm.ThreadAppInfo;
import com.sap.jvm.monitor.vm.ThreadIoInfo;
import com.sap.jvm.monitor.vm.ThreadMemoryInfo;
import com.sap.jvm.monitor.vm.ThreadSnapshot;
import com.sap.jvm.monitor.vm.ThreadStateInfo;
import com.sap.jvm.monitor.vm.ThreadTimeInfo;
import com.sap.jvm.monitor.vm.VmDebugInfo;
import com.sap.jvm.monitor.vm.VmMemoryInfo;
import com.sap.jvm.monitor.vm.VmProfilingInfo;
import com.sap.jvm.monitor.vm.VmStartInfo;
import com.sap.jvm.monitor.vm.VmStateInfo;
import com.sap.jvm.monitor.vm.VmTimeInfo;
import com.sap.jvm.util.Tracer;
import com.sap.jvm.util.TracerFactory;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * JVM Monitoring
 */
public class VmInfo extends com.sap.jvm.monitor.vm.VmInfo {

  public static class VmInfoDelegateImpl 
  implements com.sap.jvm.monitor.vm.VmInfo.VmInfoDelegate {
    public VmInfoDelegateImpl() {
    }
    
    /**
     * Encodes VM related information to a unique {@link String} representation which can
     * be used for remote communication.
     * @return Encoded VM information as a {@link String} representation.
     */
    public String encode() {
      int index = VmNatives.getCurrentVmIndex();
      int uniqueId = VmNatives.getVmUniqueId(index);
      return Util.encode(index, uniqueId);
    }
    
    /**
     * Identifiers of the currently live Java threads.
     * @return Thread identifiers.
     */
    public long[] getAllThreadIds() {
      return VmHelper.getAllThreadIds();
    }

    /**
     * Provides snapshot information for all available {@link Thread}s, if currently available.
     * @return {@link ThreadSnapshot} information, if currently available,
     *                                or <code>null</code> otherwise.
     */
    public ThreadSnapshot[] getAllThreadSnapshot() {
      ThreadSnapshot[] result = null;
      try {
        byte[] data = VmNatives.getVmAllThreadSnapshots();
        DiagBufReader reader = new DiagBufReader(data);
        result = ThreadSnapshotImpl.readThreadSnapshots(reader);
      } catch (IOException ioException) {
        Tracer trc = TracerFactory.getTracer(VmInfo.class);
        //$JL-EXC$
        trc.error("Unexpected exception during reading thread snapshot information.", ioException);
      }
      return result;
    }

    /**
     * Provides JVM related debug information, if currently available.
     * @return {@link VmDebugInfo}, if currently available or <code>null</code> otherwise.
     */
    public VmDebugInfo getDebugInfo() {
      VmDebugInfo result = null;
      try {
        byte[] data = VmNatives.getVmDebugInfo();
        DiagBufReader reader = new DiagBufReader(data);
        result = new VmDebugInfoImpl(reader);
      } catch (IOException ioException) {
        Tracer trc = TracerFactory.getTracer(VmInfo.class);
        //$JL-EXC$
        trc.error("Unexpected exception during reading debug information.", ioException);
      }
      return result;
    }

    /**
     * Provides profiling information, if currently available.
     * @return {@link VmProfilingInfo}, if currently available or <code>null</code> otherwise.
     */
    public VmProfilingInfo getProfilingInfo() {
      VmProfilingInfo result = null;
      try {
        byte[] data = VmNatives.getVmProfilingInfo();
        DiagBufReader reader = new DiagBufReader(data);
        result = new VmProfilingInfoImpl(reader);
      } catch (IOException ioException) {
        Tracer trc = TracerFactory.getTracer(VmInfo.class);
        //$JL-EXC$
        trc.error("Unexpected exception during reading profiling information.", ioException);
      }
      return result;
    }

    /**
     * Provides memory related information, if currently available.
     * @return {@link VmMemoryInfo}, if currently available or <code>null</code> otherwise.
     */
    public VmMemoryInfo getMemoryInfo() {
      VmMemoryInfo result = null;
      try {
        byte[] data = VmNatives.getVmMemoryInfo();
        DiagBufReader reader = new DiagBufReader(data);
        result = new VmMemoryInfoImpl(reader);
      } catch (IOException ioException) {
        Tracer trc = TracerFactory.getTracer(VmInfo.class);
        //$JL-EXC$
        trc.error("Unexpected exception during reading memory information.", ioException);
      }
      return result;
    }

    /**
     * Provides current lock contentions of all VM monitors, if currently available.
     * @return {@link MonitorInfo} array, if available or <code>null</code> otherwise.
     */
    public MonitorInfo[] getMonitorInfo() {
      MonitorInfo[] result = null;
      try {
        byte[] data = VmNatives.getMonitorInfo();
        DiagBufReader reader = new DiagBufReader(data);
        result = MonitorInfoImpl.readMonitorInfos(reader);
      } catch (IOException ioException) {
        Tracer trc = TracerFactory.getTracer(VmInfo.class);
        //$JL-EXC$
        trc.error("Unexpected exception during reading monitor information.", ioException);
      }
      return result;
    }

    /**
     * Provides an extended VM snapshot, if currently available.
     * @return {@link ExtendedVmSnapshot} if available, or <code>null</code> otherwise.
     */
    public ExtendedVmSnapshot getSnapshot() {
      ExtendedVmSnapshot result = null;
      try {
        byte[] data = VmNatives.getExtendedVmSnapshot();
        DiagBufReader reader = new DiagBufReader(data);
        result = new ExtendedVmSnapshotImpl(reader);
      } catch (IOException ioException) {
        ioException.printStackTrace();
        Tracer trc = TracerFactory.getTracer(VmInfo.class);
        //$JL-EXC$
        trc.error("Unexpected exception during reading extended VM snapshot information.", ioException);
      }
      return result;
    }
    
    /**
     * Provides state related information, if currently available.
     * @return {@link VmStateInfo}, if currently available or <code>null</code> otherwise.
     */
    public VmStateInfo getStateInfo() {
      VmStateInfo result = null;
      try {
        byte[] data = VmNatives.getVmStateInfo();
        DiagBufReader reader = new DiagBufReader(data);
        result = new VmStateInfoImpl(reader);
      } catch (IOException ioException) {
        Tracer trc = TracerFactory.getTracer(VmInfo.class);
        //$JL-EXC$
        trc.error("Unexpected exception during reading state information.", ioException);
      }
      return result;
    }

    /**
     * Provides start information, if currently available.
     * @return {@link VmStartInfo}, if currently available or <code>null</code> otherwise.
     */
    public VmStartInfo getStartInfo() {
      VmStartInfo result = null;
      try {
        byte[] data = VmNatives.getVmStartInfo();
        DiagBufReader reader = new DiagBufReader(data);
        result = new VmStartInfoImpl(reader);
      } catch (IOException ioException) {
        Tracer trc = TracerFactory.getTracer(VmInfo.class);
        //$JL-EXC$
        trc.error("Unexpected exception during reading start information.", ioException);
      }
      return result;
    }

    /**
     * Provides application related information for a {@link Thread}, if currently available.
     * @param thread {@link Thread} identifier.
     * @return {@link ThreadAppInfo}, if currently available or <code>null</code> otherwise.
     */
    public ThreadAppInfo getThreadAppInfo(final long thread) {
      Thread th = VmHelper.getThread(thread);
      if (th != null) {
        return getThreadAppInfo(th);
      }
      // no result
      return null;
    }

    /**
     * Provides application related information for a {@link Thread}, if currently available.
     * @param thread {@link Thread}
     * @return {@link ThreadAppInfo}, if currently available or <code>null</code> otherwise.
     */
    public ThreadAppInfo getThreadAppInfo(final Thread thread) {
      try {
        ThreadAppInfo result = null;
        byte[] data = VmNatives.getThreadAppInfo(thread);
        if (data == null) {
          return null;
        }
        DiagBufReader reader = new DiagBufReader(data);
        result = new ThreadAppInfoImpl(reader);
        return result;
      } catch (IOException ioException) {
        Tracer trc = TracerFactory.getTracer(VmInfo.class);
        //$JL-EXC$
        trc.error("Unexpected exception while reading thread application information.", ioException);
      }
      return null;
    }

    /**
     * Provides JVM file and socket allocation information for a {@link Thread}, if currently available.
     * If {@link ThreadIoInfo} cannot be provided for the given {@link Thread}, then
     * <code>null</code> is returned.
     * @param thread {@link Thread} identifier.
     * @return {@link ThreadIoInfo}, if currently available or <code>null</code> otherwise.
     */
    public ThreadIoInfo getThreadIoInfo(final long thread) {
      Thread th = VmHelper.getThread(thread);
      if (th != null) {
        return getThreadIoInfo(th);
      }
      // no result
      return null;
    }

    /**
     * Provides JVM file and socket allocation information for a {@link Thread}, if
     * currently available.
     * @param thread {@link Thread}
     * @return {@link ThreadIoInfo}, if currently available or <code>null</code> otherwise.
     */
    public ThreadIoInfo getThreadIoInfo(final Thread thread) {
      try {
        ThreadIoInfo result = null;
        byte[] data = VmNatives.getThreadIoInfo(thread);
        if (data == null) {
          return null;
        }
        DiagBufReader reader = new DiagBufReader(data);
        result = new ThreadIoInfoImpl(reader);
        return result;
      } catch (IOException ioException) {
        Tracer trc = TracerFactory.getTracer(VmInfo.class);
        //$JL-EXC$
        trc.error("Unexpected exception while reading thread Io statistics.", ioException);
      }
      return null;
    }

    /**
     * Provides network traffic information for the current thread.
     * @return A long array with two traffic values,
     *         or <code>null</code> when amount of traffic cannot be retrieved.
     */
    public long[] getCurrentThreadNetworkTraffic() {
      long[] ret = new long[2];
      boolean success = VmNatives.getCurrentThreadNetworkTraffic(ret);
      return success ? ret : new long[0];
    }
    
    /**
     * Provides thread memory related information for a {@link Thread}, if
     * currently available.
     * @param thread {@link Thread} identifier.
     * @return {@link ThreadMemoryInfo}, if currently available or <code>null</code> otherwise.
     */
    public ThreadMemoryInfo getThreadMemoryInfo(final long thread) {
      Thread th = VmHelper.getThread(thread);
      if (th != null) {
        return getThreadMemoryInfo(th);
      }
      // no result
      return null;
    }

    /**
     * Provides thread memory related information for a {@link Thread}, if
     * currently available.
     * @param thread {@link Thread}
     * @return {@link ThreadMemoryInfo}, if currently available or <code>null</code> otherwise.
     */
    public ThreadMemoryInfo getThreadMemoryInfo(final Thread thread) {
      try {
        ThreadMemoryInfo result = null;
        byte[] data = VmNatives.getThreadMemoryInfo(thread);
        if (data == null) {
          return null;
        }  
        DiagBufReader reader = new DiagBufReader(data);
        result = new ThreadMemoryInfoImpl(reader);
        return result;
      } catch (IOException ioException) {
        Tracer trc = TracerFactory.getTracer(VmInfo.class);
        //$JL-EXC$
        trc.error("Unexpected exception while reading thread memory information.", ioException);
      }
      return null;
    }

    /**
     * Provides snapshot information for a {@link Thread}, if currently available.
     * If {@link ThreadSnapshot} cannot be provided for the given {@link Thread},
     * then <code>null</code> is returned.
     * @param thread {@link Thread} identifier.
     * @return {@link ThreadSnapshot}, if currently available or <code>null</code> otherwise.
     */
    public ThreadSnapshot getThreadSnapshot(final long thread) {
      Thread th = VmHelper.getThread(thread);
      if (th != null) {
        return getThreadSnapshot(th);
      }
      // no result
      return null;
    }

    /**
     * Provides snapshot information for a {@link Thread}, if currently available.
     * If {@link ThreadSnapshot} cannot be provided for the given {@link Thread},
     * then <code>null</code> is returned.
     * @param thread {@link Thread}
     * @return {@link ThreadSnapshot}, if currently available or <code>null</code> otherwise.
     */
    public ThreadSnapshot getThreadSnapshot(final Thread thread) {
      try {
        ThreadSnapshot result = null;
        byte[] data = VmNatives.getThreadSnapshot(thread);
        if (data == null) {
          return null;
        }  
        DiagBufReader reader = new DiagBufReader(data);
        result = new ThreadSnapshotImpl(reader);
        return result;
      } catch (IOException ioException) {
        Tracer trc = TracerFactory.getTracer(VmInfo.class);
        //$JL-EXC$
        trc.error("Unexpected exception while reading thread snapshot information.", ioException);
      }
      return null;
    }

    /**
     * Returns the current user defined tag for the current {@link Thread}.
     * @return The current user defined tag value.
     */
    public short getThreadTag() {
      return VmNatives.getThreadTag();
    }

    /**
     * Returns the current user defined tag for a {@link Thread}, if currently available.
     * @param thread {@link Thread} identifier.
     * @return The current user defined tag value for the given thread, if currently
     *         available, <code>-1</code> otherwise.
     */
    public short getThreadTag(final long thread) {
      Thread th = VmHelper.getThread(thread);
      if (th != null) {
        return getThreadTag(th);
      }
      // no result
      return -1;
    }

    /**
     * Returns the current user defined tag for a {@link Thread}, if currently available.
     * @param thread the {@link Thread} object.
     * @return The current user defined tag value for the provided thread.
     */
    public short getThreadTag(final Thread thread) {
      if (thread == null) {
        throw new NullPointerException("Thread parameter is null.");
      }
      return VmNatives.getThreadTag(thread);
    }

    /**
     * User, if currently available, the current thread executes on behalf of.
     * @return A user name as {@link String}.
     * @see #setUser(String)
     */
    public String getUser() {
      return ThreadAnnotation.getAnnotation(ThreadAnnotationKey.USER);
    }

    /**
     * Provides the user, if currently available, the {@link Thread} executes on behalf of.
     * @param thread {@link Thread} identifier.
     * @return the user of the {@link Thread}, if currently available or
     *         <code>null</code> otherwise.
     */
    public String getUser(final long thread) {
      Thread th = VmHelper.getThread(thread);
      if (th != null) {
        return getUser(th);
      }
      // no result
      return null;
    }

    /**
     * Provides the user, if currently available, the {@link Thread} executes on behalf of.
     * @param thread the {@link Thread} object.
     * @return the user of the provided thread, if currently available or
     *         <code>null</code> otherwise.
     */
    public String getUser(final Thread thread) {
      if (thread == null) {
        throw new NullPointerException("Thread parameter is null.");
      }
      return ThreadAnnotation.getAnnotation(ThreadAnnotationKey.USER, thread);
    }

    /**
     * Provides the state information for a {@link Thread}, if currently available.
     * If {@link ThreadStateInfo} cannot be provided for the given {@link Thread}, then <code>null</code> is returned.
     * @param thread {@link Thread} identifier.
     * @return {@link ThreadStateInfo}, if currently available or <code>null</code> otherwise.
     */
    public ThreadStateInfo getThreadStateInfo(final long thread) {
      Thread th = VmHelper.getThread(thread);
      if (th != null) {
        return getThreadStateInfo(th);
      }
      // no result
      return null;
    }

    /**
     * Provides the state information for a {@link Thread}, if currently available.
     * If {@link ThreadStateInfo} cannot be provided for the given {@link Thread}, then <code>null</code> is returned.
     * @param thread {@link Thread}
     * @return {@link ThreadStateInfo}, if currently available or <code>null</code> otherwise.
     */
    public ThreadStateInfo getThreadStateInfo(final Thread thread) {
      try {
        ThreadStateInfo result = null;
        byte[] data = VmNatives.getThreadStateInfo(thread);
        if (data == null) {
          return null;
        }
        DiagBufReader reader = new DiagBufReader(data);
        result = new ThreadStateInfoImpl(reader);
        return result;
      } catch (IOException ioException) {
        Tracer trc = TracerFactory.getTracer(VmInfo.class);
        //$JL-EXC$
        trc.error("Unexpected exception while reading thread state information.", ioException);
      }
      return null;
    }

    /**
     * Provides timing information for a {@link Thread}, if currently available.
     * If {@link ThreadTimeInfo} cannot be provided for the given {@link Thread}, then <code>null</code> is returned.
     * @param thread {@link Thread} identifier.
     * @return {@link ThreadTimeInfo}, if currently available or <code>null</code> otherwise.
     */
    public ThreadTimeInfo getThreadTimeInfo(final long thread) {
      Thread th = VmHelper.getThread(thread);
      if (th != null) {
        return getThreadTimeInfo(th);
      }
      // no result
      return null;
    }

    /**
     * Provides timing information for a {@link Thread}, if currently available.
     * If {@link ThreadTimeInfo} cannot be provided for the given {@link Thread}, then <code>null</code> is returned.
     * @param thread {@link Thread}
     * @return {@link ThreadTimeInfo}, if currently available or <code>null</code> otherwise.
     */
    public ThreadTimeInfo getThreadTimeInfo(final Thread thread) {
      try {
        ThreadTimeInfo result = null;
        byte data[] = VmNatives.getThreadTimeInfo(thread);
        if (data == null) {
          return null;
        }
        DiagBufReader reader = new DiagBufReader(data);
        result = new ThreadTimeInfoImpl(reader);
        return result;
      } catch (IOException ioException) {
        Tracer trc = TracerFactory.getTracer(VmInfo.class);
        //$JL-EXC$
        trc.error("Unexpected exception while reading thread timeinformation.", ioException);
      }
      return null;
    }
    
    /**
     * Provides timing information, if currently available.
     * @return {@link VmTimeInfo}, if currently available or <code>null</code> otherwise.
     */
    public VmTimeInfo getTimeInfo() {
      VmTimeInfo result = null;
      try {
        byte[] data = VmNatives.getVmTimeInfo();
        DiagBufReader reader = new DiagBufReader(data);
        result = new VmTimeInfoImpl(reader);
      } catch (IOException ioException) {
        Tracer trc = TracerFactory.getTracer(VmInfo.class);
        //$JL-EXC$
        trc.error("Unexpected exception during reading time information.", ioException);
      }
      return result;
    }
    
    public void setApplicationName(String name) {
      ThreadAnnotation.setAnnotation(ThreadAnnotationKey.APPLICATION, name);
    }
    
    public void setComponentName(String name) {
    }
    
    public void setRequestId(String requestId) {
      ThreadAnnotation.setAnnotation(ThreadAnnotationKey.REQUEST, requestId);
    }
    
    public void setSessionId(String sessionId) {
      ThreadAnnotation.setAnnotation(ThreadAnnotationKey.SESSION, sessionId);
    }
    
    /**
     * Sets the user currently executed by the current thread.
     * @param user New user name.
     * @see #getUser()
     */
    public void setUser(String user) {
      ThreadAnnotation.setAnnotation(ThreadAnnotationKey.USER, user);
    }
    
    /**
     * Sets the tag for the current {@link Thread}.
     * @param tag The user defined tag.
     */
    public void setThreadTag(short tag) {
      VmNatives.setTagForCurrentThread(tag);
    }

    /**
     * Sets a user defined tag for a {@link Thread}. May be set to any short value.
     * @param thread {@link Thread} identifier.
     * @param tag The user defined tag.
     */
    public void setThreadTag(final long thread, final short tag) {
      Thread th = VmHelper.getThread(thread);
      if (th != null) {
        setThreadTag(th, tag);
      }
    }

    /**
     * Sets a user defined tag for a {@link Thread}. May be set to any short value.
     * @param thread the {@link Thread} object.
     * @param tag The user defined tag.
     */
    public void setThreadTag(final Thread thread, final short tag) {
      if (thread == null) {
        throw new NullPointerException("The parameter \"thread\" is null.");
      }
      VmNatives.setTagForThread(thread, tag);
    }
    
    /**
     * Reset counters for thread stack dumps.
     */
    public void resetThreadStackDumpCounters() {
      VmNatives.resetThreadStackDumpCounters();
    }

    /**
     * Detects if there are any deadlocks or monitor contentions
     * @return Detects deadlocks and monitor contentions and
     *         returns an array [{@link Deadlock}] if found, or an empty array 
     *         otherwise.
     */
    public Deadlock[] findDeadlocks() {
      byte[] data;
      try {
        data = VmNatives.findDeadlocks();
        DiagBufReader reader = new DiagBufReader(data);
        return DeadlockImpl.readDeadlocks(reader);
      } catch (IOException ioException) {
        Tracer trc = TracerFactory.getTracer(VmInfo.class);
        //$JL-EXC$
        trc.error("Unexpected exception during reading deadlocks.", ioException);
      }
      return new Deadlock[0];
    }
    
    /**
     * Provides a new {@link GcProblemReportingMBean} instance.
     * 
     * @return Instance of {@link GcProblemReportingMBean}.
     */
    public GcProblemReportingMBean getGcProblemReportingMBean() {
      return new GcProblemReporting();
    }
    
    /**
     * Provides a new {@link SystemProblemReportingMBean} instance.
     * 
     * @return Instance of {@link SystemProblemReportingMBean}.
     */
    public SystemProblemReportingMBean getSystemProblemReportingMBean() {
      return new SystemProblemReporting();
    }
  }
}
