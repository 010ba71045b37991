package com.sap.jvm.session;

import java.io.IOException;
import java.io.ObjectStreamClass;

/**
 * Call backs class used by the {@link SharedSessionStore} API in context of
 * serialization / deserialization.
 */
public class DeserializationCallback {
	
	/**
	 * Callback method for class resolution during deserialization of an object.
	 * @param chunk the chunk used during the deserialization
	 * @param desc a description of the class to be resolved
	 * @param annotation annotation annotated to the class descriptor during the 
	 * 		serialization via a resolve class callback
	 * @return (potentially new) class to be used during the deserialization
	 * @throws ClassNotFoundException 
	 * 			if class could not be resolved
	 * @throws IOException 
	 * 			if deserialization of the required objects fails
	 * 
	 */
	public Class resolveClass(
			SharedSessionChunk chunk, ObjectStreamClass desc, 
			Object annotation) throws ClassNotFoundException 
		, IOException 
	{
		return chunk.delegateResolveClass(desc);
	}

	/**
	 * Callback method for proxy class resolution during deserialization of an 
	 * object.
	 * @param chunk the chunk used during the deserialization
	 * @param interfaces interfaces of the dynamic proxy class
	 * @param annotation annotation annotated to the proxy class descriptor 
	 * 		during the serialization 
	 * @return (potentially new) class to be used during the deserialization
	 * @throws ClassNotFoundException 
	 * 			if class could not be resolved
	 * @throws IOException 
	 * 			if deserialization of the required objects fails
	 * 
	 */
	public Class resolveProxyClass(
			SharedSessionChunk chunk, String[] interfaces, 
			Object annotation) throws ClassNotFoundException 
		, IOException 
	{
		return chunk.delegateResolveProxyClass(interfaces);
	}

	/**
	 * Callback method for object resolution during deserialization of an 
	 * object.
	 * @param chunk the chunk used during the deserialization
	 * @param obj some object
	 * @return (potentially new) object to be used during the deserialization
	 * 
	 */
	public Object resolveObject(SharedSessionChunk chunk, Object obj) {
	    return obj;
	}

}
