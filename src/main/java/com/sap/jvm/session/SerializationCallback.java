package com.sap.jvm.session;

/**
 * Call backs class used by the {@link SharedSessionStore} API in context of
 * serialization / deserialization.
 */
public class SerializationCallback {

	/**
	 * Callback method for class annotation during serialization.
	 * @param chunk the chunk used during the serialization
	 * @param cl the class for which to add annotations
	 * @return a annotation, e.g. a string, which is stored within the byte sequence 
	 *         serializing <code>cl</code> 
	 * 
	 */
	public Object annotateClass(SharedSessionChunk chunk, Class cl) {
		return null;
	}

	/**
	 * Callback method for proxy class annotation during serialization.
	 * An annotation added for a proxy class can aid the corresponding
	 * counterpart {@link DeserializationCallback} object when resolving
	 * the class on deserialization. 
	 * @param chunk the chunk used during the serialization
	 * @param cl the proxy class for which to add annotations
	 * @return an annotation, e.g. a string, which can be used by the deserialization
	 *         callback to help resolving the class on the receiver side
	 * 
	 */
	public Object annotateProxyClass(SharedSessionChunk chunk, Class cl)
	{
		return null;
	}

	/**
	 * Callback method for object replacement during serialization.
	 * The callback can be used to replace single objects by other ones to be
	 * sent across the wire instead of the original object. Must be logically
	 * equivalent to the original object, such that the replacement for the 
	 * original object follows the same equals contract as the original object,
	 * if the class of the replacement could be resolved and deserialized on the
	 * receiver side.
	 * @param chunk the chunk used during the serialization
	 * @param obj the original object for which the replacement is requested
	 * @return the (potentially new) object to be used for the serialization. The
	 * 		   new object is not required to based on the same class like the
	 * 		   original object, it could be a member of some well-known standard 
	 * 		   class, which would be resolved on any side of the wire connection
	 * 		   so that the new object can be deserialized.
	 * 
	 */
	public Object replaceObject(SharedSessionChunk chunk, Object obj) {
	    return obj;
	}

}
