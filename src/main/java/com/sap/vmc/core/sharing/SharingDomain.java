package com.sap.vmc.core.sharing;

import java.net.URL;
import java.util.Set;

/**
 * Defines code-sharing domains. It also serves as a factory for shared closures, shared locks and class loaders that
 * support class sharing across VMs.
 */
@Deprecated
public abstract class SharingDomain {

    private static SharingDomain rootDomain;

    static {
        rootDomain = Factory.getInstance();
    }

    private String fullName;
    private String name;

    @Deprecated
    static class Factory {

        static SharingDomain getInstance() {
            try {
                final Class<?> implClass = Class
                        .forName("com.sap.vmc.core.impl.sapjvm.sharing.SharingDomainImpl"); //$NON-NLS-1$
                return (SharingDomain) implClass.newInstance();
            } catch (ClassNotFoundException e) {
                throw new InternalError("Cannot create root sharing domain: " + e);
            } catch (IllegalAccessException e) {
                throw new InternalError("Cannot create root sharing domain: " + e);
            } catch (InstantiationException e) {
                throw new InternalError("Cannot create root sharing domain: " + e);
            }
        }

        static ShareabilityAnalyzer getShareabilityAnalyzer() {
            try {
                final Class<?> implClass = Class
                        .forName("com.sap.vmc.core.impl.sapjvm.sharing.ShareabilityAnalyzerImpl"); //$NON-NLS-1$
                return (ShareabilityAnalyzer) implClass.newInstance();
            } catch (ClassNotFoundException e) {
                throw new InternalError("Cannot create shareability analyzer: " + e);
            } catch (IllegalAccessException e) {
                throw new InternalError("Cannot create shareability analyzer: " + e);
            } catch (InstantiationException e) {
                throw new InternalError("Cannot create shareability analyzer: " + e);
            }
        }
    }

    /** Internal: This constructor is meant for the root sharing domain only. */
    protected SharingDomain() {
        this.fullName = ""; //$NON-NLS-1$
    }

    /**
     * Internal: This constructor constructs a new sharing domain below the given base.
     */
    protected SharingDomain(SharingDomain baseDomain, String name) {
        if (baseDomain == null || name == null || name.length() == 0 || name.indexOf(SEPARATOR) == 0
                || name.charAt(name.length() - 1) == SEPARATOR) {
            throw new IllegalArgumentException("invalid domain name '" + name + "'"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        StringBuffer buf = new StringBuffer(baseDomain.fullName.length() + name.length() + 1);
        buf.append(baseDomain.fullName).append(SEPARATOR).append(name);
        this.fullName = buf.toString();
    }

    protected SharingDomain(String fullName) {
        int len = fullName.length();
        if (len != 0 && (fullName.charAt(0) != '/' || fullName.charAt(len - 1) == '/')) {
            throw new IllegalArgumentException("invalid domain full name '" + fullName + "'");
        }
        this.fullName = fullName;
    }

    /**
     * Returns the one and only root sharing domain.
     */
    public static SharingDomain getRootSharingDomain() {
        return rootDomain;
    }

    /**
     * Obtains the sharing domain with the given full name. A full name consists of the names of the enclosing domains
     * and the domain's own name, each preceded by a single slash; the root domain's full name is empty.
     */
    public static SharingDomain getSharingDomainByFullName(String fullname) {

        if (fullname.equals("")) { //$NON-NLS-1$
            return getRootSharingDomain();
        }

        if (fullname.charAt(0) != SEPARATOR) {
            throw new IllegalArgumentException(
                    "full name must start with SharingDomain.SEPARATOR"); //$NON-NLS-1$
        }

        return getRootSharingDomain().getSharingDomain(fullname.substring(1));
    }

    /**
     * Returns the simple name of this domain, without the names of the enclosing domains.
     */
    public String getName() {

        if (name != null) {
            return name;
        }

        int lastSlashPos = fullName.lastIndexOf('/');
        name = (lastSlashPos == -1) ? fullName : fullName.substring(lastSlashPos + 1);
        return name;
    }

    /**
     * Returns the full name of this domain, consisting of the names of the enclosing domains and this domain's
     * simple name; the parts are separated by single slashes.
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * Looks up the sharing domain containing this one; returns null for the root domain.
     */
    public SharingDomain getEnclosingDomain() {

        if (fullName.length() == 0) {
            return null;
        }

        int lastSlashPos = fullName.lastIndexOf(SEPARATOR);
        return (lastSlashPos == 0) ? getRootSharingDomain()
                : getRootSharingDomain().getSharingDomain(
                        fullName.substring(1, lastSlashPos));
    }

    /**
     * Returns the shared lock with the given name in this sharing domain.
     */
    public abstract SharedLock getSharedLock(String name);

    public abstract MappableSharedClosure getMappableSharedClosure(String name);

    public abstract CopyOnlySharedClosure getCopyOnlySharedClosure(String name);

    /**
     * Returns all registered {@link CopyOnlySharedClosure} objects in a {@link java.util.Set}.
     */
    public abstract Set<CopyOnlySharedClosure> copyOnlySharedClosures();

    /**
     * Returns the sharing domain with the given name below this one.
     */
    public abstract SharingDomain getSharingDomain(String name);

    /**
     * Returns the shared class loader with the given parents, URLs and name.
     * 
     * @param parents
     *            array of parent class loaders
     * @param urls
     *            the URLs from which to load classes and resources
     * @param name
     *            the name under which to create or look up the shared class loader
     * @return a shared class loader instance
     */
    public abstract ClassLoader getSharedClassLoader(ClassLoader[] parents,
            URL[] urls, String name);

    /**
     * Returns the shared class loader with a single parent, the given URLs and name.
     * 
     * @param parent
     *            single parent class loader
     * @param urls
     *            the URLs from which to load classes and resources
     * @param name
     *            the name under which to create or look up the shared class loader
     * @return a shared class loader instance
     */
    public ClassLoader getSharedClassLoader(ClassLoader parent, URL[] urls,
            String name) {
        return getSharedClassLoader(new ClassLoader[] { parent }, urls, name);
    }

    /**
     * Returns the shared class loader descriptor of the specified class loader, as looked up by the root sharing
     * domain.
     * 
     * @param loader
     *            The class loader for which a class loader descriptor is requested.
     * @return the shared class loader descriptor for the specified class loader
     */
    public static SharedClassLoaderDescriptor getSharedClassLoaderDescriptor(
            ClassLoader loader) {
        return rootDomain.getSharedClassLoaderDescriptorFromDomain(loader);
    }

    protected abstract SharedClassLoaderDescriptor getSharedClassLoaderDescriptorFromDomain(
            ClassLoader loader);

    public String toString() {
        return "com.sap.vmc.core.sharing.SharingDomain[" + this.getFullName() + "]";
    }
    
    // equals and hashCode should delegate to same methods called on property fullName.
    public boolean equals(Object obj) {
        if (obj == null || this.getClass() != obj.getClass()) return false;        
        return this.fullName.equals(((SharingDomain)obj).fullName);
    }
    
    public int hashCode() {
        return this.fullName.hashCode();
    }
    
    public static final char SEPARATOR = '/';
}
