/*
 * Builds one-line diagnostic strings for arbitrary objects, with class and class loader output
 * growing more detailed as the level rises from BASIC to DETAILED. dump picks a formatter by level
 * and type, and the formatters nest: a class string embeds its loader's string, and a detailed
 * loader string lists parent identifiers. Loader names, parents and resource locations are read
 * from fields through reflection in getField, falling back to public ClassLoader methods. Most
 * results carry an identity hash suffix, so that distinct instances with equal names stay
 * distinguishable.
 */
package com.sap.jvm.impl.util;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Holds no state; every member is static, so calls from any thread share nothing but the objects
 * passed in.
 */
public class ObjectDumper {

  /**
   * see {@link ObjectDumper#dump(java.lang.Object, int )}
   */
  public final static int BASIC = 0;

  /**
   * see {@link ObjectDumper#dump(java.lang.Object, int )}
   */
  public final static int NORMAL = 1;

  /**
   * see {@link ObjectDumper#dump(java.lang.Object, int )}
   */
  public final static int DETAILED = 2;

  /**
   * Never throws: any failure while formatting falls back to the runtime class plus hash, and then
   * to a fixed placeholder. Any level other than BASIC or DETAILED is handled exactly like NORMAL.
   * For objects that are neither classes nor loaders, all levels give the basic string.
   */
  public static String dump(final Object object, final int details) {
    try {
      if (object == null) {
        return "<null>";
      }
      if (details == BASIC) {
        return getBasicInformation(object);
      }

      // A loader is tested before Class, so a loader gets loader output even at NORMAL.
      if (object instanceof ClassLoader) {
        if (details == DETAILED) {
          return getDetailedLoaderInformation((ClassLoader) object, true);
        }
        else {
          return getDetailedLoaderInformation((ClassLoader) object, false);
        }
      }

      if (object instanceof Class) {
        if (details == DETAILED) {
          return getDetailedClassInformation((Class) object);
        }
        else {
          return getClassInformation((Class) object);
        }
      }

      return getBasicInformation(object);
    }
    catch (Throwable t) {
      try {
        return object.getClass() + hashString(object);
      }
      catch (Throwable t2) {
        return "<unknown object>";
      }
    }
  }

  private static String getBasicInformation(final Object object) {
    if (object instanceof Class) {
      return getBasicClassInformation((Class) object);
    }
    if (object instanceof ClassLoader) {
      return getBasicLoaderInformation((ClassLoader) object);
    }
    if (object instanceof String) {
      return "string \"" + object.toString() + "\"" + hashString(object);
    }
    if (object instanceof StringBuffer) {
      return "string buffer \"" + object.toString() + "\"" + hashString(object);
    }
    // Class.toString prefixes "class " or "interface ", e.g. "class java.lang.Object@1b6d3586".
    return object.getClass() + hashString(object);
  }

  private static String getBasicClassInformation(final Class clazz) {
    return "class " + clazz.getName() +
    hashString(clazz) +
    " (" + getBasicLoaderInformation(clazz.getClassLoader()) + ")";
  }

  private static String getClassInformation(final Class clazz) {
    return "class " + clazz.getName() +
    hashString(clazz) +
    " (" + getDetailedLoaderInformation(clazz.getClassLoader(), false) + ")";
  }

  private static String getDetailedClassInformation(final Class clazz) {
    return "class " + clazz.getName() +
    hashString(clazz) +
    " (" + getDetailedLoaderInformation(clazz.getClassLoader(), true) + ")";
  }

  /**
   * A null loader comes from Class.getClassLoader for bootstrap classes. loaderName already
   * carries angle brackets, so the result looks like "loader <app> com.x.AppLoader@1f".
   */
  private static String getBasicLoaderInformation(final ClassLoader loader) {
    if (loader == null) {
      return "<boostrap classloader>";
    }
    final String loaderName = getLoaderName(loader);
    return "loader " + (getLoaderName(loader) == null ? "" : loaderName + " ") +
    loader.getClass().getName() +
    hashString(loader);
  }

