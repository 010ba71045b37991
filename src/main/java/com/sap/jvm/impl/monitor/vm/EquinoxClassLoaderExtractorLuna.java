/*
 * Reads, through reflection alone, the classpath URLs, bundle symbolic name, required-bundle class
 * loaders and fragment names of an Equinox bundle class loader and packs them into a
 * ClassLoaderInformation. getInfo admits only loaders whose class is the cached one or has the
 * exact EquinoxClassLoader name, then getInfoImpl runs the work inside doPrivileged. The Class and
 * Method handles are resolved once per loader class by getExtractor and cached in a static holder
 * of weak references, which is rebuilt when a loader of another class arrives.
 * getInfoForLoaderImpl then walks the ClasspathManager for URLs and the BundleLoader wiring for
 * required bundles, and reflection failures end in null rather than an exception.
 */
package com.sap.jvm.impl.monitor.vm;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;

/**
 * Extractor class for <code>org.eclipse.osgi.internal.loader.EquinoxClassLoader</code> SPI
 */
public class EquinoxClassLoaderExtractorLuna {
  /**
   * These type names are resolved against the inspected loader at run time by getExtractor, so
   * this class has no compile-time link to Equinox types.
   */
  private static final String EQUINOX_CLASS_LOADER_NAME = "org.eclipse.osgi.internal.loader.EquinoxClassLoader"; //$NON-NLS-1$
  private static final String MODULE_CLASS_LOADER_NAME = "org.eclipse.osgi.internal.loader.ModuleClassLoader"; //$NON-NLS-1$

  private static final String CLASS_PATH_MANAGER_NAME = "org.eclipse.osgi.internal.loader.classpath.ClasspathManager"; //$NON-NLS-1$
  private static final String CLASS_PATH_ENTRY_NAME = "org.eclipse.osgi.internal.loader.classpath.ClasspathEntry"; //$NON-NLS-1$
  private static final String FRAGMENT_CLASSPATH_NAME = "org.eclipse.osgi.internal.loader.classpath.FragmentClasspath"; //$NON-NLS-1$
  private static final String BUNDLE_FILE_NAME = "org.eclipse.osgi.storage.bundlefile.BundleFile"; //$NON-NLS-1$

  private static final String BUNDLE_LOADER_NAME = "org.eclipse.osgi.internal.loader.BundleLoader"; //$NON-NLS-1$
  private static final String BUNDLE_NAME = "org.osgi.framework.Bundle"; //$NON-NLS-1$
  private static final String MODULE_WIRING_NAME = "org.eclipse.osgi.container.ModuleWiring"; //$NON-NLS-1$
  private static final String MODULE_REVISION_NAME = "org.eclipse.osgi.container.ModuleRevision"; //$NON-NLS-1$
  private static final String GENERATION_NAME = "org.eclipse.osgi.storage.BundleInfo$Generation"; //$NON-NLS-1$
  private static final String MODULE_WIRE_NAME = "org.eclipse.osgi.container.ModuleWire"; //$NON-NLS-1$

  /**
   * Pairs the last seen loader class with the extractor built for it; the pair is always replaced
   * as a whole new holder, and volatile makes the new holder visible to other threads, so readers
   * never mix one loader class with another class's extractor.
   */
  private static volatile ReferenceHolder<EquinoxClassLoaderExtractorLuna> refHolder = new ReferenceHolder<EquinoxClassLoaderExtractorLuna>(
    null, null);

  /**
   * Read once when this class is initialized, so a later change to the enabled state is not seen
   * here.
   */
  private static final boolean isEnabled = EquinoxClassLoaderExtractor.isEnabled();

  /**
   * Set only by getExtractor and not changed afterwards; the handles belong to the Equinox types
   * found for one loader class, so an extractor is reused only for loaders of that exact class.
   */
  private Class<?> equinoxClassLoaderClass;

  private Class<?> moduleClassLoaderClass;
  private Class<?> bundleLoaderClass;

  private Class<?> classPathEntryClass;
  private Class<?> classpathManagerClass;
  private Class<?> fragmentClasspathClass;
  private Class<?> bundleFileClass;

  private Class<?> bundleClass;
  private Class<?> moduleWiringClass;
  private Class<?> moduleRevisionClass;
  private Class<?> generationClass;
  private Class<?> moduleWireClass;

