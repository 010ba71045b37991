package com.sap.jvm.session;

import com.sap.jvm.impl.session.DeserializationCallbackImpl;
import com.sap.jvm.impl.session.OutOfSharedMemoryExceptionImpl;
import com.sap.jvm.impl.session.SerializationCallbackImpl;
import com.sap.jvm.impl.session.SharedDataAccessExceptionImpl;
import com.sap.jvm.impl.session.SharedSessionChunkImpl;
import com.sap.jvm.impl.session.SharedSessionDomainImpl;
import com.sap.jvm.impl.session.SharedSessionImpl;
import com.sap.jvm.impl.session.SharedSessionStoreImpl;

import java.io.IOException;
import java.io.ObjectStreamClass;

/**
 *
 * Class providing access methods into the native functionality for
 * the SharedSessionStore.
 */
class RawSharedSessionStoreImpl implements SharedSessionStoreImplInterface {

	/**
	 * Class with {@link #createInstance} to create the store instance,
	 * provided that the installed platform supports the pool functionality.
	 */
	static class Factory {
		
		/**
		 * Creates the store instance after checking that the native shared
		 * pool implementation is available.
		 * 
		 * The constructor of the store is private, so instances can only be
		 * obtained through this method.
		 * 
		 * This method MUST NOT be called from any class other than 
		 * <code>SharedSessionStoreFactory</code> as this would give access to 
		 * the store objects for classes not explicitly allowed by 
		 * <tt>SessionPermission</tt>.
		 * 
		 * @throws ClassNotFoundException
		 *             if no shared session store is available.
		 */

		static SharedSessionStoreImplInterface createInstance() 
			throws ClassNotFoundException
		{
			Class.forName("com.sap.jvm.impl.session.SharedPoolImpl");
			return new RawSharedSessionStoreImpl();
			
		}
		
	}
	
    /**
     * Private constructor; instances are created by {@link Factory}. 
     */
    private RawSharedSessionStoreImpl() {
    }

    /**
     * Create a shared session domain with the given name.
     * @param domainName name of the domain to create
     * @return handle to the newly created domain 
     * @throws OutOfSharedMemoryException 
     *         if there is not enough shared memory to create the domain 
     */
    public int createDomain(final String domainName) 
        throws OutOfSharedMemoryException 
    {
        try {
            return SharedSessionStoreImpl.createDomain(domainName);
        } catch (OutOfSharedMemoryExceptionImpl e) {
            throw new OutOfSharedMemoryException(
                "Not enough shared memory to create session domain '" 
                + domainName + "'", e); //$JL-EXC$
        } 
    }
    
    /**
     * Get a shared session domain handle.
     * @param domainName name of the domain
     * @return handle to the domain, or 0 if no such domain exists
     */
    public int getDomain(final String domainName) {
        return SharedSessionStoreImpl.getDomain(domainName);
    }

    /**
     * Get the name of a shared session domain.
     * @param domainHandle handle to the domain 
     * @return domain name
     * @throws SharedDataAccessExceptionImpl 
     *         if <code>domainHandle</code> is not a handle to a valid domain
     */
    public java.lang.String getDomainName(final int domainHandle) 
        throws SharedDataAccessExceptionImpl 
    {
        return SharedSessionDomainImpl.getDomainName(domainHandle);
    }

    /**
     * Get a list of the handles to the domains in the shared session store.
     * @return the handles to all domains
     */
    public int[] getDomainHandles() {
        return SharedSessionStoreImpl.getDomainHandles();
    }
    
    /**
     * Destroy a shared session domain.
     * If <code>domainHandle</code> is not a handle to a valid domain, this 
     * function does nothing.
     * @param domainHandle handle to the domain to destroy
     */
    public void destroyDomain(final int domainHandle) {
        SharedSessionStoreImpl.destroyDomain(domainHandle);
    }

