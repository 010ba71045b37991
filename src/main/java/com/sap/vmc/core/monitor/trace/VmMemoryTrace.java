package com.sap.vmc.core.monitor.trace;

import com.sap.vmc.core.FactoryBase;
import com.sap.vmc.core.Tracer;
import com.sap.vmc.core.TracerFactory;
import com.sap.vmc.core.monitor.ClassIdentifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Facade to the SAP JVM specific memory trace implementation.
 */
@Deprecated
public class VmMemoryTrace {

  /**
   * Delegation interface to the SAP JVM specific implementation.
   */
  @Deprecated
  protected interface VmMemoryTraceDelegate {

    boolean enableClassStatisticTrace(String fileName, int[] startAgeRanges, int[] endAgeRanges,
            boolean explicitGcTrigger);

    boolean dumpClassStatistics();

    boolean disableClassStatisticTrace();

    boolean enableReferenceTrace(String fileName, long[] classLoaderAddresses, String[] classLoaderNames,
            String[] classNames, boolean explicitGcTrigger, boolean withObjectIdOnly, int survivedGcs);

    boolean dumpReferences();

    boolean disableReferenceTrace();

    boolean enableAllocationTrace(String fileName, long[] classLoaderAddresses, String[] classLoaderNames,
            String[] classNames, int stackFrames);

    boolean disableAllocationTrace();

  }

  /**
   * This factory creates the underlying delegate object to one of the SAP JVM specific monitor implementations.
   */
  @Deprecated
  /* package private */
  static class Factory extends FactoryBase {

    /**
     * Returns the delegate, or <code>null</code> if no implementation can be found.
     */
    /* package private */
    static VmMemoryTraceDelegate getInstance() {
      try {
        return (VmMemoryTraceDelegate)createImplementation(VmMemoryTrace.VmMemoryTraceDelegate.class);
      }
      catch (ClassNotFoundException ex) {
        Tracer tracer = TracerFactory.getTracer(VmMemoryTrace.class);
        tracer.error("Cannot find implementation for \"" + VmMemoryTraceDelegate.class.getSimpleName() + "\".");
      }
      return null;
    }
  }

  /**
   * Delegate from this facade to the corresponding implementation class.
   */
  private static VmMemoryTraceDelegate delegate = Factory.getInstance();

  /**
   * Enable class statistic trace.
   * <br>
   * Default: all ages.
   * 
   * @param fileName The name of the class statistics dump file. Must not be <code>null</code>.
   * @param explicitGcTrigger If <code>true</code> an explicit GC will be triggered before reporting a
   *        statistic; if <code>false</code>, an explicit GC will not be triggered. Typically explicit GC
   *        should be avoided, e.g. in a productive system.
   * @return <code>true</code>, if the class statistic trace has been activated; <code>false</code>,
   *         otherwise.
   * @throws NullPointerException If the parameter <tt>fileName</tt> is <code>null</code>.
   */
  public static boolean enableClassStatisticTrace(String fileName, boolean explicitGcTrigger) {
    if (fileName == null) {
      throw new NullPointerException("The parameter \"fileName\" is null");
    }
    int[] startAgeRanges = null;
    int[] endAgeRanges = null;
    startAgeRanges = new int[1];
    startAgeRanges[0] = 0;
    endAgeRanges = new int[1];
    endAgeRanges[0] = AgeRange.MAX_AGE;
    return delegate.enableClassStatisticTrace(fileName, startAgeRanges, endAgeRanges, explicitGcTrigger);
  }

