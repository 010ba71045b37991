/*
 * Builds a ClassLoaderInformation record (symbolic name, parent loaders, classpath URLs,
 * dependency labels) for an Equinox bundle class loader by reflecting into the framework's
 * internal classes. getInfo decides whether this extractor applies or hands off to
 * EquinoxClassLoaderExtractorLuna, and getInfoImpl runs the work in a privileged block. One
 * extractor, holding the resolved classes, methods and fields, is cached in refHolder together
 * with the loader class it was built for. getInfoForLoaderImpl then walks loader, delegate bundle
 * loader, bundle, required-bundle proxies and fragments, and every reflection failure turns into a
 * null result.
 */
package com.sap.jvm.impl.monitor.vm;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;

public class EquinoxClassLoaderExtractor {

    private static final String BASE_CLASS_LOADER_NAME = "org.eclipse.osgi.baseadaptor.loader.BaseClassLoader"; //$NON-NLS-1$

    private static final String DEFAULT_LOADER_NAME = "org.eclipse.osgi.internal.baseadaptor.DefaultClassLoader"; //$NON-NLS-1$

    private static final String COMPOSITE_CLASS_LOADER_NAME = "org.eclipse.osgi.internal.composite.CompositeClassLoader"; //$NON-NLS-1$

    private static final String CLASS_PATH_MANAGER_NAME = "org.eclipse.osgi.baseadaptor.loader.ClasspathManager"; //$NON-NLS-1$

    private static final String CLASS_PATH_ENTRY_NAME = "org.eclipse.osgi.baseadaptor.loader.ClasspathEntry"; //$NON-NLS-1$

    private static final String FRAGMENT_CLASSPATH_NAME = "org.eclipse.osgi.baseadaptor.loader.FragmentClasspath"; //$NON-NLS-1$

    private static final String BUNDLE_FILE_NAME = "org.eclipse.osgi.baseadaptor.bundlefile.BundleFile"; //$NON-NLS-1$

    private static final String BUNDLE_LOADER_NAME = "org.eclipse.osgi.internal.loader.BundleLoader"; //$NON-NLS-1$

    private static final String ABSTRACT_BUNDLE_NAME = "org.eclipse.osgi.framework.internal.core.AbstractBundle"; //$NON-NLS-1$

    private static final String BUNDLE_HOST_NAME = "org.eclipse.osgi.framework.internal.core.BundleHost"; //$NON-NLS-1$

    private static final String BUNDLE_LOADER_PROXY_NAME = "org.eclipse.osgi.internal.loader.BundleLoaderProxy"; //$NON-NLS-1$
    
    /**
     * Replaced as a whole rather than mutated, so a reader that copies the reference sees an
     * extractor and a loader class that belong together; volatile makes a new holder visible to
     * other threads. A holder built from nulls can never match a real loader class.
     */
    private static volatile ReferenceHolder<EquinoxClassLoaderExtractor> refHolder =
        new ReferenceHolder<EquinoxClassLoaderExtractor>(null, null);

    /**
     * Computed once when the class initializes, so changing the system property later has no
     * effect.
     */
    private static final boolean isEnabled = isEnabled();

    /**
     * Framework classes resolved through the defining loader of the monitored loader's class; they
     * are used both as reflection targets and for isAssignableFrom checks before each invoke.
     */
    private Class<?> baseClassLoaderClass;

    private Class<?> bundleLoaderClass;

    private Class<?> classPathEntryClass;

    private Class<?> classpathManagerClass;

    private Class<?> fragmentClasspathClass;

    private Class<?> bundleFileClass;

    private Class<?> abstractBundleClass;

    private Class<?> bundleHostClass;

    private Class<?> bundleLoaderProxyClass;

    /**
     * Public accessors looked up once by getExtractor and reused for every loader of the same
     * class.
     */
    private Method getClassPathManagerMethod;

    private Method getDelegateMethod;