    /**
     * Create a session with the given name in the given domain.
     * @param domainHandle handle of the domain
     * @param sessionName name of the session to create
     * @return handle to the newly created session
     * @throws SharedDataAccessExceptionImpl 
     *         if <code>domainHandle</code> is not a handle to a valid domain 
     * @throws OutOfSharedMemoryExceptionImpl 
     *         if there is not enough shared memory to create the session
     */
    public int createSession(final int domainHandle, final java.lang.String sessionName) 
       throws SharedDataAccessExceptionImpl, OutOfSharedMemoryExceptionImpl 
    {
        return SharedSessionDomainImpl.createSession(domainHandle, sessionName);
    }
    
    /**
     * Get a shared session handle from a given domain.
     * @param domainHandle handle of the domain
     * @param sessionName name of the session
     * @return handle to the session, or 0 if no such session exists in the
     *         given domain
     * @throws SharedDataAccessExceptionImpl 
     *         if <code>domainHandle</code> is not a handle to a valid domain
     */
    public int getSession(final int domainHandle, final String sessionName) 
        throws SharedDataAccessExceptionImpl 
    {
        return SharedSessionDomainImpl.getSession(domainHandle, sessionName);
    }

    /**
     * Get a session name.
     * @param sessionHandle handle of the session
     * @return session name
     * @throws SharedDataAccessExceptionImpl 
     *         if <code>sessionHandle</code> is not a handle to a valid session
     */
    public String getSessionName(final int sessionHandle) 
        throws SharedDataAccessExceptionImpl 
    {
        return SharedSessionImpl.getSessionName(sessionHandle);
    }

    /**
     * Get a list of the handles of all sessions in a given domain.
     * @param domainHandle handle of domain
     * @return the handles to all sessions within the domain
     * @throws SharedDataAccessExceptionImpl 
     *         if <code>domainHandle</code> is not a handle to a valid domain
     */
    public int[] getSessionHandles(final int domainHandle) 
        throws SharedDataAccessExceptionImpl 
    {
        return SharedSessionDomainImpl.getSessionHandles(domainHandle);
    }
    
    /**
     * Destroy a session.
     * If <code>sessionHandle</code> is not a handle to a valid session, this
     * function does nothing.
     * @param domainHandle handle of the session's domain
     * @param sessionHandle handle to the session
     */
    public void destroySession(final int domainHandle, final int sessionHandle) 
    {
        SharedSessionDomainImpl.destroySession(domainHandle, sessionHandle);
    }
    
    /**
     * Get the created time of a session.
     * @param sessionHandle handle to the session to get creation time of
     * @return the creation time of the session<br>
     *         The value returned is a long value, representing the time since 
     *         January 1, 1970, 00:00:00.000 GMT, measured in milliseconds.
     * @throws SharedDataAccessExceptionImpl 
     *         if <code>sessionHandle</code> is not a handle to a valid session
     */
    public long getSessionCreationTime(final int sessionHandle) 
        throws SharedDataAccessExceptionImpl 
    {
        return SharedSessionImpl.getCreationTime(sessionHandle);
    }

    /**
     * Set the creation time of a session.
     * @param sessionHandle handle to the session to set creation time of
     * @param creationTime the new creation time of the session<br>
     *         The creationTime is a long value, representing the time since 
     *         January 1, 1970, 00:00:00.000 GMT, measured in milliseconds.
     * @throws SharedDataAccessExceptionImpl 
     *         if <code>sessionHandle</code> is not a handle to a valid session
     */
    public void setSessionCreationTime(final int sessionHandle, final long creationTime) 
        throws SharedDataAccessExceptionImpl 
    {
        SharedSessionImpl.setCreationTime(sessionHandle, creationTime);
    }

    /**
     * Get the timeout period of a session.
     * @param sessionHandle handle to the session to get timeout period of
     * @return the timeout period of the session<br> 
     *         Value returned is measured in milliseconds. If the timeout period
     *         is zero, no (internal) timeouts happen.
     * @throws SharedDataAccessExceptionImpl 
     *         if <code>sessionHandle</code> is not a handle to a valid session
     */
    public long getSessionTimeoutPeriod(final int sessionHandle) 
        throws SharedDataAccessExceptionImpl 
    {
        return SharedSessionImpl.getTimeoutPeriod(sessionHandle);
    }

