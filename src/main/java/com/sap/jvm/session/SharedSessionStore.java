package com.sap.jvm.session;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The class provides access to the shared session store. The shared session store is a single map containing 
 * the set of session domains. A session domain is a set of named session. A session is a set of named session
 * chunks whereas each chunk contains application specific data.
 */
public class SharedSessionStore
{
  static final int                                  INVALID_HANDLE   = -1;

  static final int                                  INVALID_CHUNK_ID = -1;

  private static Throwable                          thrownByClinit;

  /**
   * Implementation that interfaces real access to shared session store
   */
  static final SharedSessionStoreImplInterface      impl             = createSharedSessionStoreImpl();

  /**
   * (SharedSessionStore) sole instance or null if not available
   */
  private static final SharedSessionStore           theInstance      = createSharedSessionStore();

  /**
   * @return returns the global shared session store instance
   * @throws UnsupportedOperationException
   *           if SharedSessionStore implemented not supported or
   *           the shared session store is missing
   */
  public static SharedSessionStore getInstance()
      throws UnsupportedOperationException
  {
    // Check permission to access shared session store
    SessionPermission.checkPermission(SessionPermission.SESSION_STORE_PERMISSION);
    
    if (theInstance == null)
    {      
      if (thrownByClinit instanceof ClassNotFoundException
          || thrownByClinit instanceof NoClassDefFoundError)
      {
        throw new UnsupportedOperationException(
            "Shared Session Store only available on SAP JVM");
      }
      else if (thrownByClinit instanceof UnsupportedOperationException)
      {
        throw new UnsupportedOperationException("Shared Session Store not enabled, please set -Xjvmx or -XX:+EnableSharedSessionStore");
      }
      else
        throw new UnsupportedOperationException(
            "Shared Session Store initialization failed", thrownByClinit);
    }

    return theInstance;
  }

  /**
   * @return instance if supported or null otherwise (see variable
   *         {@code thrownByClinit})
   */
  private static SharedSessionStoreImplInterface createSharedSessionStoreImpl()
  {
    try
    {
      return RawSharedSessionStoreImpl.Factory.createInstance();
    }
    catch (Throwable t2)
    {
      Throwable t = t2;

      if (t instanceof ExceptionInInitializerError)
      {
        // unwrap the original cause
        t = t.getCause();
      }

      thrownByClinit = t;

      return null;
    }
  }

  /**
   * Creates the one and only instance in case the impl is provided, else null.
   * 
   * @return instance or null
   */
  private static SharedSessionStore createSharedSessionStore()
  {
    if (impl == null)
      return null;

    return new SharedSessionStore();    
  }

  private SharedSessionStore()
  {
    // nothing to do;
  }

  /**
   * Create a new session domain with the given name in the global session
   * store. The created session domain will be ready to use.
   * 
   * @param name
   *          name of domain to create
   * @return newly created session domain
   * @throws OutOfSharedMemoryException
   *           if there is not enough shared memory available to allocate a new
   *           domain
   */
  public SharedSessionDomain createSharedSessionDomain(String name)
      throws OutOfSharedMemoryException
  {
    int domainHandle = impl.createDomain(name);
    if (domainHandle == INVALID_HANDLE)
      return null;
    return new SharedSessionDomain(name, domainHandle);
  }

  /**
   * Get a session domain by name.
   * 
   * @param name
   *          name of requested domain
   * @return domain of the specified name or null if such domain does not exist
   */
  public SharedSessionDomain getSharedSessionDomain(String name)
  {
    int domainHandle = impl.getDomain(name);
    if (domainHandle == INVALID_HANDLE)
      return null;
    return new SharedSessionDomain(name, domainHandle);
  }

  /**
   * Retrieve a set of all currently valid session domains. Resulting domains
   * are not ordered in any way. A current domain that gets added or deleted
   * after retrieving this set might not show in the returned set.
   * 
   * @return a set of all the currently valid session domains
   */
  public Set<SharedSessionDomain> sessionDomains()
  {
    final int[] handles = impl.getDomainHandles();
    return new AbstractSet<SharedSessionDomain>()
    {
      @Override
      public Iterator<SharedSessionDomain> iterator()
      {
        return new Iterator<SharedSessionDomain>()
        {
          // index of next domain to be returned
          private int idx = 0;

          @Override
          public boolean hasNext()
          {
            return idx < handles.length;
          }

          @Override
          public SharedSessionDomain next()
          {
            return new SharedSessionDomain(handles[idx++]);
          }

          @Override
          public void remove()
          {
            throw new UnsupportedOperationException("remove not supported");
          }

        };
      }

      @Override
      public int size()
      {
        return handles.length;
      }

    };
  }

  /**
   * Tiny helper function to replace null name with a placeholder. 
   * 
   * @param name
   *          problematic name
   * @return name or <unknown> if name is null
   */
  static String displayName(String name)
  {
    if (name == null)
      return "<unknown>";
    return name;
  }
}