  /**
   * Enable a class statistics trace for the age ranges specified by the method parameter. An empty
   * collection enables the trace for all ages.
   * 
   * @param fileName The name of the class statistics dump file. Must not be <code>null</code>.
   * @param ranges Defines a series of age ranges for which statistics shall be generated.
   * @param explicitGcTrigger If <code>true</code> an explicit GC will be triggered before reporting a
   *        statistic; if <code>false</code>, an explicit GC will not be triggered. Typically explicit GC
   *        should be avoided, e.g. in a productive system.
   * @return <code>true</code>, if the class statistic trace has been activated; <code>false</code>,
   *         otherwise.
   * @throws NullPointerException If the parameter <tt>fileName</tt> or <tt>ranges</tt> is <code>null</code>.
   */
  public static boolean enableClassStatisticTrace(String fileName, Collection ranges,
          boolean explicitGcTrigger) {
    if (ranges == null) {
      throw new NullPointerException("The parameter \"ranges\" is null");
    }
    if (ranges.size() == 0) {
      // switch to the overloaded method.
      return enableClassStatisticTrace(fileName, explicitGcTrigger);
    }
    else {
      if (fileName == null) {
        throw new NullPointerException("The parameter \"fileName\" is null");
      }
      int[] startAgeRanges = null;
      int[] endAgeRanges = null;
      // transform the Collection to arrays of ints
      startAgeRanges = new int[ranges.size()];
      endAgeRanges = new int[ranges.size()];
      int index = 0;
      for (Iterator it = ranges.iterator(); it.hasNext();) {
        AgeRange range = (AgeRange)it.next();
        startAgeRanges[index] = range.getLowerLimit();
        endAgeRanges[index] = range.getUpperLimit();
        ++index;
      }
      // delegate to the implementation
      return delegate.enableClassStatisticTrace(fileName, startAgeRanges, endAgeRanges, explicitGcTrigger);
    }
  }

  /**
   * Enable class statistic trace for one particular age range.
   * 
   * @param fileName The name of the class statistics dump file. Must not be <code>null</code>.
   * @param range The age range for which statistics shall be generated.
   * @param explicitGcTrigger If <code>true</code> an explicit GC will be triggered before reporting a
   *        statistic; if <code>false</code>, an explicit GC will not be triggered. Typically explicit GC
   *        should be avoided, e.g. in a productive system.
   * @return <code>true</code>, if the class statistic trace has been activated; <code>false</code>,
   *         otherwise.
   * @throws NullPointerException If the parameter <tt>fileName</tt> or <tt>range</tt> is <code>null</code>.
   */
  public static boolean enableClassStatisticTrace(String fileName, AgeRange range, boolean explicitGcTrigger) {
    if (range == null) {
      throw new NullPointerException("The parameter \"range\" is null");
    }
    ArrayList<AgeRange> tmpCollection = new ArrayList<AgeRange>();
    tmpCollection.add(range);
    return enableClassStatisticTrace(fileName, tmpCollection, explicitGcTrigger);
  }

  /**
   * Triggers a manual dump of class statistics for the currently active age ranges.
   * 
   * @return <code>true</code>, if dumping class statistics was successful; <code>false</code>,
   *         otherwise.
   */
  public static boolean dumpClassStatistics() {
    return delegate.dumpClassStatistics();
  }

  /**
   * Disable class statistic trace.
   * 
   * @return <code>true</code>, if the class statistic trace has been de-activated or if it has not
   *         been active ;<code>false</code>, otherwise.
   */
  public static boolean disableClassStatisticTrace() {
    return delegate.disableClassStatisticTrace();
  }

  /***
   * Enable a reference trace for all class instances with resulting reference trace dumps created on demand.
   * <br>
   * Default: all object types.
   * 
   * @param fileName The name of the reference trace dump file. Must not be <code>null</code>.
   * @param explicitGcTrigger If <code>true</code> an explicit GC will be triggered before reporting a
   *        statistic; if <code>false</code>, an explicit GC will not be triggered. Typically explicit GC
   *        should be avoided, e.g. in a productive system.
   * @return <code>true</code>, if the reference trace has been activated; <code>false</code>,
   *         otherwise.
   * 
   * 
   * @see #enableReferenceTrace
   */
  public static boolean enableReferenceTrace(String fileName, boolean explicitGcTrigger) {
    return enableReferenceTrace(fileName, new ArrayList(), explicitGcTrigger, false, -1);
  }

  /***
   * Enable a reference trace for all class instances with resulting reference trace dumps created on demand.
   * <br>
   * Default: all object types.
   * 
   * @param fileName The name of the reference trace dump file. Must not be <code>null</code>.
   * @param explicitGcTrigger If <code>true</code> an explicit GC will be triggered before reporting a
   *        statistic; if <code>false</code>, an explicit GC will not be triggered. Typically explicit GC
   *        should be avoided, e.g. in a productive system.
   * @param withObjectIdOnly If set to <code>true</code>, objects will be reported by "object ID" only.
   * @return <code>true</code>, if the reference trace has been activated; <code>false</code>,
   *         otherwise.
   * 
   * 
   * @see #enableReferenceTrace
   */
  public static boolean enableReferenceTrace(String fileName, boolean explicitGcTrigger, boolean withObjectIdOnly) {
    return enableReferenceTrace(fileName, new ArrayList(), explicitGcTrigger, withObjectIdOnly, -1);
  }

