/*
 * Forwards token lookup, token registration and hex-string token conversion to one shared
 * delegate, which is created by reflection from a fixed implementation class name when this class
 * is initialized. The three static methods add no logic of their own. If the implementation cannot
 * be loaded, the failure is traced and the delegate stays null.
 */
package com.sap.jvm.monitor.remoteCluster;

import com.sap.jvm.util.Tracer;
import com.sap.jvm.util.TracerFactory;

/**
 * <i>This class is not part of the API. There are only implemented internal methods. Do not use it</i>
 */
public class SecureSocketFactoryProvider {  
 
/**
 * Internal method
 */
  public  static final String getTokenFromHexString(String token) throws IllegalArgumentException {
    // Decoding, and any IllegalArgumentException for bad input, come from the delegate; if the
    // delegate is null, this throws NullPointerException instead.
    return delegate.getTokenFromHexString(token);
  }
  
/**
 * Internal method
 */
  public  static final String lookupToken(int port, String host) {
  	return delegate.lookupToken(port,host);
  }

  /**
   * Internal method
   */
  public  static final void registerToken(String token, int port, String host) {
  	delegate.registerToken(token, port, host);
  }

  /**************************************************************************
   * - Factory for SecureSocketFactoryProvider Delegate   
   *
   *************************************************************************/
  
  protected static interface SecureSocketFactoryProviderDelegate {
    
    /**
     * Implementations need an accessible no-argument constructor, because the Factory builds them
     * with Class.newInstance.
     */
    public String lookupToken(int port, String host);    
    public void   registerToken(String token, int port, String host);
    public String getTokenFromHexString(String token) throws IllegalArgumentException;
                                        
 }
                                        
  private final static String IMPLEMENTATION_CLASS = "com.sap.jvm.impl.monitor.remoteCluster.secure.SecureSocketFactoryProvider$SecureSocketFactoryProviderDelegateImpl";
                                          
  private static class Factory {
    // Delegate factory
    static SecureSocketFactoryProviderDelegate getInstance() {    
      try {
        // Class.forName also runs the named class's static initializers.
        Class clazz = Class.forName(IMPLEMENTATION_CLASS);
        // If the loaded class does not implement the delegate interface, the cast throws
        // ClassCastException, which is not caught here.
        return (SecureSocketFactoryProviderDelegate)clazz.newInstance();        
      } catch (ClassNotFoundException ex) {
        Tracer tracer = TracerFactory.getTracer(SecureSocketFactoryProvider.class);
        tracer.error("Cannot find the implementation class", ex);        
      } catch (InstantiationException ex) {
        Tracer tracer = TracerFactory.getTracer(SecureSocketFactoryProvider.class);
        tracer.error("Cannot instantiate the implementation class", ex);
      } catch (IllegalAccessException ex) {
        Tracer tracer = TracerFactory.getTracer(SecureSocketFactoryProvider.class);
        tracer.error("Cannot access the implementation class", ex);
      }
      // Reached only after one of the three caught failures has been traced.
      return null;    
    }
  }
    
  /**
   * Runs once, during class initialization, so the delegate is fixed before any forwarding method
   * can run.
   */
  private static SecureSocketFactoryProviderDelegate delegate = Factory.getInstance();
}
