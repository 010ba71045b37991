/*
 * Exposes static entry points that forward to native calls switching the Xprof profiling module on
 * and off.
 */
package com.sap.jvm.impl.profiling;

import com.sap.jvm.impl.profiling.natives.XprofNatives;

public class Xprof {

	/**
	 * Activates JVMTI module
	 */
    public static void activate() {
        XprofNatives.activateXprof();
    }

    /**
     * Deactivates JVMTI Module
     */
    public static void deactivate() {
        XprofNatives.deactivateXprof();
    }

}