    private Method getFragmentClasspathsMethod;

    private Method getHostClassPathEntriesMethod;

    private Method getEntriesMethod;

    private Method getBundleFileMethod;

    private Method getBaseFileMethod;

    private Method getBundleMethod;

    private Method getSymbolicNameMethod;

    private Method getFragmentsMethod;

    private Method getBundleLoaderMethod;

    private Method getSymbolicNameProxyMethod;

    /**
     * Non-public BundleLoader fields, made accessible in getExtractor, that hold the
     * required-bundle proxies and a bundle loader's own class loader.
     */
    private Field requiredBundlesField;

    private Field classLoaderField;

    /**
     * Returns null when the feature is disabled or when extraction fails.
     */
    public static ClassLoaderInformation getInfo(ClassLoader loader) {
        if (!isEnabled) {
            return null;
        }
        final WeakReference<Class<? extends ClassLoader>> ref = refHolder.loaderClassRef;
        // Fast path: the loader's class is the one the cached extractor was built for, so the name
        // checks are skipped.
        if (ref.get() == loader.getClass()) {
            return getInfoImpl(loader);
        }
        String name = loader.getClass().getName();
        // Only these two loader class names are handled here; any other loader class goes to the
        // Luna variant.
        if (name.equals(DEFAULT_LOADER_NAME) || name.equals(COMPOSITE_CLASS_LOADER_NAME)) {
            return getInfoImpl(loader);
        }
        return EquinoxClassLoaderExtractorLuna.getInfo(loader);
    }

    private static ClassLoaderInformation getInfoImpl(final ClassLoader loader) {
        try {
            return AccessController.doPrivileged(new PrivilegedAction<ClassLoaderInformation>() {
                
                @Override
                public ClassLoaderInformation run() {
                    // Reading the volatile field once keeps the extractor and the class check on
                    // the same holder even if another thread swaps it meanwhile.
                    final ReferenceHolder<EquinoxClassLoaderExtractor> holder = refHolder;
                    EquinoxClassLoaderExtractor extractor = holder.extractorRef.get();
                    if (extractor != null && holder.loaderClassRef.get() == loader.getClass()) {
                        return extractor.getInfoForLoader(loader);
                    }
                    try {
                        // A loader of a different class needs freshly resolved reflection handles,
                        // because its Equinox classes may come from another class loader. The new
                        // holder replaces the old one, so only the most recent loader class stays
                        // cached.
                        extractor = EquinoxClassLoaderExtractor.getExtractor(loader);
                        refHolder = new ReferenceHolder<EquinoxClassLoaderExtractor>(loader.getClass(), extractor);
                        return extractor.getInfoForLoader(loader);
                    } catch (final ClassNotFoundException e) {
                        // A missing class, method or field means the running framework does not
                        // have the expected internals, so no information is reported.
                        return null;
                    } catch (final NoSuchMethodException e) {
                        return null;
                    } catch (final NoSuchFieldException e) {
                        return null;
                    } catch (final SecurityException e) {
                        return null;
                    }
                }
            });
        } catch (final Throwable t) {
            // Any other failure, including runtime exceptions thrown by the reflective calls, is
            // swallowed so that monitoring never propagates an error to the caller.
            return null;
        }
    }

    /**
     * Usable directly when an extractor is already at hand; access and invocation failures become
     * null.
     */
    public ClassLoaderInformation getInfoForLoader(ClassLoader loader) {
        try {
            return getInfoForLoaderImpl(loader);
        } catch (final IllegalAccessException e) {
            return null;
        } catch (final InvocationTargetException e) {
            return null;
        }
    }