  /**
   * All method handles are looked up with getMethod, so only public methods, including inherited
   * ones, are found.
   */
  private Method getClassPathManagerMethod;
  private Method getBundleLoaderMethod;

  private Method getFragmentClasspathsMethod;
  private Method getHostClassPathEntriesMethod;
  private Method getEntriesMethod;
  private Method getGenerationMethod;

  private Method getBundleFileMethod;
  private Method getBaseFileMethod;

  private Method getWiringMethod;
  private Method getBundleMethod;
  private Method getSymbolicNameMethod;
  private Method getClassLoaderMethod;
  private Method getRequiredModuleWiresMethod;
  private Method getRevisionWiringMethod;
  private Method getSymbolicNameRevisionMethod;
  private Method getRevisionGenerationMethod;
  private Method getProviderWiringMethod;

  /**
   * Try to get <code>ClassLoaderInformation</code> from a given <code>ClassLoader</code> supposed to be OSGi
   * related
   */
  public static ClassLoaderInformation getInfo(final ClassLoader loader) {
    // When disabled, nothing is inspected and no reflection happens at all.
    if (!isEnabled) {
      return null;
    }
    WeakReference<Class<? extends ClassLoader>> ref = refHolder.loaderClassRef;
    // Identity check against the cached class skips the string compare; a cleared weak reference
    // yields null, which never equals a class, so the name check below decides instead.
    if (ref.get() == loader.getClass()) {
      return getInfoImpl(loader);
    }
    String name = loader.getClass().getName();
    // Exact name match only, so a subclass with its own name is not treated as an Equinox loader
    // unless it is the cached class.
    if (name.equals(EQUINOX_CLASS_LOADER_NAME)) {
      return getInfoImpl(loader);
    }
    return null;
  }

  private static ClassLoaderInformation getInfoImpl(final ClassLoader loader) {
    try {
      return AccessController.doPrivileged(new PrivilegedAction<ClassLoaderInformation>() {
        @Override
        public ClassLoaderInformation run() {
          // The volatile field is read once into a local so both references below come from the
          // same holder.
          ReferenceHolder<EquinoxClassLoaderExtractorLuna> holder = refHolder;
          EquinoxClassLoaderExtractorLuna extractor = holder.extractorRef.get();
          // Reuses the cached extractor only when it was built for this very loader class;
          // otherwise a fresh one is built.
          if (extractor != null && holder.loaderClassRef.get() == loader.getClass()) {
            return extractor.getInfoForLoader(loader);
          }
          try {
            // If any type or method is missing, the lookup exception is caught below, null is
            // returned and the old holder stays in place.
            extractor = getExtractor(loader);
            // Replacing the holder means that alternating between loaders of two classes rebuilds
            // the extractor on each switch.
            refHolder = new ReferenceHolder<EquinoxClassLoaderExtractorLuna>(loader.getClass(), extractor);
            return extractor.getInfoForLoader(loader);
          } catch (ClassNotFoundException e) {
            // Fall through
          } catch (NoSuchMethodException e) {
            // Fall through
          } catch (NoSuchFieldException e) {
            // Fall through
          } catch (SecurityException e) {
            // Fall through
          }
          return null;
        }
      });
    } catch (Throwable t) {
      // Any failure while extracting yields no information
      return null;
    }
  }

  /**
   * Try to extract and create <code>ClassLoaderInformation</code> from a given <code>EquinoxClassLoader</code>
   * 
   * @param loader
   *          the loader to extract from, must not be <code>null</code>
   * @return the extracted ClassLoaderInformation, might be incomplete
   */
  public ClassLoaderInformation getInfoForLoader(final ClassLoader loader) {
    // Reflection failures on a single loader give null instead of partial information.
    try {
      return getInfoForLoaderImpl(loader);
    } catch (IllegalAccessException e) {
      // Fall through
    } catch (InvocationTargetException e) {
      // Fall through
    }
    return null;
  }

