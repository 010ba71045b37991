package com.sap.jvm.impl.monitor.iostat;

import com.sap.jvm.monitor.iostat.IoProbe;
import com.sap.jvm.monitor.iostat.IoStatException;
import com.sap.jvm.monitor.iostat.IoStatType;
import com.sap.jvm.monitor.vm.ThreadIoInfo;
import com.sap.jvm.monitor.vm.VmInfo;

/**
 * The implementation of the {@link IoProbe} interface.
 * <p>
 * <b>Implementation note:</b>
 * 
 * If the current thread equals the creating thread and the {@link IoStatType} is
 * {@link com.sap.jvm.monitor.iostat.IoStatType#NETIO_BYTES_READ} 
 * or {@link com.sap.jvm.monitor.iostat.IoStatType#NETIO_BYTES_WRITTEN}, then the network 
 * traffic information will be determined by
 * {@link com.sap.jvm.monitor.vm.VmInfo#getCurrentThreadNetworkTraffic}.
 * 
 * Otherwise, the I/O information of the creating thread will be needed
 * ({@link com.sap.jvm.monitor.vm.VmInfo#getThreadIoInfo}).
 * <p>
 */
public final class IoProbeImpl implements IoProbe {

  private final IoStatType type;
  private final Thread creationThread;

  private long resetValue;
  private boolean closed;

  /**
   * Constructor. The current thread is the one that will be observed.
   * 
   * @param type
   *            what should be observed.
   */
  public IoProbeImpl(IoStatType type) {
    this.type = type;
    this.creationThread = Thread.currentThread();
    this.closed = false;
    
    try {
      resetValue = getValue();
    } catch (IoStatException e) {
      // No I/O information available yet, so counting starts at zero.
      resetValue = 0;
    }
  }

  @Override
  public void close() {
    closed = true;
  }

  @Override
  public IoStatType getType() {
    return type;
  }

  @Override
  public long getValue() throws IoStatException {
    return getAbsoluteValue() - resetValue;
  }

  /**
   * Get the value without reset.
   * 
   * @return The current value
   * @throws IoStatException
   */
  private long getAbsoluteValue() throws IoStatException {

    if (closed) {
      throw new IoStatException("Probe closed already");
    }

    if (Thread.currentThread().equals(creationThread)) {
      if (type.equals(IoStatType.NETIO_BYTES_READ)) {
        long[] networkTraffic = VmInfo.getCurrentThreadNetworkTraffic();
        return networkTraffic[0];
      } else if (type.equals(IoStatType.NETIO_BYTES_WRITTEN)) {
        long[] networkTraffic = VmInfo.getCurrentThreadNetworkTraffic();
        return networkTraffic[1];
      }
    }
    
    ThreadIoInfo info = VmInfo.getThreadIoInfo(creationThread);
    if (info == null) {
      throw new IoStatException("");
    }

    switch (type) {
      case FILEIO_BYTES_READ:
        return info.getFileBytesRead();
      case FILEIO_BYTES_WRITTEN:
        return info.getFileBytesWritten();
      case NETIO_BYTES_READ:
        return info.getNetworkBytesRead();
      case NETIO_BYTES_WRITTEN:
        return info.getNetworkBytesWritten();
      case NUM_FILES_OPENED:
        return info.getNumberOfFilesOpened();
      case NUM_SOCKETS_OPENED:
        return info.getNumberOfSocketsOpened();
      default:
        return 0;
    }
  }

  @Override
  public void reset() throws IoStatException {
    resetValue = getAbsoluteValue();
  }

  @Override
  public boolean isDummy() {
    return false;
  }

}