    /**
     * Order matters: the bundle loader feeds both the bundle lookup and the required-bundle
     * proxies, and the dependency list gets required-bundle labels first and fragment labels after
     * them.
     */
    private ClassLoaderInformation getInfoForLoaderImpl(ClassLoader loader) throws IllegalAccessException,
        InvocationTargetException {
        final String[] urls = getUrls(loader);
        final Object bundleLoader = getBundleLoader(loader);
        final Object bundle = getBundle(bundleLoader);
        final String name = getSymbolicName(bundle);
        final Object[] requiredBundles = getRequiredBundleProxies(bundleLoader);
        final ClassLoader[] parents = getClassLoadersForProxies(requiredBundles);
        final ArrayList<String> toAdd = new ArrayList<String>();
        addSymbolicNamesForProxies(requiredBundles, toAdd);
        addFragmentNames(bundle, toAdd);
        // An empty dependency list is reported as null rather than as an empty array.
        final String[] dependencies = toAdd.size() == 0 ? null : toAdd.toArray(new String[toAdd.size()]);
        return new ClassLoaderInformation(loader, name, parents, urls, dependencies);
    }

    /**
     * Any lookup that fails throws at once, so a returned extractor always has every handle set;
     * the caller catches these exceptions and returns null.
     */
    private static EquinoxClassLoaderExtractor getExtractor(ClassLoader loader) throws ClassNotFoundException,
        NoSuchMethodException, NoSuchFieldException, SecurityException {
        final EquinoxClassLoaderExtractor result = new EquinoxClassLoaderExtractor();
        result.baseClassLoaderClass = forName(loader, BASE_CLASS_LOADER_NAME);
        result.bundleLoaderClass = forName(loader, BUNDLE_LOADER_NAME);
        result.classPathEntryClass = forName(loader, CLASS_PATH_ENTRY_NAME);
        result.bundleFileClass = forName(loader, BUNDLE_FILE_NAME);
        result.classpathManagerClass = forName(loader, CLASS_PATH_MANAGER_NAME);
        result.fragmentClasspathClass = forName(loader, FRAGMENT_CLASSPATH_NAME);
        result.abstractBundleClass = forName(loader, ABSTRACT_BUNDLE_NAME);
        result.bundleHostClass = forName(loader, BUNDLE_HOST_NAME);
        result.bundleLoaderProxyClass = forName(loader, BUNDLE_LOADER_PROXY_NAME);
        result.getClassPathManagerMethod = result.baseClassLoaderClass.getMethod("getClasspathManager"); //$NON-NLS-1$
        result.getDelegateMethod = result.baseClassLoaderClass.getMethod("getDelegate"); //$NON-NLS-1$
        result.getFragmentClasspathsMethod = result.classpathManagerClass.getMethod("getFragmentClasspaths"); //$NON-NLS-1$
        result.getHostClassPathEntriesMethod = result.classpathManagerClass.getMethod("getHostClasspathEntries"); //$NON-NLS-1$
        result.getEntriesMethod = result.fragmentClasspathClass.getMethod("getEntries"); //$NON-NLS-1$
        result.getBundleFileMethod = result.classPathEntryClass.getMethod("getBundleFile"); //$NON-NLS-1$
        result.getBaseFileMethod = result.bundleFileClass.getMethod("getBaseFile"); //$NON-NLS-1$
        result.getBundleMethod = result.bundleLoaderClass.getMethod("getBundle"); //$NON-NLS-1$
        result.getSymbolicNameMethod = result.abstractBundleClass.getMethod("getSymbolicName"); //$NON-NLS-1$
        result.getFragmentsMethod = result.bundleHostClass.getMethod("getFragments"); //$NON-NLS-1$
        result.getBundleLoaderMethod = result.bundleLoaderProxyClass.getMethod("getBundleLoader"); //$NON-NLS-1$
        result.getSymbolicNameProxyMethod = result.bundleLoaderProxyClass.getMethod("getSymbolicName"); //$NON-NLS-1$
        // getDeclaredField finds only fields declared on BundleLoader itself, not inherited ones,
        // and setAccessible is needed because the fields are read directly.
        result.requiredBundlesField = result.bundleLoaderClass.getDeclaredField("requiredBundles"); //$NON-NLS-1$
        result.requiredBundlesField.setAccessible(true);
        result.classLoaderField = result.bundleLoaderClass.getDeclaredField("classloader"); //$NON-NLS-1$
        result.classLoaderField.setAccessible(true);
        return result;
    }