    /**
     * Set the timeout period of a session.
     * @param sessionHandle handle to the session to set timeout period of
     * @param newTimeoutPeriod the new timeout period of the session<br>
     *         Value is measured in milliseconds. If the timeout period
     *         is zero, no (internal) timeouts happen.
     * @throws SharedDataAccessExceptionImpl 
     *         if <code>sessionHandle</code> is not a handle to a valid session
     */
    public void setSessionTimeoutPeriod(final int sessionHandle, final long newTimeoutPeriod) 
        throws SharedDataAccessExceptionImpl 
    {
        SharedSessionImpl.setTimeoutPeriod(sessionHandle, newTimeoutPeriod);
    }

    /**
     * Get the time when a session is due to expire.
     * A session expires when it is not accessed within the timeout period.
     * @param sessionHandle handle to the session to get expiration time of
     * @return the expiration time of the session<br>
     *         The value returned is a long value, representing the time since 
     *         January 1, 1970, 00:00:00.000 GMT, measured in milliseconds. If 
     *         the expiration time is zero, the session does never timeout.
     * @throws SharedDataAccessExceptionImpl 
     *         if <code>sessionHandle</code> is not a handle to a valid session
     */
    public long getSessionExpirationTime(final int sessionHandle) 
        throws SharedDataAccessExceptionImpl
    {
        return SharedSessionImpl.getExpirationTime(sessionHandle);
    }

    /**
     * Set the expiration time of a session.
     * @param sessionHandle handle to the session to set expiration time of
     * @param newExpirationTime the new expiration time of the session<br>
     *         The value is a long value, representing the time since 
     *         January 1, 1970, 00:00:00.000 GMT, measured in milliseconds.
     *         If the expiration time is zero, the session does never timeout.
     * @throws SharedDataAccessExceptionImpl 
     *         if <code>sessionHandle</code> is not a handle to a valid session
     */
    public void setSessionExpirationTime(final int sessionHandle, final long newExpirationTime)
        throws SharedDataAccessExceptionImpl 
    {
        SharedSessionImpl.setExpirationTime(sessionHandle, newExpirationTime);
    }

    /**
     * Get the total size of a session.
     * @param sessionHandle handle to the session
     * @return total size of the session<br>
     *         Value returned is in bytes.
     * @throws SharedDataAccessExceptionImpl 
     *         if <code>sessionHandle</code> is not a handle to a valid session
     */
    public long getSessionTotalSize(final int sessionHandle) 
        throws SharedDataAccessExceptionImpl 
    {
        return SharedSessionImpl.getTotalSize(sessionHandle);
    }

    /**
     * Create a chunk with the given name in the given session.
     * @param sessionHandle handle of the session
     * @param chunkName name of the chunk to create
     * @return handle to the newly created chunk
     * @throws SharedDataAccessExceptionImpl 
     * 		   if <code>sessionHandle</code> is not a handle to a valid session 
     * @throws OutOfSharedMemoryExceptionImpl 
     *         if there is not enough shared memory to create the chunk
     */
    public int createChunk(final int sessionHandle, final String chunkName) 
        throws OutOfSharedMemoryExceptionImpl 
        , SharedDataAccessExceptionImpl 
    {
        return SharedSessionImpl.createChunk(sessionHandle, chunkName);
    }

    /**
     * Get a chunk handle from a given session.
     * @param sessionHandle handle of the session
     * @param chunkName name of the chunk
     * @return handle to the chunk
     * @throws SharedDataAccessExceptionImpl 
     * 		   if <code>sessionHandle</code> is not a handle to a valid session.
     */
    public int getChunk(final int sessionHandle, final String chunkName) 
        throws SharedDataAccessExceptionImpl 
    {
        return SharedSessionImpl.getChunk(sessionHandle, chunkName);
    }

