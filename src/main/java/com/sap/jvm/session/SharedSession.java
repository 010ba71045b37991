package com.sap.jvm.session;

import com.sap.jvm.impl.session.OutOfSharedMemoryExceptionImpl;
import com.sap.jvm.impl.session.SharedDataAccessExceptionImpl;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A shared session contained in a shared session domain.
 * 
 * The session has a name that is unique within its calling session domain. It
 * has attributes such as expiration time, creation time, or timeout period that
 * tells when the session has to get destroyed.
 * 
 * Each session maintains a set of named session chunks that contain arbitrary
 * data accessible from any JVM.
 */
public class SharedSession
{
  private final SharedSessionDomain domain;

  /**
   * name of this session, null if unknown yet
   */
  String                            name;

  /**
   * handle of this session; identifies session inside shared memory
   */
  private final int                 handle;

  SharedSession(SharedSessionDomain domain, String name, int handle)
  {
    this.domain = domain;
    this.name = name;
    this.handle = handle;
  }

  SharedSession(SharedSessionDomain domain, int handle)
  {
    this.domain = domain;
    this.handle = handle;
  }

  /**
   * @return the domain this session belongs to
   */
  public SharedSessionDomain getDomain()
  {
    return domain;
  }

  /**
   * @return the name of this session, unique within the calling domain
   * @throws SharedDataAccessException
   *           if this session does not exist any longer
   */
  public String getName() throws SharedDataAccessException
  {
    if (name == null)
      try
      {
        name = SharedSessionStore.impl.getSessionName(handle);
      }
      catch (SharedDataAccessExceptionImpl e)
      {
        throw new SharedDataAccessException(
            "Session '" + SharedSessionStore.displayName(name)
                + "' no longer exists", e);
      }

    return name;
  }

  /**
   * @return session handle, used for identification inside shared memory
   */
  int getHandle()
  {
    return handle;
  }

  /**
   * @return session expiration timestamp in milliseconds
   * @throws SharedDataAccessException
   *           if this session does not exist any longer
   */
  public long getExpirationTime() throws SharedDataAccessException
  {
    try
    {
      return SharedSessionStore.impl.getSessionExpirationTime(handle);
    }
    catch (SharedDataAccessExceptionImpl e)
    {
      throw new SharedDataAccessException(
          "Session '" + SharedSessionStore.displayName(name)
              + "' no longer exists", e);
    }
  }

  /**
   * Set the expiration timestamp in milliseconds.
   * 
   * @param expirationTime
   *          time the session will expire
   * @throws SharedDataAccessException
   *           if this session does not exist any longer
   */
  public void setExpirationTime(long expirationTime)
      throws SharedDataAccessException
  {
    try
    {
      SharedSessionStore.impl.setSessionExpirationTime(handle, expirationTime);
    }
    catch (SharedDataAccessExceptionImpl e)
    {
      throw new SharedDataAccessException(
          "Session '" + SharedSessionStore.displayName(name)
              + "' no longer exists", e);
    }
  }

  /**
   * @return creation timestamp in milliseconds
   * @throws SharedDataAccessException
   *           if this session does not exist any longer
   */
  public long getCreationTime() throws SharedDataAccessException
  {
    try
    {
      return SharedSessionStore.impl.getSessionCreationTime(handle);
    }
    catch (SharedDataAccessExceptionImpl e)
    {
      throw new SharedDataAccessException(
          "Session '" + SharedSessionStore.displayName(name)
              + "' no longer exists", e);
    }
  }

  /**
   * Set the creation timestamp in milliseconds.
   * 
   * @param creationTime
   *          creation time stamp
   * @throws SharedDataAccessException
   *           if this session does not exist any longer
   */
  public void setCreationTime(long creationTime)
      throws SharedDataAccessException
  {
    try
    {
      SharedSessionStore.impl.setSessionCreationTime(handle, creationTime);
    }
    catch (SharedDataAccessExceptionImpl e)
    {
      throw new SharedDataAccessException(
          "Session '" + SharedSessionStore.displayName(name)
              + "' no longer exists", e);
    }
  }

  /**
   * @return timeout period of this session in milliseconds
   * @throws SharedDataAccessException
   *           if this session does not exist any longer
   */
  public long getTimeoutPeriod() throws SharedDataAccessException
  {
    try
    {
      return SharedSessionStore.impl.getSessionTimeoutPeriod(handle);
    }
    catch (SharedDataAccessExceptionImpl e)
    {
      throw new SharedDataAccessException(
          "Session '" + SharedSessionStore.displayName(name)
              + "' no longer exists", e);
    }
  }

