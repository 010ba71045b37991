package com.sap.jvm.impl;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Base class for classes that require native methods implemented
 * within "sapjvm_addons" library.
 *
 * The responsibility of this class is to load the required native library
 * "sapjvm_addons", as soon as this class is being initialized. Extension
 * classes that do not load the library manually can simply extend this
 * class to ensure that the library is loaded when required.
 *
 */
public class WithSAPJVMAddons {
    static {
        AccessController.doPrivileged(
            new PrivilegedAction() {
                public Object run() {
                    System.loadLibrary("sapjvm_addons");
                    return null;
                }
            }
        );
    }
}