    /**
     * Get a chunk name.
     * @param sessionHandle handle of the chunk's session
     * @param chunkHandle handle of the chunk to get the name of
     * @return the name of the chunk
     * @throws SharedDataAccessExceptionImpl 
     * 		   if <code>chunkHandle</code> is not a handle to a valid chunk
     * 		   of the session
     */
    public String getChunkName(final int sessionHandle, final int chunkHandle) 
        throws SharedDataAccessExceptionImpl 
    {
        return SharedSessionChunkImpl.getChunkName(sessionHandle, chunkHandle);
    }

    /**
     * Get a list of the IDs of all chunks in a given session.
     * @param sessionHandle handle of the session
     * @return the IDs of all chunks within the session
     * @throws SharedDataAccessExceptionImpl 
     * 		   if <code>sessionHandle</code> is not a handle to a valid session
     */
    public int[] getChunkIds(final int sessionHandle) 
        throws SharedDataAccessExceptionImpl  
    {
        return SharedSessionImpl.getChunkIds(sessionHandle);
    }

    /**
     * Destroy a chunk.
     * If <code>chunkHandle</code> is not a handle to a valid chunk, this 
     * function does nothing.
     * @param sessionHandle handle of the session
     * @param chunkHandle handle of the chunk to destroy
     */
    public void destroyChunk(final int sessionHandle, final int chunkHandle)
    {
        SharedSessionImpl.destroyChunk(sessionHandle, chunkHandle);
    }

    /**
     * Get the size of a chunk.
     * @param sessionHandle handle of the session
     * @param chunkHandle handle to the chunk to get the size of
     * @return the size of the chunk<br>
     *         Value returned is in bytes.
     * @throws SharedDataAccessExceptionImpl 
     * 		   if <code>chunkHandle</code> is not a handle to a valid chunk of 
     * 		   the session
     */
    public long getChunkSize(final int sessionHandle, final int chunkHandle) 
        throws SharedDataAccessExceptionImpl
    {
        return SharedSessionChunkImpl.getChunkSize(sessionHandle, chunkHandle);
    }

    /**
     * Wrapper class encapsulating the available serialization callbacks 
     * ({@link SerializationCallback}) for each query in a single object.
     */
    private static class SerializationCallbackAdaptor 
    	implements SerializationCallbackImpl 
    {
        /**
         * The chunk used within the callback.
         */
        private final SharedSessionChunk callbackChunk;
        
        /**
         * The callbacks.
         */
        private final SerializationCallback callback;

        /**
         * Constructor that stores the provided callbacks.
         * @param callback the serialization callback
         * @param callbackChunk the chunk used during the serialization
         */
        SerializationCallbackAdaptor(SerializationCallback callback, SharedSessionChunk callbackChunk) {
            this.callback = callback;
            this.callbackChunk = callbackChunk;
        }
        
        /**
         * Call the callback 
         * {@link SerializationCallback#annotateClass} of the stored callback 
         * object.
         */
        public Object annotateClass(Class cl) {
            return callback.annotateClass(callbackChunk, cl);
        }

        /**
         * Call the callback 
         * {@link SerializationCallback#annotateProxyClass} of the stored callback 
         * object.
         */
        public Object annotateProxyClass(Class cl) {
            return callback.annotateProxyClass(callbackChunk, cl);
        }

        /**
         * Call the callback 
         * {@link SerializationCallback#replaceObject} of the stored callback 
         * object.
         */
        public Object replaceObject(Object obj) {
            return callback.replaceObject(callbackChunk, obj);
        }

    }
    