  /**
   * Enable a reference trace for the specified class with resulting reference trace dumps created on demand.
   * 
   * @param fileName The name of the reference trace dump file. Must not be <code>null</code>.
   * @param classIdentifier The class (with its classloader) whose instances shall be traced.
   * @param explicitGcTrigger If <code>true</code> an explicit GC will be triggered before reporting a
   *        statistic; if <code>false</code>, an explicit GC will not be triggered. Typically explicit GC
   *        should be avoided, e.g. in a productive system.
   * @return <code>true</code>, if the reference trace has been activated; <code>false</code>,
   *         otherwise.
   * 
   * @see #enableReferenceTrace
   */
  public static boolean enableReferenceTrace(String fileName, ClassIdentifier classIdentifier,
          boolean explicitGcTrigger) {
    return enableReferenceTrace(fileName, classIdentifier, explicitGcTrigger, false, -1);

  }

  /**
   * Enable a reference trace for the specified class with resulting reference trace dumps created on demand.
   * 
   * @param fileName The name of the reference trace dump file. Must not be <code>null</code>.
   * @param classIdentifier The class (with its classloader) whose instances shall be traced.
   * @param explicitGcTrigger If <code>true</code> an explicit GC will be triggered before reporting a
   *        statistic; if <code>false</code>, an explicit GC will not be triggered. Typically explicit GC
   *        should be avoided, e.g. in a productive system.
   * @param withObjectIdOnly If set to <code>true</code>, objects will be reported by "object ID" only.
   * @return <code>true</code>, if the reference trace has been activated; <code>false</code>,
   *         otherwise.
   * 
   * @see #enableReferenceTrace
   */
  public static boolean enableReferenceTrace(String fileName, ClassIdentifier classIdentifier,
          boolean explicitGcTrigger, boolean withObjectIdOnly) {
    return enableReferenceTrace(fileName, classIdentifier, explicitGcTrigger, withObjectIdOnly, -1);
  }

  /**
   * Enable a reference trace for all instances of the specified class and resulting reference trace dumps
   * created on demand, restricted to objects having survived at least <tt>survivedGcs</tt> garbage
   * collections.
   * 
   * @param fileName The name of the reference trace dump file. Must not be <code>null</code>.
   * @param classIdentifier The class (with its classloader) whose instances shall be traced.
   * @param explicitGcTrigger If <code>true</code> an explicit GC will be triggered before reporting a
   *        statistic; if <code>false</code>, an explicit GC will not be triggered. Typically explicit GC
   *        should be avoided, e.g. in a productive system.
   * @param survivedGcs The minimum number of GCs a reported object must have survived; <code>-1</code>
   *        for no restriction.
   * @return <code>true</code>, if the reference trace has been activated; <code>false</code>,
   *         otherwise.
   * 
   * @see #enableReferenceTrace
   */
  public static boolean enableReferenceTrace(String fileName, ClassIdentifier classIdentifier,
          boolean explicitGcTrigger, int survivedGcs) {
    if (classIdentifier == null) {
      throw new NullPointerException("The parameter \"classIdentifier\" is null");
    }
    ArrayList<ClassIdentifier> classIdentifierCollection = new ArrayList<ClassIdentifier>();
    classIdentifierCollection.add(classIdentifier);
    return enableReferenceTrace(fileName, classIdentifierCollection, explicitGcTrigger,
            survivedGcs);
  }