  private ClassLoaderInformation getInfoForLoaderImpl(final ClassLoader loader) throws IllegalAccessException,
    InvocationTargetException {
    // The order of these calls matters only for dependencies: getClassLoadersFromBundleLoader adds
    // "Required Bundle: " entries before addFragmentNames adds "Fragment: " entries to the same
    // list.
    String[] urls = getUrls(loader);
    Object bundleLoader = getBundleLoader(loader);
    Object bundle = getBundle(loader);
    String name = getSymbolicName(bundle);
    ArrayList<String> toAdd = new ArrayList<String>();
    ClassLoader[] parents = getClassLoadersFromBundleLoader(bundleLoader, toAdd);
    addFragmentNames(loader, toAdd);
    // No dependencies gives null, not an empty array.
    String[] dependencies = toAdd.size() == 0 ? null : toAdd.toArray(new String[toAdd.size()]);
    return new ClassLoaderInformation(loader, name, parents, urls, dependencies);
  }

  private static EquinoxClassLoaderExtractorLuna getExtractor(final ClassLoader loader)
    throws ClassNotFoundException, NoSuchMethodException, NoSuchFieldException, SecurityException {
    EquinoxClassLoaderExtractorLuna result = new EquinoxClassLoaderExtractorLuna();

    // Each lookup may throw ClassNotFoundException, and each getMethod below
    // NoSuchMethodException, when the Equinox layout differs; getInfoImpl turns both into a null
    // result.
    result.equinoxClassLoaderClass = EquinoxClassLoaderExtractor.forName(loader, EQUINOX_CLASS_LOADER_NAME);
    result.moduleClassLoaderClass = EquinoxClassLoaderExtractor.forName(loader, MODULE_CLASS_LOADER_NAME);
    result.bundleLoaderClass = EquinoxClassLoaderExtractor.forName(loader, BUNDLE_LOADER_NAME);
    result.classPathEntryClass = EquinoxClassLoaderExtractor.forName(loader, CLASS_PATH_ENTRY_NAME);
    result.bundleFileClass = EquinoxClassLoaderExtractor.forName(loader, BUNDLE_FILE_NAME);
    result.classpathManagerClass = EquinoxClassLoaderExtractor.forName(loader, CLASS_PATH_MANAGER_NAME);
    result.fragmentClasspathClass = EquinoxClassLoaderExtractor.forName(loader, FRAGMENT_CLASSPATH_NAME);
    result.bundleClass = EquinoxClassLoaderExtractor.forName(loader, BUNDLE_NAME);
    result.moduleWiringClass = EquinoxClassLoaderExtractor.forName(loader, MODULE_WIRING_NAME);
    result.moduleRevisionClass = EquinoxClassLoaderExtractor.forName(loader, MODULE_REVISION_NAME);
    result.generationClass = EquinoxClassLoaderExtractor.forName(loader, GENERATION_NAME);
    result.moduleWireClass = EquinoxClassLoaderExtractor.forName(loader, MODULE_WIRE_NAME);

    result.getClassPathManagerMethod = result.equinoxClassLoaderClass.getMethod("getClasspathManager"); //$NON-NLS-1$
    result.getBundleLoaderMethod = result.equinoxClassLoaderClass.getMethod("getBundleLoader"); //$NON-NLS-1$

    result.getFragmentClasspathsMethod = result.classpathManagerClass.getMethod("getFragmentClasspaths"); //$NON-NLS-1$
    result.getHostClassPathEntriesMethod = result.classpathManagerClass.getMethod("getHostClasspathEntries"); //$NON-NLS-1$
    result.getEntriesMethod = result.fragmentClasspathClass.getMethod("getEntries"); //$NON-NLS-1$
    result.getGenerationMethod = result.fragmentClasspathClass.getMethod("getGeneration"); //$NON-NLS-1$

    result.getBundleFileMethod = result.classPathEntryClass.getMethod("getBundleFile"); //$NON-NLS-1$
    result.getBaseFileMethod = result.bundleFileClass.getMethod("getBaseFile"); //$NON-NLS-1$

    result.getWiringMethod = result.bundleLoaderClass.getMethod("getWiring"); //$NON-NLS-1$

    result.getBundleMethod = result.moduleClassLoaderClass.getMethod("getBundle"); //$NON-NLS-1$
    result.getSymbolicNameMethod = result.bundleClass.getMethod("getSymbolicName"); //$NON-NLS-1$
    result.getClassLoaderMethod = result.moduleWiringClass.getMethod("getClassLoader"); //$NON-NLS-1$
    // Takes one String parameter, the wire namespace; getClassLoadersFromBundleLoader passes null
    // for it.
    result.getRequiredModuleWiresMethod = result.moduleWiringClass.getMethod("getRequiredModuleWires", String.class); //$NON-NLS-1$
    result.getRevisionWiringMethod = result.moduleWiringClass.getMethod("getRevision"); //$NON-NLS-1$
    result.getSymbolicNameRevisionMethod = result.moduleRevisionClass.getMethod("getSymbolicName"); //$NON-NLS-1$
    result.getRevisionGenerationMethod = result.generationClass.getMethod("getRevision"); //$NON-NLS-1$
    result.getProviderWiringMethod = result.moduleWireClass.getMethod("getProviderWiring"); //$NON-NLS-1$

    return result;
  }