    /**
     * Set the content of a chunk.
     * @param sessionHandle handle of the session
     * @param chunkHandle handle to the chunk to set the content of
     * @param content the content of the chunk 
     * @param callback the serialization callback, may be null, in which
     *        case no user code is called
     * @param callbackChunk the chunk used during the serialization, must not
     *        be null
     * @throws SharedDataAccessExceptionImpl 
     * 		   if <code>chunkHandle</code> is not a handle to a valid chunk of the
     * 		   session
     * @throws OutOfSharedMemoryExceptionImpl 
     * 		   if there is not enough shared memory to set the content of the 
     * 		   chunk
     * @throws IOException for serialization problems.
     */
    public void setChunkContent
    	(final int sessionHandle, final int chunkHandle, final Object content,
    	 final SerializationCallback callback,
    	 final SharedSessionChunk callbackChunk)
        throws SharedDataAccessExceptionImpl
    		, OutOfSharedMemoryExceptionImpl
    	, java.io.IOException
    {
        SharedSessionChunkImpl.setContent(
            sessionHandle, chunkHandle, content, 
            new SerializationCallbackAdaptor(callback, callbackChunk));
    }
    
    /**
     * Wrapper class encapsulating the available deserialization callbacks 
     * ({@link DeserializationCallback}) for each query in a single object.
     */
    private static class DeserializationCallbackAdaptor 
    	implements DeserializationCallbackImpl 
    {
        /**
         * The chunk handled within the callback.
         */
        private final SharedSessionChunk callbackChunk;
        
        /**
         * The callbacks.
         */
        private final DeserializationCallback callback;

        /**
         * Constructor that stores the provided callbacks.
         * @param callback the callback methods
         * @param callbackChunk the chunk used during the deserialization
         */
        DeserializationCallbackAdaptor(DeserializationCallback callback,
        			SharedSessionChunk callbackChunk) 
        {
            this.callback = callback;
            this.callbackChunk = callbackChunk;
        }
        
        /**
         * Call the callback 
         * {@link DeserializationCallback#resolveClass} of the stored callback 
         * object.
         */
        public Class resolveClass(ObjectStreamClass desc, Object annotation)
            throws ClassNotFoundException
        	, IOException 
        {
            return callback.resolveClass(callbackChunk, desc, annotation);
        }

        /**
         * Call the callback 
         * {@link DeserializationCallback#resolveObject} of the stored callback 
         * object.
         */
        public Object resolveObject(Object obj) {
            return callback.resolveObject(callbackChunk, obj);
        }

        /**
         * Call the callback 
         * {@link DeserializationCallback#resolveProxyClass} of the stored 
         * callback object.
         */
        public Class resolveProxyClass(String[] interfaces, Object annotation) 
            throws ClassNotFoundException 
        	, IOException 
        {
            return callback.resolveProxyClass(callbackChunk, interfaces, annotation);
        }
        
        /**
         * Set the backdelegation callback into the chunk associated with this 
         * object.
         */
        public void setBackDelegationCallback(DeserializationCallbackImpl backDelegationCallback) {
            callbackChunk.setBackDelegationCallback(backDelegationCallback);
        }

    }

    /**
     * Get the content of a chunk.
     * @param sessionHandle handle of the session
     * @param chunkHandle handle to the chunk to get the content of
     * @param callback the deserialization callback, may be null, in which
     *        case no user code is called
     * @param callbackChunk the chunk used during the deserialization, must not
     *        be null
     * @return the content of the chunk
     * @throws SharedDataAccessExceptionImpl 
     * 		   if <code>chunkHandle</code> is not a handle to a valid chunk of the 
     * 		   session
     * @throws IOException for deserialization problems (descriptor clashes, unable to load classes)
     * @throws ClassNotFoundException for deserialization problems.
     */
    public Object getChunkContent( 
            final int sessionHandle, final int chunkHandle, 
            final DeserializationCallback callback, 
            final SharedSessionChunk callbackChunk) 
        throws SharedDataAccessExceptionImpl
        , java.io.IOException
        , ClassNotFoundException 
    {
        return SharedSessionChunkImpl.getContent(
            sessionHandle, chunkHandle, 
            new DeserializationCallbackAdaptor(callback, callbackChunk));
    }
    
}
