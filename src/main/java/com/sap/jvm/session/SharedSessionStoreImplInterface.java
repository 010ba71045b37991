package com.sap.jvm.session;

import com.sap.jvm.impl.session.OutOfSharedMemoryExceptionImpl;
import com.sap.jvm.impl.session.SharedDataAccessExceptionImpl;

import java.io.IOException;

/**
 * Minimal interface of raw access routines to the shared session store.
 *<p>
 * A raw access routine has the same parameters as the corresponding public
 * interface with the exception that each class reference is replaced either by
 * an int-handle or a string-name. For error handling the raw access routines
 * throw an exception in case of error.
 */
interface SharedSessionStoreImplInterface 
{
  /*
   * domain 
   */

  /**
   * Spec: @see com.sap.jvm.session.SharedSessionStore#createSharedSessionDomain(String)
   * 
   * @param name
   *          name of domain to be created
   * @return handle of new domain
   * @throws OutOfSharedMemoryException
   *           @see com.sap.jvm.session.SharedSessionStore#createSharedSessionDomain(String)
   */
  int createDomain(String name) throws OutOfSharedMemoryException;

  /**
   * Spec: @see com.sap.jvm.session.SharedSessionStore#getSharedSessionDomain(String)
   * 
   * @param name
   *          name of requested domain
   * @return handle of requested domain or -1 if such a domain does not exist
   */
  int getDomain(String name);

  /**
   * Spec: @see com.sap.jvm.session.SharedSessionDomain#getName()
   * 
   * @param handle
   *          domain handle
   * @return name of domain specified
   * @throws SharedDataAccessExceptionImpl
   *           @see com.sap.jvm.session.SharedDataAccessException
   */
  String getDomainName(int handle) throws SharedDataAccessExceptionImpl;

  /**
   * Spec: @see com.sap.jvm.session.SharedSessionStore#sessionDomains()
   * 
   * @return array of handles of existing domains at time of this method call
   */
  int[] getDomainHandles();

  /**
   * Spec: @see com.sap.jvm.session.SharedSessionDomain#destroy()
   * 
   * @param handle
   *          domain handle
   */
  void destroyDomain(int handle);

  /*
   * session 
   */

  /**
   * Spec: @see com.sap.jvm.session.SharedSessionDomain#createSharedSession(String)
   * 
   * @param handle
   *          domain handle
   * @param name
   *          name of session to be created
   * @return handle of new session (-1 if session already exists)
   * @throws SharedDataAccessExceptionImpl 
   *           @see com.sap.jvm.session.SharedDataAccessException
   * @throws OutOfSharedMemoryExceptionImpl
   *           @see com.sap.jvm.session.OutOfSharedMemoryException
   */
  int createSession(int handle, String name) throws SharedDataAccessExceptionImpl, OutOfSharedMemoryExceptionImpl;

  /**
   * Spec: @see com.sap.jvm.session.SharedSessionDomain#getSharedSession(String)
   * 
   * @param handle
   *          domain handle
   * @param name
   *          name of requested session
   * @return handle of requested session or -1 if such a session does not exist
   * @throws SharedDataAccessExceptionImpl
   *           @see com.sap.jvm.session.SharedDataAccessException
   */
  int getSession(int handle, String name) throws SharedDataAccessExceptionImpl;

  /**
   * @param handle
   *          session handle
   * @return name of session specified
   * @throws SharedDataAccessExceptionImpl
   *           @see com.sap.jvm.session.SharedDataAccessException
   */
  String getSessionName(int handle) throws SharedDataAccessExceptionImpl;

  /**
   * Spec: @see com.sap.jvm.session.SharedSessionDomain#sessions()
   * 
   * @param handle
   *          domain handle
   * @return array of handles of existing sessions at time of this method call
   * @throws SharedDataAccessExceptionImpl
   *           @see com.sap.jvm.session.SharedDataAccessException
   */
  int[] getSessionHandles(int handle) throws SharedDataAccessExceptionImpl;

