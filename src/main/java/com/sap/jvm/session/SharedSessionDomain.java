package com.sap.jvm.session;

import com.sap.jvm.impl.session.OutOfSharedMemoryExceptionImpl;
import com.sap.jvm.impl.session.SharedDataAccessExceptionImpl;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A shared session domain contained in the global shared session store.
 * 
 * The domain has a name that is unique within a shared session store.
 * 
 * Each domain contains a set of named sessions.
 */
public class SharedSessionDomain
{
  /**
   * domain name if domain was requested by name, otherwise "null" (if unknown
   * yet)
   */
  private String    name;

  /**
   * internal handle of this domain used to access shared memory
   */
  private final int handle;

  SharedSessionDomain(String name, int handle)
  {
    this.name = name;
    this.handle = handle;
  }

  SharedSessionDomain(int handle)
  {
    this.handle = handle;
  }

  /**
   * @return the name of this domain, unique within the global session store
   * @throws SharedDataAccessException
   *           if this domain does not exist anymore
   */
  public String getName() throws SharedDataAccessException
  {
    if (name == null)
      try
      {
        name = SharedSessionStore.impl.getDomainName(handle);
      }
      catch (SharedDataAccessExceptionImpl e)
      {
        throw new SharedDataAccessException(
            "Domain '" + SharedSessionStore.displayName(name)
                + "' no longer exists", e);
      }

    return name;
  }

  /**
   * @return domain handle, used for identification inside shared memory
   */
  int getHandle()
  {
    return handle;
  }

  /**
   * Destroy this domain and its sessions and chunks. The destroyed domain frees
   * all shared memory it is using. A SharedSessionDomain that has been
   * destroyed will be in an invalid state and should be considered unusable.
   */
  public void destroy()
  {
    SharedSessionStore.impl.destroyDomain(handle);
  }

  /**
   * Create a session in the calling domain with the given name.
   * 
   * @param sessionName
   *          name of the session
   * @return newly created session
   * @throws SharedDataAccessException
   *           if this domain does not exist anymore
   * @throws OutOfSharedMemoryException
   *           is thrown if there is no more shared memory available to allocate
   *           a new session
   */
  public SharedSession createSharedSession(String sessionName)
      throws SharedDataAccessException, OutOfSharedMemoryException
  {
    try
    {
      int sessionHandle = SharedSessionStore.impl.createSession(handle,
          sessionName);
      if (sessionHandle == SharedSessionStore.INVALID_HANDLE)
        return null;
      return new SharedSession(this, sessionName, sessionHandle);
    }
    catch (SharedDataAccessExceptionImpl e)
    {
      throw new SharedDataAccessException("Domain '"
          + SharedSessionStore.displayName(name) + "' no longer exists", e);
    }
    catch (OutOfSharedMemoryExceptionImpl e)
    {
      throw new OutOfSharedMemoryException(
          "Not enough shared memory to create session for domain '"
              + SharedSessionStore.displayName(name) + "'", e);
    }
  }

  /**
   * Get a session in the calling domain of a given name.
   * 
   * @param sessionName
   *          name of the requested session
   * @return session of specified name or null if such a session does not exist.
   * @throws SharedDataAccessException
   *           if this domain does not exist anymore
   */
  public SharedSession getSharedSession(String sessionName)
      throws SharedDataAccessException
  {
    try
    {
      int sessionHandle = SharedSessionStore.impl.getSession(handle,
          sessionName);
      if (sessionHandle == SharedSessionStore.INVALID_HANDLE)
        return null;
      return new SharedSession(this, sessionName, sessionHandle);
    }
    catch (SharedDataAccessExceptionImpl e)
    {
      throw new SharedDataAccessException("Domain '"
          + SharedSessionStore.displayName(name) + "' no longer exists", e);
    }
  }

  /**
   * Retrieve a set of all currently valid sessions. Resulting sessions are not
   * ordered in any way. A current session that gets added or deleted after
   * retrieving this set might not show in the returned set.
   * 
   * @return a set of all the currently valid sessions
   * @throws SharedDataAccessException
   *           if this domain cannot be accessed
   */
  public Set<SharedSession> sessions() throws SharedDataAccessException
  {
    final int[] handles;
    try
    {
      handles = SharedSessionStore.impl.getSessionHandles(handle);
    }
    catch (SharedDataAccessExceptionImpl e)
    {
      throw new SharedDataAccessException("Domain '"
          + SharedSessionStore.displayName(name) + "' no longer exists", e);
    }
    return new AbstractSet<SharedSession>()
    {
      @Override
      public Iterator<SharedSession> iterator()
      {
        return new Iterator<SharedSession>()
        {
          private int idx = 0;

          @Override
          public boolean hasNext()
          {
            return idx < handles.length;
          }

          @Override
          public SharedSession next()
          {
            return new SharedSession(SharedSessionDomain.this, handles[idx++]);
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
}
