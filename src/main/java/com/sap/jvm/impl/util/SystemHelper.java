package com.sap.jvm.impl.util;

/**
 * Native system support methods.
 */
public final class SystemHelper {

    public static native long nanoTime();

}