  private Object getBundleLoader(final Object loader) throws IllegalAccessException,
    InvocationTargetException {
    // Returns null when the loader is not an EquinoxClassLoader or the returned object is not a
    // BundleLoader.
    if (equinoxClassLoaderClass.isAssignableFrom(loader.getClass())) {
      Object result = getBundleLoaderMethod.invoke(loader);
      if (bundleLoaderClass.isAssignableFrom(result.getClass())) {
        return result;
      }
    }
    return null;
  }

  /*
   * EquinoxClassLoader.getBundle
   */
  private Object getBundle(final Object loader) throws IllegalAccessException, InvocationTargetException {
    // Yields null unless the loader is an EquinoxClassLoader and the result is a non-null Bundle.
    if (equinoxClassLoaderClass.isAssignableFrom(loader.getClass())) {
      Object bundle = getBundleMethod.invoke(loader);
      if (bundle != null && bundleClass.isAssignableFrom(bundle.getClass())) {
        return bundle;
      }
    }
    return null;
  }

  /*
   * Bundle.getSymbolicName
   */
  private String getSymbolicName(final Object bundle) throws IllegalAccessException,
    InvocationTargetException {
    // A missing bundle gives a null name; so does a result that is not a String.
    if (bundle == null) {
      return null;
    }
    Object name = getSymbolicNameMethod.invoke(bundle);
    if (name instanceof String) {
      return (String)name;
    }
    return null;
  }

  private void addFragmentNames(final Object loader, final ArrayList<String> toAdd)
    throws IllegalAccessException, InvocationTargetException {
    if (loader == null) {
      return;
    }

    // loader.getClasspathManager().getFragmentClasspaths()
    if (!equinoxClassLoaderClass.isAssignableFrom(loader.getClass())) {
      return;
    }
    Object manager = getClassPathManagerMethod.invoke(loader);
    Object fragmentClasspaths = getFragmentClasspathsMethod.invoke(manager);

    // Only an array result is walked; anything else, including null, adds no fragment names.
    if (fragmentClasspaths instanceof Object[]) {
      for (Object fragmentClasspath : (Object[])fragmentClasspaths) {
        if (fragmentClasspathClass.isAssignableFrom(fragmentClasspath.getClass())) {

          // fc.getGeneration()
          Object generation = getGenerationMethod.invoke(fragmentClasspath);
          if (generation != null && generationClass.isAssignableFrom(generation.getClass())) {

            // generation.getRevision()
            Object revision = getRevisionGenerationMethod.invoke(generation);
            if (revision != null && moduleRevisionClass.isAssignableFrom(revision.getClass())) {

              // revision.getSymbolicName()
              toAdd.add("Fragment: " + getSymbolicNameRevisionMethod.invoke(revision));

            }
          }
        }
      }
    }
  }

