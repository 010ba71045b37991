/*
 * Reads integer tuning values for session pools, locks, buffers and hashing from system properties
 * named com.sap.jvm.session. followed by the option name, falling back to a caller-supplied
 * default. Each public getter only fixes the option name and delegates to getOption.
 */
package com.sap.jvm.impl.session;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * <p>Configuration utility for session.
 */
public class Configuration {
    
    public static int getPoolHandles(final int def) {
        return getOption("PoolHandles", def);
    }
    
    public static int getPoolLocks(final int def) {
        return getOption("PoolLocks", def);
    }
    
    public static int getInitialDomains(final int def) {
        return getOption("InitialDomains", def);
    }
    
    public static int getInitialSessionsPerDomain(final int def) {
        return getOption("InitialSessionsPerDomain", def);
    }
    
    public static int getInitialChunksPerSession(final int def) {
        return getOption("InitialChunksPerSession", def);
    }
    
    public static int getInitialBuffersPerChunk(final int def) {
        return getOption("InitialBuffersPerChunk", def);
    }
    
    public static int getChunkBufferSize(final int def) {
        return getOption("ChunkBufferSize", def);
    }
    
    public static int getLockSpinMax(final int def) {
        return getOption("LockSpinMax", def);
    }
    
    public static int getLockYieldMax(final int def) {
        return getOption("LockYieldMax", def);
    }
    
    public static int getLockNanoSleepMin(final int def) {
        return getOption("LockNanoSleepMin", def);
    }
    
    public static int getLockNanoSleepMax(final int def) {
        return getOption("LockNanoSleepMax", def);
    }
    
    public static int getHashLoadFactor(final int def) {
        return getOption("HashLoadFactor", def);
    }
    
    /**
     * The read runs in doPrivileged, so the permission to read the property is checked against
     * this class's protection domain rather than its callers'. The default is turned into a string
     * and parsed back, so with no com.sap.jvm.session.LockSpinMax set, getLockSpinMax(100) returns
     * 100. A non-numeric property value makes Integer.valueOf throw NumberFormatException to the
     * caller.
     */
    private static int getOption(final String name, final int def) {
        return AccessController.doPrivileged(new PrivilegedAction<Integer>() {
            public Integer run() {
                return Integer.valueOf(System.getProperty("com.sap.jvm.session." + name, Integer.toString(def)));
            }
        }).intValue();
    }
}
