package com.sap.jvm.impl.profiling.natives;

import com.sap.jvm.impl.WithSAPJVMAddons;

public final class XprofNatives extends WithSAPJVMAddons {
	
    /**
     * Turns on profiling by enabling JVMTI module
     */
    public static native void activateXprof();

    /**
     * Turns off profiling by disabling JVMTI module
     */
    public static native void deactivateXprof();

}