  /**
   * Short form used inside the parents list; a name is shown alone, without class or hash, and the
   * startsWith check keeps the brackets from getLoaderName from being doubled.
   */
  private static String getLoaderIdentifier(final ClassLoader loader) {
    if (loader == null) {
      return "<boostrap classloader>";
    }
    final String loaderName = getLoaderName(loader);
    if (loaderName != null) {
      if (loaderName.startsWith("<")) {
        return loaderName;
      }
      else {
        return "<" + loaderName + ">";
      }
    }
    return loader.getClass().getName() +
    hashString(loader);
  }

  /**
   * Example: a loader named app with url a.jar and a bootstrap parent gives "loader <app>
   * com.x.L@1f (resources: [a.jar], parents: [<boostrap classloader>])".
   */
  private static String getDetailedLoaderInformation(final ClassLoader loader, final boolean allowToString) {
    if (loader == null) {
      return "<boostrap classloader>";
    }

    final ClassLoader[] parents = getParents(loader);
    final String[] urls = getUrls(loader);
    final String loaderName = getLoaderName(loader);

    // A plain unnamed loader with one parent and no resources is shown by its own toString, but
    // only when the caller allows it, i.e. at DETAILED.
    if ((parents.length == 1) && (urls.length == 0) && loaderName == null && allowToString) {
      return loader.toString();
    }

    final StringBuffer b = new StringBuffer(getBasicLoaderInformation(loader));
    b.append(" (resources: [");

    for (int i = 0; i < urls.length; i++) {
      if (i > 0) {
        b.append(", ");
      }
      b.append(urls[i]);
    }
    b.append("], parents: [");

    for (int i = 0; i < parents.length; i++) {
      if (i > 0) {
        b.append(", ");
      }
      b.append(getLoaderIdentifier(parents[i]));
    }
    b.append("])");
    return b.toString();
  }

  /**
   * Lookup order is a byte[] field "name" decoded as UTF-8, then a String field "name", then
   * ClassLoader.getName; the first non-null one wins and is wrapped as "<name>".
   */
  private static String getLoaderName(final ClassLoader loader) {
    String name = utf8ToString((byte[]) getField(loader, byte[].class, "name"));
    if (name == null) {
      name = (String) getField(loader, String.class, "name");
    }
    if (name == null) {
      name = loader.getName();
    }
    if (name == null) {
      return null;
    }
    return "<" + name + ">";
  }

  /**
   * Element 0 is always the direct parent, which can be null for the bootstrap loader, followed by
   * any entries of an otherParents array in their own order. The "parent" field is preferred, and
   * getParent is used when that field is absent or null.
   */
  private static ClassLoader[] getParents(final ClassLoader loader) {
    final Object field = getField(loader, ClassLoader.class, "parent");
    final ClassLoader parent = field != null ? (ClassLoader) field : loader.getParent();
    final ClassLoader[] otherParents = (ClassLoader[]) getField(loader, ClassLoader[].class, "otherParents");
    if (otherParents == null) {
      return new ClassLoader[] { parent };
    }
    else {
      final ClassLoader[] result = new ClassLoader[otherParents.length + 1];
      System.arraycopy(otherParents, 0, result, 1, otherParents.length);
      result[0] = parent;
      return result;
    }
  }

  /**
   * Returns decoded entries of a byte[][] field "urls" when present; otherwise it flattens a
   * "resource" object, and it returns an empty array when neither yields anything.
   */
  private static String[] getUrls(final ClassLoader loader) {
    final byte[][] rawUrls = (byte[][]) getField(loader, byte[][].class, "urls");

    if (rawUrls != null) {
      final String[] result = new String[rawUrls.length];
      for (int i = 0; i < rawUrls.length; i++) {
        result[i] = utf8ToString(rawUrls[i]);
      }
      return result;
    }

    final Object resource = getField(loader, null, "resource");
    if (resource != null) {
      final String[] resources = extractResourceStrings(resource);
      if (resources.length > 0) {
        return resources;
      }
    }

    return new String[0];
  }

