/*
 * Supplies JIT compilation statistics as constant zeros for every counter and for the
 * working-memory figure. Only code in this package can create instances, because the constructor
 * is package-private.
 */
package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.vmc.core.monitor.vm.VmJITInfo;

@Deprecated
public final class VmJITInfoImpl implements VmJITInfo {

    VmJITInfoImpl() { }

    @Override
    public int getAllCompileAttempt() {
        return 0;
    }

    @Override
    public int getAllCompileSucceed() {
        return 0;
    }

    @Override
    public int getAllCompileFailOutOfMemory() {
        return 0;
    }

    @Override
    public int getAllCompileFailNotCompilable() {
        return 0;
    }

    @Override
    public long getAllMaxWorkingMemory() {
        return 0;
    }
}