  /**
   * Enable a reference trace for all instances of the specified class and resulting reference trace dumps
   * created on demand, restricted to objects having survived at least <tt>survivedGcs</tt> garbage
   * collections.
   * 
   * @param fileName The name of the reference trace dump file. Must not be <code>null</code>.
   * @param classIdentifier The class (with its classloader) whose instances shall be traced.
   * @param explicitGcTrigger If <code>true</code> an explicit GC will be triggered before reporting a
   *        statistic; if <code>false</code>, an explicit GC will not be triggered. Typically explicit GC
   *        should be avoided, e.g. in a productive system.
   * @param withObjectIdOnly If set to <code>true</code>, objects will be reported by "object ID" only.
   * @param survivedGcs The minimum number of GCs a reported object must have survived; <code>-1</code>
   *        for no restriction.
   * @return <code>true</code>, if the reference trace has been activated; <code>false</code>,
   *         otherwise.
   * 
   * @see #enableReferenceTrace
   */
  public static boolean enableReferenceTrace(String fileName, ClassIdentifier classIdentifier,
          boolean explicitGcTrigger, boolean withObjectIdOnly, int survivedGcs) {
    if (classIdentifier == null) {
      throw new NullPointerException("The parameter \"classIdentifier\" is null");
    }
    ArrayList<ClassIdentifier> classIdentifierCollection = new ArrayList<ClassIdentifier>();
    classIdentifierCollection.add(classIdentifier);
    return enableReferenceTrace(fileName, classIdentifierCollection, explicitGcTrigger, withObjectIdOnly,
            survivedGcs);
  }

  /**
   * Enable a reference trace for all instances of the specified classes and resulting reference trace dumps
   * created on demand.
   * 
   * @param fileName The name of the reference trace dump file. Must not be <code>null</code>.
   * @param classIdentifiers Identifiers of the classes whose instances shall be traced.
   * @param explicitGcTrigger If <code>true</code> an explicit GC will be triggered before reporting a
   *        statistic; if <code>false</code>, an explicit GC will not be triggered. Typically explicit GC
   *        should be avoided, e.g. in a productive system.
   * @return <code>true</code>, if the reference trace has been activated; <code>false</code>,
   *         otherwise.
   * 
   * @see #enableReferenceTrace
   */
  public static boolean enableReferenceTrace(String fileName, Collection classIdentifiers,
          boolean explicitGcTrigger) {
    return enableReferenceTrace(fileName, classIdentifiers, explicitGcTrigger, -1);
  }

  /**
   * Enable a reference trace for all instances of the specified classes and resulting reference trace dumps
   * created on demand.
   * 
   * @param fileName The name of the reference trace dump file. Must not be <code>null</code>.
   * @param classIdentifiers Identifiers of the classes whose instances shall be traced.
   * @param explicitGcTrigger If <code>true</code> an explicit GC will be triggered before reporting a
   *        statistic; if <code>false</code>, an explicit GC will not be triggered. Typically explicit GC
   *        should be avoided, e.g. in a productive system.
   * @param withObjectIdOnly If set to <code>true</code>, objects will be reported by "object ID" only.
   * @return <code>true</code>, if the reference trace has been activated; <code>false</code>,
   *         otherwise.
   * 
   * @see #enableReferenceTrace
   */
  public static boolean enableReferenceTrace(String fileName, Collection classIdentifiers,
          boolean explicitGcTrigger, boolean withObjectIdOnly) {
    return enableReferenceTrace(fileName, classIdentifiers, explicitGcTrigger, withObjectIdOnly, -1);
  }

  /**
   * Enable a reference trace for all instances of the specified classes and resulting reference trace dumps
   * created on demand, restricted to objects having survived at least <tt>survivedGcs</tt> garbage
   * collections.
   * 
   * @param fileName The name of the reference trace dump file. Must not be <code>null</code>.
   * @param classIdentifiers Identifiers of the classes whose instances shall be traced.
   * @param explicitGcTrigger If <code>true</code> an explicit GC will be triggered before reporting a
   *        statistic; if <code>false</code>, an explicit GC will not be triggered. Typically explicit GC
   *        should be avoided, e.g. in a productive system.
   * @param survivedGcs The minimum number of GCs a reported object must have survived; <code>-1</code>
   *        for no restriction.
   * @return <code>true</code>, if the reference trace has been activated; <code>false</code>,
   *         otherwise.
   */
  public static boolean enableReferenceTrace(String fileName, Collection classIdentifiers,
          boolean explicitGcTrigger, int survivedGcs) {
    return enableReferenceTrace(fileName, classIdentifiers, explicitGcTrigger, false, survivedGcs);
  }

