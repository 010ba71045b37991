package com.sap.vmc.core.monitor.vm;

/**
 * The
 * <code>ThreadMemoryInfo</code> interface is implemented by classes that
 * represent thread related memory information. Please not: All numbers are
 * returned as bytes and are relative to the time a thread is attached to a
 * VM.
 */
@Deprecated
public interface ThreadMemoryInfo {
    /**
     * The amount of memory which is allocated for the live Java objects.
     * 
     * @return the memory consumption
     */
    public long getMemoryConsumption();
}