    /**
     * The delegate counts only when the loader is a BaseClassLoader and the delegate is a
     * BundleLoader; any other case yields null, which the later steps treat as having no bundle.
     */
    private Object getBundleLoader(Object loader) throws IllegalAccessException, InvocationTargetException {
        if (baseClassLoaderClass.isAssignableFrom(loader.getClass())) {
            final Object result = getDelegateMethod.invoke(loader);
            if (bundleLoaderClass.isAssignableFrom(result.getClass())) {
                return result;
            }
        }
        return null;
    }

    private Object getBundle(Object bundleLoader) throws IllegalAccessException, InvocationTargetException {
        if (bundleLoader != null) {
            final Object bundle = getBundleMethod.invoke(bundleLoader);
            // A null bundle or one that is not an AbstractBundle is treated as absent, which also
            // makes getSymbolicName return null.
            if (bundle != null && abstractBundleClass.isAssignableFrom(bundle.getClass())) {
                return bundle;
            }
        }
        return null;
    }

    private String getSymbolicName(Object bundle) throws IllegalAccessException, InvocationTargetException {
        if (bundle == null) {
            return null;
        }
        final Object name = getSymbolicNameMethod.invoke(bundle);
        // A non-String or null result gives a null name.
        if (name instanceof String) {
            return (String) name;
        }
        return null;
    }

    private void addFragmentNames(Object bundle, ArrayList<String> toAdd) throws IllegalAccessException,
        InvocationTargetException {
        if (bundle == null) {
            return;
        }

        // Only a BundleHost is asked for fragments; other bundle types add nothing.
        if (!bundleHostClass.isAssignableFrom(bundle.getClass())) {
            return;
        }

        final Object fragments = getFragmentsMethod.invoke(bundle);
        if (fragments instanceof Object[]) {
            for (final Object fragment : (Object[]) fragments) {
                if (fragment != null && abstractBundleClass.isAssignableFrom(fragment.getClass())) {
                    // The label uses getSymbolicName, so a fragment without a String name is
                    // recorded as "Fragment: null".
                    toAdd.add("Fragment: " + getSymbolicName(fragment)); //$NON-NLS-1$
                }
            }
        }
    }

    private Object[] getRequiredBundleProxies(Object bundleLoader) throws IllegalAccessException,
        InvocationTargetException {
        if (bundleLoader == null) {
            return null;
        }

        // The required-bundle proxies are read straight from the private field; a value that is
        // not an array gives null.
        final Object field = requiredBundlesField.get(bundleLoader);
        if (field instanceof Object[]) {
            return (Object[]) field;
        }
        return null;
    }

    /**
     * Returns null when there are no proxies, but an empty array when proxies exist and none
     * resolves to a ClassLoader.
     */
    private ClassLoader[] getClassLoadersForProxies(Object[] proxies) throws IllegalAccessException,
        InvocationTargetException {
        if (proxies == null) {
            return null;
        }

        final ArrayList<ClassLoader> result = new ArrayList<ClassLoader>();
        for (final Object proxy : proxies) {
            if (proxy != null && bundleLoaderProxyClass.isAssignableFrom(proxy.getClass())) {
                final Object loader = getBundleLoaderMethod.invoke(proxy);
                if (loader != null && bundleLoaderClass.isAssignableFrom(loader.getClass())) {
                    final Object classLoader = classLoaderField.get(loader);
                    if (classLoader instanceof ClassLoader) {
                        result.add((ClassLoader) classLoader);
                    }
                }
            }
        }

        return result.toArray(new ClassLoader[result.size()]);
    }
    /**
     * Adds one "Required Bundle: <name>" label per proxy of the expected type, keeping the field's
     * order; the cast fails if the proxy's name is not a String.
     */
    private void addSymbolicNamesForProxies(Object[] proxies, ArrayList<String> toAdd) throws IllegalAccessException,
        InvocationTargetException {
        if (proxies != null) {
            for (final Object proxy : proxies) {
                if (proxy != null && bundleLoaderProxyClass.isAssignableFrom(proxy.getClass())) {
                    toAdd.add("Required Bundle: " + (String) getSymbolicNameProxyMethod.invoke(proxy)); //$NON-NLS-1$
                }
            }
        }
    }