  /**
   * Enable a reference trace for all instances of the specified classes and resulting reference trace dumps
   * created on demand, restricted to objects having survived at least <tt>survivedGcs</tt> garbage
   * collections. An empty collection enables the trace for all object types.
   * 
   * @param fileName The name of the reference trace dump file. Must not be <code>null</code>.
   * @param classIdentifiers Identifiers of the classes whose instances shall be traced.
   * @param explicitGcTrigger If <code>true</code> an explicit GC will be triggered before reporting a
   *        statistic; if <code>false</code>, an explicit GC will not be triggered. Typically explicit GC
   *        should be avoided, e.g. in a productive system.
   * @param withObjectIdOnly If set to <code>true</code>, objects will be reported by "object ID" only.
   * @param survivedGcs The minimum number of GCs a reported object must have survived; <code>-1</code>
   *        for no restriction.
   * @return <code>true</code>, if the reference trace has been activated; <code>false</code>,
   *         otherwise.
   * @throws NullPointerException If <tt>fileName</tt> or <tt>classIdentifiers</tt> is <code>null</code>.
   */
  public static boolean enableReferenceTrace(String fileName, Collection classIdentifiers,
          boolean explicitGcTrigger, boolean withObjectIdOnly, int survivedGcs) {
    if (fileName == null) {
      throw new NullPointerException("The parameter \"fileName\" is null");
    }
    if (classIdentifiers == null) {
      throw new NullPointerException("The parameter \"classIdentifiers\" is null");
    }
    long[] classLoaderAddress = null;
    String[] classLoaderName = null;
    String[] className = null;
    // pass empty arrays for an empty collection.
    if (classIdentifiers.size() == 0) {
      classLoaderAddress = new long[0];
      classLoaderName = new String[0];
      className = new String[0];
    }

    else {
      // collect class loader address, class loader name and class name of each identifier.
      classLoaderAddress = new long[classIdentifiers.size()];
      classLoaderName = new String[classIdentifiers.size()];
      className = new String[classIdentifiers.size()];
      int index = 0;
      for (Iterator it = classIdentifiers.iterator(); it.hasNext();) {
        ClassIdentifier classIdentifier = (ClassIdentifier)it.next();
        classLoaderAddress[index] = classIdentifier.getClassLoaderIdentifier().getAddress();
        classLoaderName[index] = classIdentifier.getClassLoaderIdentifier().getName().replace('.', '/');
        className[index] = classIdentifier.getName().replace('.', '/');
        ++index;
      }
      return delegate.enableReferenceTrace(fileName, classLoaderAddress, classLoaderName, className,
              explicitGcTrigger, withObjectIdOnly, survivedGcs);
    }
    return delegate.enableReferenceTrace(fileName, classLoaderAddress, classLoaderName, className,
            explicitGcTrigger, withObjectIdOnly, survivedGcs);
  }

  /**
   * Perform a manual dump of the complete reference trace that has been activated before.
   * <p>
   * This means: references must have been activated before by {@link #enableReferenceTrace(String, boolean)}.
   * 
   * @return <code>true</code>, if dumping reference trace was successful; <code>false</code>,
   *         otherwise.
   */
  public static boolean dumpReferences() {
    return delegate.dumpReferences();
  }

  /**
   * Disable reference trace.
   * 
   * @return <code>true</code>, if the reference trace has been de-activated or it has not been
   *         active before; <code>false</code>, otherwise.
   * 
   * 
   * @see #enableReferenceTrace
   */
  public static boolean disableReferenceTrace() {
    return delegate.disableReferenceTrace();
  }

  /**
   * Enables an allocation trace for all loaded classes with the default stack depth.
   * 
   * @param fileName The name of the allocation trace dump file. Must not be <code>null</code>.
   * @return <code>true</code> if the allocation trace has been activated; <code>false</code>
   *         otherwise.
   * @throws NullPointerException if file name is <code>null</code>.
   */
  public static boolean enableAllocationTrace(String fileName) {
    return enableAllocationTrace(fileName, new ArrayList(), -1);
  }

  /**
   * Enables an allocation trace for one specified class type with the default stack depth.
   * 
   * @param fileName The name of the allocation trace dump file. Must not be <code>null</code>.
   * @param classIdentifier Class identifier (class and class loader) for the class which shall be
   *          traced.
   * @return <code>true</code> if the allocation trace has been activated; <code>false</code>
   *         otherwise.
   * @throws NullPointerException if file name or class identifier is <code>null</code>.
   */
  public static boolean enableAllocationTrace(String fileName, ClassIdentifier classIdentifier) {
    return enableAllocationTrace(fileName, classIdentifier, -1);
  }

