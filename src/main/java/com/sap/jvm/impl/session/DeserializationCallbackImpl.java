/*
 * Declares the hooks a deserializer calls to resolve classes, proxy classes and objects, class
 * lookups carrying an opaque callback identifier, plus a setter for a delegate callback.
 */
package com.sap.jvm.impl.session;

import java.io.IOException;
import java.io.ObjectStreamClass;

/**
 * <p>Callback needed during deserialization.
 */
public interface DeserializationCallbackImpl {
	
	public Class resolveClass(ObjectStreamClass desc, Object callbackId) throws ClassNotFoundException, IOException;
	public Class resolveProxyClass(String[] interfaces, Object callbackId) throws ClassNotFoundException, IOException;
	public Object resolveObject(Object o);
	public void setBackDelegationCallback(DeserializationCallbackImpl callback);
	
}
