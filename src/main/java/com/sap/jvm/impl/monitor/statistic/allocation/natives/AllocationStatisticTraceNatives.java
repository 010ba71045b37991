/*
 * Wraps each native allocation-trace call in a monitoring permission check that runs before the
 * native method. start and stop need execute permission, getWithoutGC and getTagsForObjects need
 * read permission, and get needs both.
 */
package com.sap.jvm.impl.monitor.statistic.allocation.natives;

import com.sap.jvm.impl.WithSAPJVMAddons;
import com.sap.jvm.monitor.MonitoringPermission;

public final class AllocationStatisticTraceNatives extends WithSAPJVMAddons {

    public static boolean start() {
        checkExecutePermission();
        return start0();
    }

    private native static boolean start0();

    public static long[] get() {
        // get is the only call that checks both permissions, execute first and then read.
        checkExecutePermission();
        checkReadPermission();
        return get0();
    }

    private native static long[] get0();

    public static long[] getWithoutGC() {
        checkReadPermission();
        return getWithoutGC0();
    }

    private native static long[] getWithoutGC0();

    public static boolean getTagsForObjects(Object[] objects, short[] tags) {
        checkReadPermission();
        return getTagsForObjects0(objects, tags);
    }

    private native static boolean getTagsForObjects0(Object[] objects, short[] tags);

    public static long[] stop() {
        checkExecutePermission();
        return stop0();
    }

    private native static long[] stop0();

    /**
     * Both helpers pass a fixed MonitoringPermission constant to the same check.
     */
    private static final void checkReadPermission() {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
    }

    private static final void checkExecutePermission() {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
    }
}
