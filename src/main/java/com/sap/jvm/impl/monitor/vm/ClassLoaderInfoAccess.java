/*
 * Holds one JavaLangClassLoaderAccess in a static field; the getter returns null until the setter
 * is called.
 */
package com.sap.jvm.impl.monitor.vm;

public final class ClassLoaderInfoAccess {

    private static JavaLangClassLoaderAccess javaLangClassLoaderAccess;

    public static void setJavaLangClassLoaderAccess(JavaLangClassLoaderAccess jltAccess) {
        javaLangClassLoaderAccess = jltAccess;
    }

    public static JavaLangClassLoaderAccess getJavaLangClassLoaderAccess() {
        return javaLangClassLoaderAccess;
    }

}