  /**
   * Enables an allocation trace for a collection of specified class types with the default stack depth.
   * 
   * @param fileName The name of the allocation trace dump file. Must not be <code>null</code>.
   * @param classIdentifiers Identifiers of the classes which shall be traced. An empty collection
   *          enables the trace for all classes.
   * @return <code>true</code> if the allocation trace has been activated; <code>false</code>
   *         otherwise.
   * @throws NullPointerException if file name is <code>null</code>.
   */
  public static boolean enableAllocationTrace(String fileName, Collection classIdentifiers) {
    return enableAllocationTrace(fileName, classIdentifiers, -1);
  }

  /**
   * Enables an allocation trace for one particular specific class with the provided maximum stack depth.
   * 
   * @param fileName The name of the allocation trace dump file. Must not be <code>null</code>.
   * @param classIdentifier Class identifier (class and class loader) for the class which shall be
   *          traced.
   * @param stackFrames The maximum stack depth of frames which shall be traced; <code>-1</code>
   *          selects the default depth.
   * @return <code>true</code> if the allocation trace has been activated; <code>false</code>
   *         otherwise.
   */
  public static boolean enableAllocationTrace(String fileName, ClassIdentifier classIdentifier,
          int stackFrames) {
    if (classIdentifier == null) {
      throw new NullPointerException("The parameter \"classIdentifier\" is null");
    }
    ArrayList<ClassIdentifier> classIdentifierCollection = new ArrayList<ClassIdentifier>();
    classIdentifierCollection.add(classIdentifier);
    return enableAllocationTrace(fileName, classIdentifierCollection, stackFrames);
  }

  /**
   * Enables an allocation trace for a collection of specified class types with a provided stack depth.
   * 
   * @param fileName The name of the allocation trace dump file. Must not be <code>null</code>.
   * @param classIdentifiers Identifiers of the classes which shall be traced. An empty collection
   *          enables the trace for all classes; <code>null</code> is not allowed.
   * @param stackFrames The maximum stack depth of frames which shall be traced; <code>-1</code>
   *          selects the default depth.
   * @return <code>true</code> if the allocation trace has been activated; <code>false</code>
   *         otherwise.
   * @throws NullPointerException if file name or class identifiers is <code>null</code>.
   */
  public static boolean enableAllocationTrace(String fileName, Collection classIdentifiers, int stackFrames) {
    if (fileName == null) {
      throw new NullPointerException("The parameter \"fileName\" is null");
    }
    if (classIdentifiers == null) {
      throw new NullPointerException("The parameter \"classIdentifiers\" is null");
    }
    long[] classLoaderAddress = null;
    String[] classLoaderName = null;
    String[] className = null;
    // pass empty arrays for an empty collection.
    if (classIdentifiers.size() == 0) {
      classLoaderAddress = new long[0];
      classLoaderName = new String[0];
      className = new String[0];
    }

    else {
      // collect class loader address, class loader name and class name of each identifier.
      classLoaderAddress = new long[classIdentifiers.size()];
      classLoaderName = new String[classIdentifiers.size()];
      className = new String[classIdentifiers.size()];
      int index = 0;
      for (Iterator it = classIdentifiers.iterator(); it.hasNext();) {
        ClassIdentifier classIdentifier = (ClassIdentifier)it.next();
        classLoaderAddress[index] = classIdentifier.getClassLoaderIdentifier().getAddress();
        classLoaderName[index] = classIdentifier.getClassLoaderIdentifier().getName().replace('.', '/');
        className[index] = classIdentifier.getName().replace('.', '/');
        ++index;
      }
      return delegate.enableAllocationTrace(fileName, classLoaderAddress, classLoaderName, className,
              stackFrames);
    }
    return delegate.enableAllocationTrace(fileName, classLoaderAddress, classLoaderName, className, stackFrames);
  }

  /**
   * Disable allocation trace.
   * 
   * @return <code>true</code>, if the allocation trace has been de-activated or it has not been
   *         active before; <code>false</code>, otherwise.
   * 
   * @see #enableAllocationTrace
   */
  public static boolean disableAllocationTrace() {
    return delegate.disableAllocationTrace();
  }

}