  /*
   * loader.getBundleLoader().getWiring()
   */
  private ClassLoader[] getClassLoadersFromBundleLoader(final Object bundleLoader,
    final ArrayList<String> toAdd) throws IllegalAccessException, InvocationTargetException {
    // Returns null, not an empty array, when the loader or wiring has an unexpected type, so
    // callers get no parent loaders in that case.
    if (!bundleLoaderClass.isAssignableFrom(bundleLoader.getClass())) {
      return null;
    }
    Object wiring = getWiringMethod.invoke(bundleLoader);
    if (!moduleWiringClass.isAssignableFrom(wiring.getClass())) {
      return null;
    }

    // wiring.getRequiredModuleWires(null)
    Object requiredWires = getRequiredModuleWiresMethod.invoke(wiring, (Object)null);
    // A non-List result means no wires can be read, so null is returned.
    if (!(requiredWires instanceof List)) {
      return null;
    }
    List<?> requiredWiresList = (List<?>)requiredWires;

    List<ClassLoader> result = new ArrayList<ClassLoader>();
    // Wires of another type are skipped; each matching wire adds at most one loader and one
    // "Required Bundle: " name.
    for (Object requiredWire : requiredWiresList) {
      if (!moduleWireClass.isAssignableFrom(requiredWire.getClass())) {
        continue;
      }

      // mw.getProviderWiring()
      Object providerWiring = getProviderWiringMethod.invoke(requiredWire);
      if (moduleWiringClass.isAssignableFrom(providerWiring.getClass())) {

        // wiring.getClassLoader()
        Object loader = getClassLoaderMethod.invoke(providerWiring);
        // The provider's loader is added before the revision check, so it is kept even when no
        // name can be added for that wire.
        if (loader instanceof ClassLoader) {
          result.add((ClassLoader)loader);
        }

        // wiring.getRevision()
        Object revision = getRevisionWiringMethod.invoke(providerWiring);
        if (!moduleRevisionClass.isAssignableFrom(revision.getClass())) {
          continue;
        }

        // revision.getSymbolicName()
        toAdd.add("Required Bundle: " + getSymbolicNameRevisionMethod.invoke(revision));
      }
    }
    // Matching wiring with no required wires gives an empty array here, unlike getUrls, which
    // gives null.
    return result.toArray(new ClassLoader[result.size()]);
  }

  /*
   * loader.getClasspathManager().getHostClasspathEntries()[]/getBundleFile()
   * loader.getClasspathManager().getFragmentClasspaths()[]/
   * getEntries()[]/getBundleFile()
   */
  private String[] getUrls(final Object loader) throws IllegalAccessException, InvocationTargetException {
    if (loader == null) {
      return null;
    }

    // loader.getClasspathManager()
    if (!equinoxClassLoaderClass.isAssignableFrom(loader.getClass())) {
      return null;
    }
    Object manager = getClassPathManagerMethod.invoke(loader);
    ArrayList<String> urls = new ArrayList<String>();
    // Host entries come first and each fragment's entries follow in array order, so the URL list
    // keeps the host-then-fragments classpath order.
    Object classpathEntries = getHostClassPathEntriesMethod.invoke(manager);
    addUrlsForClasspathEntries(classpathEntries, urls);
    Object fragmentClasspaths = getFragmentClasspathsMethod.invoke(manager);
    if (fragmentClasspaths instanceof Object[]) {
      for (Object fragmentClasspath : (Object[])fragmentClasspaths) {
        if (fragmentClasspathClass.isAssignableFrom(fragmentClasspath.getClass())) {
          classpathEntries = getEntriesMethod.invoke(fragmentClasspath);
          addUrlsForClasspathEntries(classpathEntries, urls);
        }
      }
    }
    // No URLs found gives null rather than an empty array.
    return urls.size() == 0 ? null : urls.toArray(new String[urls.size()]);
  }

  private void addUrlsForClasspathEntries(final Object classpathEntries, final ArrayList<String> toAdd)
    throws IllegalAccessException, InvocationTargetException {
    // Entries with no bundle file, or whose base file is not a File, contribute nothing.
    if (classpathEntries instanceof Object[]) {
      for (Object entry : (Object[])classpathEntries) {
        Object bundleFile = getBundleFileMethod.invoke(entry);
        if (bundleFile == null) {
          continue;
        }
        Object file = getBaseFileMethod.invoke(bundleFile);
        if (file instanceof File) {
          try {
            // Stores the file's URL form, for example file:/plugins/a.jar for the file
            // /plugins/a.jar; if that conversion throws MalformedURLException, the plain path text
            // is stored instead.
            toAdd.add(((File)file).toURL().toExternalForm());
          } catch (MalformedURLException e) {
            toAdd.add(((File)file).toString());
          }
        }
      }
    }
  }
}