  /**
   * Spec: @see com.sap.jvm.session.SharedSession#destroy()
   * 
   * @param domainHandle
   *          domain handle
   * @param handle
   *          session handle
   */
  void destroySession(int domainHandle, int handle);

  /*
   * session attrs 
   */

  /**
   * Spec: @see com.sap.jvm.session.SharedSession#getCreationTime() 
   * 
   * @param handle
   *          session handle
   * @return current creation time property of session specified
   * @throws SharedDataAccessExceptionImpl
   *           @see com.sap.jvm.session.SharedDataAccessException
   */
  long getSessionCreationTime(int handle) throws SharedDataAccessExceptionImpl;

  /**
   * Spec: @see com.sap.jvm.session.SharedSession#setCreationTime(long)
   * 
   * @param handle
   *          session handle
   * @param ctime
   *          session creation time property
   * @throws SharedDataAccessExceptionImpl
   *           @see com.sap.jvm.session.SharedDataAccessException
   */
  void setSessionCreationTime(int handle, long ctime) throws SharedDataAccessExceptionImpl;

  /**
   * Spec: @see com.sap.jvm.session.SharedSession#getTimeoutPeriod()
   * 
   * @param handle
   *          session handle
   * @return current timeout period property of session specified
   * @throws SharedDataAccessExceptionImpl
   *           @see com.sap.jvm.session.SharedDataAccessException
   */
  long getSessionTimeoutPeriod(int handle) throws SharedDataAccessExceptionImpl;

  /**
   * Spec: @see com.sap.jvm.session.SharedSession#setTimeoutPeriod(long)
   * 
   * @param handle
   *          session handle
   * @param timeout
   *          session timeout property
   * @throws SharedDataAccessExceptionImpl
   *           @see com.sap.jvm.session.SharedDataAccessException
   */
  void setSessionTimeoutPeriod(int handle, long timeout) throws SharedDataAccessExceptionImpl;

  /**
   * Spec: @see com.sap.jvm.session.SharedSession#getExpirationTime()
   * 
   * @param handle
   *          session handle
   * @return current expiration time of session specified
   * @throws SharedDataAccessExceptionImpl
   *           @see com.sap.jvm.session.SharedDataAccessException
   */
  long getSessionExpirationTime(int handle) throws SharedDataAccessExceptionImpl;

  /**
   * Spec: @see com.sap.jvm.session.SharedSession#setExpirationTime(long)
   * 
   * @param handle
   *          session handle
   * @param expirationTime
   *          session expiration time property
   * @throws SharedDataAccessExceptionImpl
   *           @see com.sap.jvm.session.SharedDataAccessException
   */
  void setSessionExpirationTime(int handle, long expirationTime) throws SharedDataAccessExceptionImpl;

  /**
   * Spec: @see com.sap.jvm.session.SharedSession#getTotalSize()
   * 
   * @param handle
   *          session handle
   * @return total size in bytes of the session specified
   * @throws SharedDataAccessExceptionImpl
   *           @see com.sap.jvm.session.SharedDataAccessException
   */
  long getSessionTotalSize(int handle) throws SharedDataAccessExceptionImpl;

  /*
   * chunk 
   */

  /**
   * Spec: @see com.sap.jvm.session.SharedSession#createSharedSessionChunk(String)
   * 
   * @param handle
   *          session handle
   * @param name
   *          name of chunk to be created
   * @return id of new chunk (-1 if chunk already exists)
   * @throws SharedDataAccessExceptionImpl
   *           @see com.sap.jvm.session.SharedDataAccessException
   * @throws OutOfSharedMemoryExceptionImpl
   *           @see com.sap.jvm.session.OutOfSharedMemoryException
   */
  int createChunk(int handle, String name) throws SharedDataAccessExceptionImpl, OutOfSharedMemoryExceptionImpl;