    /**
     * URLs come from the class path manager: the host's entries first, then each fragment's
     * entries in array order.
     */
    private String[] getUrls(Object loader) throws IllegalAccessException, InvocationTargetException {
        if (loader == null) {
            return null;
        }
        if (!baseClassLoaderClass.isAssignableFrom(loader.getClass())) {
            return null;
        }

        final Object manager = getClassPathManagerMethod.invoke(loader);
        if (manager == null) {
            return null;
        }

        final ArrayList<String> urls = new ArrayList<String>();

        Object classpathEntries = getHostClassPathEntriesMethod.invoke(manager);
        addUrlsForClasspathEntries(classpathEntries, urls);

        final Object fragmentClasspaths = getFragmentClasspathsMethod.invoke(manager);
        if (fragmentClasspaths instanceof Object[]) {
            for (final Object fragmentClasspath : (Object[]) fragmentClasspaths) {
                if (fragmentClasspathClass.isAssignableFrom(fragmentClasspath.getClass())) {
                    classpathEntries = getEntriesMethod.invoke(fragmentClasspath);
                    addUrlsForClasspathEntries(classpathEntries, urls);
                }
            }
        }
        // As with dependencies, no URLs yields null instead of an empty array.
        return urls.size() == 0 ? null : urls.toArray(new String[urls.size()]);
    }

    /**
     * Each entry's bundle file is unwrapped to its base java.io.File. Entries without a bundle
     * file, or whose base is not a File, are skipped.
     */
    private void addUrlsForClasspathEntries(Object classpathEntries, ArrayList<String> toAdd)
        throws IllegalAccessException, InvocationTargetException {

        if (classpathEntries instanceof Object[]) {
            for (final Object entry : (Object[]) classpathEntries) {
                Object bundleFile = getBundleFileMethod.invoke(entry);
                if (bundleFile != null) {
                    bundleFile = getBaseFileMethod.invoke(bundleFile);
                    if (bundleFile instanceof File) {
                        try {
                            // For example, a base file /opt/plugins/a.jar becomes
                            // "file:/opt/plugins/a.jar"; if URL conversion fails, the plain path
                            // is recorded instead.
                            toAdd.add(((File) bundleFile).toURL().toExternalForm());
                        } catch (final MalformedURLException e) {
                            toAdd.add(((File) bundleFile).toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves a class through the loader that defined the monitored loader's class, so the result
     * matches the framework instance that loader belongs to.
     */
    static Class<?> forName(ClassLoader loader, String name) throws ClassNotFoundException {
        final ClassLoader forNameLoader = loader.getClass().getClassLoader();
        // A null defining loader means the bootstrap loader, so the system class loader is used
        // for the lookup instead.
        if (forNameLoader == null) {
            return ClassLoader.getSystemClassLoader().loadClass(name);
        }
        return forNameLoader.loadClass(name);
    }

    /**
     * Enabled unless the property is exactly "false"; an unset property or any other value enables
     * extraction.
     */
    static boolean isEnabled() {
        return AccessController.doPrivileged(new PrivilegedAction<Boolean>() {

            @Override
            public Boolean run() {
                return !"false".equals(System.getProperty("com.sap.jvm.equinoxClassLoaderInfo")); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }).booleanValue();
    }
}
