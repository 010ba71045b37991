package com.sap.vmc.core.monitor.vm;

/**
 * The interface <code>VmJITInfo</code> is implemented by classes that
 * represent virtual machine's JIT Compiler information.
 */
@Deprecated
public interface VmJITInfo {
    /**
     * @return The number of all compile attempts.
     */
    public int getAllCompileAttempt();

    /**
     * @return The number of all successful compiles.
     */
    public int getAllCompileSucceed();

    /**
     * @return The number of all compiles which have failed because of out of memory state.
     */
    public int getAllCompileFailOutOfMemory();

    /**
     * @return The number of all compiles which have failed because the code is not compilable.
     */
    public int getAllCompileFailNotCompilable();

    /**
     * @return The maximal working memory size in bytes.
     */
    public long getAllMaxWorkingMemory();

}
