package com.sap.jvm.impl.monitor.vm;

/**
 * Information about an OSGi class loader, as extracted by {@link EquinoxClassLoaderExtractor}
 * and {@link EquinoxClassLoaderExtractorLuna} for the VM.
 */
public final class ClassLoaderInformation {

    private final ClassLoader loader;
    private final String name;
    private final ClassLoader[] parents;
    private final String[] urls;
    private final String[] dependencies;

    public ClassLoaderInformation(ClassLoader loader, String name, ClassLoader[] parents, String[] urls,
        String[] dependencies) {
        this.loader = loader;
        this.name = name;
        this.parents = parents;
        this.urls = urls;
        this.dependencies = dependencies;
    }
}