  /**
   * Recurses through resource trees recognized by class-name suffix: composites hold an Object
   * array in res, jars or dirs, and leaves hold a single name in jarName or dirName. The leaf
   * names are collected depth-first. Unrecognized types contribute nothing.
   */
  private static String[] extractResourceStrings(final Object resource) {
    final String clazz = resource.getClass().getName();
    final boolean isMultiResource = clazz.endsWith(".MultipleResource");
    final boolean isJarsResource = clazz.endsWith(".JarsResource");
    final boolean isDirsResource = clazz.endsWith(".DirsResource");
    final boolean isJarResource = clazz.endsWith(".JarResource");
    final boolean isDirResource = clazz.endsWith(".DirResource");

    if (isMultiResource || isJarsResource || isDirsResource) {
      final String field = isMultiResource ? "res" : (isJarsResource ? "jars" : "dirs");
      final Object[] resources = (Object[]) getField(resource, null, field);
      // Each child's strings are appended by copying into a new array, which keeps the child
      // order.
      String[] result = new String[0];
      for (int i = 0; i < resources.length; i++) {
        final String[] toAdd = extractResourceStrings(resources[i]);
        final String[] newResult = new String[result.length + toAdd.length];
        System.arraycopy(result, 0, newResult, 0, result.length);
        System.arraycopy(toAdd, 0, newResult, result.length, toAdd.length);
        result = newResult;
      }
      return result;
    }

    if (isJarResource || isDirResource) {
      final String field = isJarResource ? "jarName" : "dirName";
      final String jar = (String) getField(resource, String.class, field);
      if (jar != null) {
        return new String[] { jar };
      }
    }

    return new String[0];
  }

  private static String hashString(final Object object) {
    return "@" + Integer.toHexString(System.identityHashCode(object));
  }

  /**
   * Walks from the runtime class up through its superclasses and returns the value of the first
   * declared field with this name whose type fits the requested type, or of any type when type is
   * null. A type mismatch or a reflection exception moves on to the superclass. A missing field
   * and a field holding null both give null. The lookup runs inside doPrivileged, so its access
   * checks use this class's permissions rather than the caller's.
   */
  private static Object getField(final Object obj, final Class type, final String name) {
    if (obj == null) {
      return null;
    }

    return AccessController.doPrivileged(new PrivilegedAction() {
      public Object run() {
        for (Class clazz = obj.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
          try {
            final Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            if ((type != null) && !type.isAssignableFrom(field.getType())) {
              continue;
            }
            return field.get(obj);
          }
          catch (Exception t) {
            // ignore
          }
        }
        return null;
      }
    });
  }

  /**
   * Maps both a null input and a decoding exception to null, which callers treat as "no value".
   */
  private static String utf8ToString(final byte[] utf8) {
    if (utf8 == null) {
      return null;
    }
    try {
      return new String(utf8, "UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      return null;
    }
  }

  /**
   * Prints every class reported by the VM together with its dump at the given level, between start
   * and end marker lines.
   */
  private static void dumpAllClasses(final int details) {
    System.out.println("Dumping all classes");
    final Class[] classes = VmNatives.getAllClasses();
    for (int i = 0; i < classes.length; i++) {
      System.out.println(classes[i] + " " + dump(classes[i], details));
    }
    System.out.println("Done");
  }

  /**
   * Same traversal as dumpAllClasses, but the lines are returned as an array in VM order instead
   * of being printed.
   */
  private static String[] getAllClasses(final int details) {
    final Class[] classes = VmNatives.getAllClasses();
    final String[] result = new String[classes.length];
    for (int i = 0; i < classes.length; i++) {
      result[i] = classes[i] + " " + dump(classes[i], details);
    }
    return result;
  }

  /**
   * Joins the DETAILED dump of every VM class into one newline-terminated string.
   */
  private static String getAllClassDetails() {
    final Class[] classes = VmNatives.getAllClasses();
    final StringBuffer result = new StringBuffer();
    for (int i = 0; i < classes.length; i++) {
      result.append(classes[i] + " " + dump(classes[i], DETAILED) + "\n");
    }
    return result.toString();
  }

}