  /**
   * Spec: @see com.sap.jvm.session.SharedSession#getSharedSessionChunk(String)
   * 
   * @param handle
   *          session handle
   * @param name
   *          name of chunk to be retrieved
   * @return id of requested chunk or -1 if such a chunk does not exist
   * @throws SharedDataAccessExceptionImpl
   *           @see com.sap.jvm.session.SharedDataAccessException
   */
  int getChunk(int handle, String name) throws SharedDataAccessExceptionImpl;

  /**
   * Spec: @see com.sap.jvm.session.SharedSessionChunk#getName()
   * 
   * @param handle
   *          session handle
   * @param chunkId
   *          chunk id
   * @return name of chunk specified
   * @throws SharedDataAccessExceptionImpl
   *           @see com.sap.jvm.session.SharedDataAccessException
   */
  String getChunkName(int handle, int chunkId) throws SharedDataAccessExceptionImpl;

  /**
   * Spec: @see com.sap.jvm.session.SharedSession#chunks()
   * 
   * @param handle
   *          session handle
   * @return array of ids of existing chunks at time of this method call
   * @throws SharedDataAccessExceptionImpl
   *           @see com.sap.jvm.session.SharedDataAccessException
   */
  int[] getChunkIds(int handle) throws SharedDataAccessExceptionImpl;

  /**
   * Spec: @see com.sap.jvm.session.SharedSessionChunk#destroy()
   * 
   * @param handle
   *          session handle
   * @param chunkId
   *          chunk id
   */
  void destroyChunk(int handle, int chunkId);

  /**
   * Spec: @see com.sap.jvm.session.SharedSessionChunk#getSize()
   * 
   * @param handle
   *          session handle
   * @param chunkId
   *          chunk id
   * @return raw binary size in bytes of content of chunk specified
   * @throws SharedDataAccessExceptionImpl
   *           @see com.sap.jvm.session.SharedDataAccessException
   */
  long getChunkSize(int handle, int chunkId) throws SharedDataAccessExceptionImpl;

  /*
   * chunk content 
   */

  /**
   * Spec: @see com.sap.jvm.session.SharedSessionChunk#setContent(Object, SerializationCallback)
   * 
   * @param handle
   *          session handle
   * @param chunkId
   *          chunk id
   * @param obj
   *          object graph containing object to be serialized
   * @param callback
   *          serialization callback
   * @param callbackChunk
   *          chunk whose content is set
   * @throws IOException
   *           @see com.sap.jvm.session.SharedSessionChunk#setContent(Object, SerializationCallback)
   * @throws SharedDataAccessExceptionImpl
   *           @see com.sap.jvm.session.SharedDataAccessException
   * @throws OutOfSharedMemoryExceptionImpl
   *           @see com.sap.jvm.session.OutOfSharedMemoryException
   */
  void setChunkContent(int handle, int chunkId, Object obj, SerializationCallback callback, SharedSessionChunk callbackChunk)
      throws SharedDataAccessExceptionImpl, OutOfSharedMemoryExceptionImpl, IOException;

  /**
   * Spec: @see com.sap.jvm.session.SharedSessionChunk#getContent(DeserializationCallback)
   * 
   * @param handle
   *          session handle
   * @param chunkId
   *          chunk id
   * @param callback
   *          de-serialization callback
   * @param callbackChunk
   *          chunk for deserialization delegation
   * @return de-serialized object
   * @throws ClassNotFoundException
   *           @see com.sap.jvm.session.SharedSessionChunk#getContent(DeserializationCallback)
   * @throws IOException
   *           @see com.sap.jvm.session.SharedSessionChunk#getContent(DeserializationCallback)
   * @throws SharedDataAccessExceptionImpl
   *           @see com.sap.jvm.session.SharedDataAccessException
   */
  Object getChunkContent(int handle, int chunkId, DeserializationCallback callback, SharedSessionChunk callbackChunk)
      throws SharedDataAccessExceptionImpl, IOException, ClassNotFoundException;
}