  /**
   * Set the timeout period of this session in milliseconds.
   * 
   * @param timeoutPeriod
   *          timeout period in milliseconds
   * @throws SharedDataAccessException
   *           if this session does not exist any longer
   */
  public void setTimeoutPeriod(long timeoutPeriod)
      throws SharedDataAccessException
  {
    try
    {
      SharedSessionStore.impl.setSessionTimeoutPeriod(handle, timeoutPeriod);
    }
    catch (SharedDataAccessExceptionImpl e)
    {
      throw new SharedDataAccessException(
          "Session '" + SharedSessionStore.displayName(name)
              + "' no longer exists", e);
    }
  }

  /**
   * @return the total size in bytes reported for this session
   * @throws SharedDataAccessException
   *           if this session does not exist any longer
   */
  public long getTotalSize() throws SharedDataAccessException
  {
    try
    {
      return SharedSessionStore.impl.getSessionTotalSize(handle);
    }
    catch (SharedDataAccessExceptionImpl e)
    {
      throw new SharedDataAccessException(
          "Session '" + SharedSessionStore.displayName(name)
              + "' no longer exists", e);
    }
  }

  /**
   * Destroy this session and make it invalid for further use. The destroyed
   * session frees all shared memory it is using.
   */
  public void destroy()
  {
    SharedSessionStore.impl.destroySession(domain.getHandle(), handle);
  }

  /**
   * Create a session chunk of given name.
   * 
   * @param chunkName
   *          name of the chunk
   * @return newly created session chunk
   * @throws SharedDataAccessException
   *           if this session does not exist any longer
   * @throws OutOfSharedMemoryException
   *           is thrown if there is no more shared memory available to allocate
   *           a new chunk
   */
  public SharedSessionChunk createSharedSessionChunk(String chunkName)
      throws SharedDataAccessException, OutOfSharedMemoryException
  {
    try
    {
      int chunkId = SharedSessionStore.impl.createChunk(handle, chunkName);
      if (chunkId == SharedSessionStore.INVALID_CHUNK_ID)
        return null;
      return new SharedSessionChunk(this, chunkName, chunkId);
    }
    catch (SharedDataAccessExceptionImpl e)
    {
      throw new SharedDataAccessException(
          "Session '" + SharedSessionStore.displayName(name)
              + "' no longer exists", e);
    }
    catch (OutOfSharedMemoryExceptionImpl e)
    {
      throw new OutOfSharedMemoryException(
          "Not enough shared memory to create chunk for session '"
              + SharedSessionStore.displayName(name) + "'", e);
    }
  }

  /**
   * Get a session chunk of given name.
   * 
   * @param chunkName
   *          name of the chunk
   * @return session chunk of specified name or null if such a chunk does not
   *         exist
   * @throws SharedDataAccessException
   *           if this session does not exist any longer
   */
  public SharedSessionChunk getSharedSessionChunk(String chunkName)
      throws SharedDataAccessException
  {
    try
    {
      int chunkId = SharedSessionStore.impl.getChunk(handle, chunkName);
      if (chunkId == SharedSessionStore.INVALID_CHUNK_ID)
        return null;
      return new SharedSessionChunk(this, chunkName, chunkId);
    }
    catch (SharedDataAccessExceptionImpl e)
    {
      throw new SharedDataAccessException(
          "Session '" + SharedSessionStore.displayName(name)
              + "' no longer exists", e);
    }
  }

  /**
   * Retrieve a set of all currently valid chunks. Resulting chunks are not
   * ordered in any way. A current session chunk that gets added or deleted
   * after retrieving this set might not show in the returned set.
   * 
   * @return a set of all the currently valid session chunks
   * @throws SharedDataAccessException
   *           if this session does not exist any longer
   */
  public Set<SharedSessionChunk> chunks() throws SharedDataAccessException
  {
    final int[] ids;
    try
    {
      ids = SharedSessionStore.impl.getChunkIds(handle);
    }
    catch (SharedDataAccessExceptionImpl e)
    {
      throw new SharedDataAccessException(
          "Session '" + SharedSessionStore.displayName(name)
              + "' no longer exists", e);
    }
    return new AbstractSet<SharedSessionChunk>()
    {
      @Override
      public Iterator<SharedSessionChunk> iterator()
      {
        return new Iterator<SharedSessionChunk>()
        {
          private int idx = 0;

          @Override
          public boolean hasNext()
          {
            return idx < ids.length;
          }

          @Override
          public SharedSessionChunk next()
          {
            return new SharedSessionChunk(SharedSession.this, ids[idx++]);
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
        return ids.length;
      }

    };
  }
}
