package com.sap.vmc.core.sharing;

import java.net.URL;

@Deprecated
public abstract class SharedClassLoaderDescriptor {

    /**
     * Returns the sharing domain of the class loader.
     */
    public abstract SharingDomain getDomain();

    /**
     * Returns the name of the class loader.
     */
    public abstract String getName();

    /**
     * Returns the parent class loaders of this class loader.
     */
    public abstract ClassLoader[] getParents();

    /**
     * Returns the URLs with which this class loader was created.
     */
    public abstract URL[] getURLs();

    /**
     * Disables the classloader.
     */
    public abstract void disable();

    /**
     * Whether the classloader has been disabled.
     */
    public abstract boolean isDisabled();

    /**
     * Releases the resources held by the classloader descriptor.
     */
    public abstract void releaseResources();

    /**
     * Whether the resources of the classloader descriptor have been released.
     */
    public abstract boolean hasReleasedResources();
}
