package com.sap.jvm.session;

import com.sap.jvm.impl.session.DeserializationCallbackImpl;
import com.sap.jvm.impl.session.OutOfSharedMemoryExceptionImpl;
import com.sap.jvm.impl.session.SharedDataAccessExceptionImpl;

import java.io.IOException;
import java.io.NotActiveException;
import java.io.ObjectStreamClass;

/**
 * A shared session chunk contained in a shared session.
 * 
 * Arbitrary data organized in a semantically independent session chunk is
 * stored in shared memory.
 */
public class SharedSessionChunk
{
  private static SerializationCallback   defaultSerializationCallback   = new SerializationCallback();
  private static DeserializationCallback defaultDeserializationCallback = new DeserializationCallback();

  /**
   * session this chunk belongs to
   */
  private final SharedSession            session;

  /**
   * name of this chunk, null if unknown yet
   */
  private String                         name;

  /**
   * ID of this chunk
   */
  private final int                      id;

  /**
   * back delegation callback, must only be used in a synchronized block
   */
  private DeserializationCallbackImpl    backDelegationCallback;

  SharedSessionChunk(SharedSession session, String name, int id)
  {
    this.session = session;
    this.name = name;
    this.id = id;
  }

  SharedSessionChunk(SharedSession session, int id)
  {
    this.session = session;
    this.id = id;
  }

  /**
   * @return session this chunk belongs to
   */
  public SharedSession getSession()
  {
    return session;
  }

  /**
   * @return name of this chunk, unique within its session
   * @throws SharedDataAccessException
   *           if this chunk does not exist anymore
   */
  public String getName() throws SharedDataAccessException
  {
    if (name == null)
      try
      {
        name = SharedSessionStore.impl.getChunkName(session.getHandle(), id);
      }
      catch (SharedDataAccessExceptionImpl e)
      {
        throw new SharedDataAccessException("Chunk '"
            + SharedSessionStore.displayName(name) + "' of session '"
            + SharedSessionStore.displayName(session.name)
            + "' no longer exists", e);
      }

    return name;
  }

  /**
   * Set the content of the session chunk to another Java serializable object.
   * The serialization callback controls the resulting byte-stream.
   * 
   * @param content
   *          content that gets serialized and written to this chunk
   * @param callback
   *          serialization callback (if null, a default implementation is
   *          used)
   * @throws SharedDataAccessException
   *           if this chunk does not exist anymore
   * @throws OutOfSharedMemoryException
   *           if there was not enough shared memory to save the new
   *           object
   * @throws IOException
   *           if serialization failed
   */
  public void setContent(Object content, SerializationCallback callback)
      throws SharedDataAccessException, OutOfSharedMemoryException, IOException
  {
    // fall back to the default callback if none is given
    SerializationCallback callbackNonNull = callback == null ? defaultSerializationCallback
        : callback;
    try
    {
      SharedSessionStore.impl.setChunkContent(session.getHandle(), id, content,
          callbackNonNull, this);
    }
    catch (SharedDataAccessExceptionImpl e)
    {
      throw new SharedDataAccessException("Chunk '"
          + SharedSessionStore.displayName(name) + "' of session '"
          + SharedSessionStore.displayName(session.name)
          + "' no longer exists", e);
    }
    catch (OutOfSharedMemoryExceptionImpl e)
    {
      throw new OutOfSharedMemoryException(
          "Not enough shared memory to store content for chunk '"
              + SharedSessionStore.displayName(name) + "' of session '"
              + SharedSessionStore.displayName(session.name) + "'", e);
    }
  }

  /**
   * Retrieve the Java deserialized content of the session chunk.
   * The deserialization callback controls the deserialization.
   * Concurrent calls of this method on the same chunk are serialized.
   * 
   * @param callback deserialization callback (if null, a default
   *        implementation is used)
   * @return deserialized object
   * @throws SharedDataAccessException
   *           if this chunk does not exist anymore
   * @throws IOException
   *           if deserialization fails
   * @throws ClassNotFoundException
   *           if deserialization fails
   */
  public synchronized Object getContent(DeserializationCallback callback)
      throws SharedDataAccessException, IOException, ClassNotFoundException
  {
    // fall back to the default callback if none is given
    DeserializationCallback callbackNonNull = callback == null ? defaultDeserializationCallback
        : callback;
    try
    {
      return SharedSessionStore.impl.getChunkContent(session.getHandle(), id,
          callbackNonNull, this);
    }
    catch (SharedDataAccessExceptionImpl e)
    {
      throw new SharedDataAccessException("Chunk '"
          + SharedSessionStore.displayName(name) + "' of session '"
          + SharedSessionStore.displayName(session.name)
          + "' no longer exists", e);
    }
    finally
    {
      backDelegationCallback = null;
    }
  }

  /**
   * @return raw byte-size of content of this chunk
   * @throws SharedDataAccessException
   *           if this chunk does not exist anymore
   */
  public long getSize() throws SharedDataAccessException
  {
    try
    {
      return SharedSessionStore.impl.getChunkSize(session.getHandle(), id);
    }
    catch (SharedDataAccessExceptionImpl e)
    {
      throw new SharedDataAccessException("Chunk '"
          + SharedSessionStore.displayName(name) + "' of session '"
          + SharedSessionStore.displayName(session.name)
          + "' no longer exists", e);
    }
  }

  /**
   * Destroy this session chunk and free all allocated shared memory.
   */
  public void destroy()
  {
    SharedSessionStore.impl.destroyChunk(session.getHandle(), id);
  }

  /**
   * Set the back delegation callback for deserialization.
   * 
   * @param callback
   *          delegation callback
   */
  void setBackDelegationCallback(DeserializationCallbackImpl callback)
  {
    backDelegationCallback = callback;
  }

  /**
   * See {@link java.io.ObjectInputStream#resolveClass(ObjectStreamClass)}.
   * @throws NotActiveException in case <tt>resolveClass</tt> is used outside a
   * deserialization callback.
   */
  Class<?> delegateResolveClass(ObjectStreamClass desc) throws IOException,
      ClassNotFoundException
  {
    if (backDelegationCallback == null)
    {
      throw new NotActiveException("not in a call to readObject");
    }
    return backDelegationCallback.resolveClass(desc, null);
  }

  /**
   * See {@link java.io.ObjectInputStream#resolveProxyClass(String[])}.
   * @throws NotActiveException in case <tt>resolveProxyClass</tt> is used 
   * outside a deserialization callback.
   */
  Class<?> delegateResolveProxyClass(String[] interfaces) throws IOException,
      ClassNotFoundException
  {
    if (backDelegationCallback == null)
    {
      throw new NotActiveException("not in a call to readObject");
    }
    return backDelegationCallback.resolveProxyClass(interfaces, null);
  }

}
