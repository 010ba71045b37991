package com.sap.vmc.core.monitor.vm;

/**
 * The
 * <code>ThreadIOInfo</code> interface is implemented by classes that
 * represent thread related IO information. Please not: All numbers are returned
 * as bytes and are relative to the time a thread is attached to a VM.
 */
@Deprecated
public interface ThreadIOInfo {
    /**
     * Gets the amount of I/O which is transferred in the thread (read + write),
     * independent of the IO partner.
     * @return the transferred IO
     */
    public long getTransferedIO();
}
