package com.sap.jvm.monitor.os;

import com.sap.jvm.util.Tracer;
import com.sap.jvm.util.TracerFactory;

/**
 * This class provides various operating system related utilities.
 *
 */
public class OsInfo {  
  
  /**
   * Returns the total size of a file store (disk). Negative results are reported as <code>0</code>. 
   * 
   * @param filePath Path to the disk of which the total size shall be returned
   * 
   * @return Total size, in bytes, of the disk
   * 
   * @deprecated Use <code>getTotalSpaceWithError((String)filePath)</code> instead.
   */
  @Deprecated
  public static long getTotalSpace(String filePath) {
    return Math.max(getTotalSpaceWithError(filePath), 0);
  }
  
  /**
   * Returns the free size of a file store (disk). Negative results are reported as <code>0</code>. 
   * 
   * @param filePath Path to the disk of which the free size shall be returned
   * 
   * @return Free size, in bytes, of the disk
   * 
   * @deprecated Use <code>getFreeSpaceWithError((String)filePath)</code> instead.
   */
  @Deprecated
  public static long getFreeSpace(String filePath) {
    return Math.max(getFreeSpaceWithError(filePath), 0);
  }
  
  /**
   * Returns the usable size of a file store (disk). Negative results are reported as <code>0</code>. 
   * 
   * @param filePath Path to the disk of which the usable size shall be returned
   * 
   * @return Usable size, in bytes, of the disk
   * 
   * @deprecated Use <code>getUsableSpaceWithError((String)filePath)</code> instead.
   */
  @Deprecated
  public static long getUsableSpace(String filePath) {
    return Math.max(getUsableSpaceWithError(filePath), 0);
  }
  
  /**
   * Returns the total size of a file store (disk). If an error occurs, <code>-1</code> is returned. 
   * 
   * @param filePath Path to the disk of which the total size shall be returned
   * 
   * @return Total size, in bytes, of the disk or <code>-1</code> if an error occurred
   * 
   * @see #getFreeSpaceWithError(String)
   */
  public static long getTotalSpaceWithError(String filePath) {
    
    SecurityManager sm = System.getSecurityManager();
    
    if (sm != null) {
      sm.checkPermission(new RuntimePermission("getFileSystemAttributes"));
      sm.checkRead(filePath);
    }
    
    return delegate.getTotalSpace(filePath);
  }
  
  /**
   * Returns the free size of a file store (disk). If an error occurs, <code>-1</code> is returned. 
   * 
   * @param filePath Path to the disk of which the free size shall be returned
   * 
   * @return Free size, in bytes, of the disk or <code>-1</code> if an error occurred
   * 
   * @see #getTotalSpaceWithError(String)
   */
  public static long getFreeSpaceWithError(String filePath) {
    
    SecurityManager sm = System.getSecurityManager();
    
    if (sm != null) {
      sm.checkPermission(new RuntimePermission("getFileSystemAttributes"));
      sm.checkRead(filePath);
    }
    
    return delegate.getFreeSpace(filePath);
  }
  
  /**
   * Returns the usable size of a file store (disk). If an error occurs, <code>-1</code> is returned. 
   * 
   * @param filePath Path to the disk of which the usable size shall be returned
   * 
   * @return Usable size, in bytes, of the disk or <code>-1</code> if an error occurred
   * 
   * @see #getFreeSpaceWithError(String)
   */
  public static long getUsableSpaceWithError(String filePath) {
    
    SecurityManager sm = System.getSecurityManager();
    
    if (sm != null) {
      sm.checkPermission(new RuntimePermission("getFileSystemAttributes"));
      sm.checkRead(filePath);
    }
    
    return delegate.getUsableSpace(filePath);
  }
  
  /**
   * Looks up a network service by name and protocol through the delegate.
   */
  public static int getServiceByName(String serviceName, String protocol) {
    return delegate.getServiceByName(serviceName, protocol);
  }
  
  // internal ---------------------------------------------------------------------------------------------------
  protected static interface OsInfoDelegate {
    public long getTotalSpace(String filePath);
    public long getFreeSpace(String filePath);
    public long getUsableSpace(String filePath);
    
    public int getServiceByName(String serviceName, String protocol);
  }
  
  private final static String IMPLEMENTATION_CLASS = "com.sap.jvm.impl.monitor.os.OsInfo$OsInfoDelegateImpl";
  
  // the delegate object 
  private static OsInfoDelegate delegate = Factory.getInstance();
  
  static class Factory {
    
    // Delegate factory
    static OsInfoDelegate getInstance() {    
      try {
        Class clazz = Class.forName(IMPLEMENTATION_CLASS);
        return (OsInfoDelegate)clazz.newInstance();        
      } catch (ClassNotFoundException ex) {
        Tracer tracer = TracerFactory.getTracer(OsInfo.class);
        tracer.error("Cannot find the implementation class", ex);        
      } catch (InstantiationException ex) {
        Tracer tracer = TracerFactory.getTracer(OsInfo.class);
        tracer.error("Cannot instantiate the implementation class", ex);
      } catch (IllegalAccessException ex) {
        Tracer tracer = TracerFactory.getTracer(OsInfo.class);
        tracer.error("Cannot access the implementation class", ex);
      }
      
      return null;    
    }
  }  
  
  
}
