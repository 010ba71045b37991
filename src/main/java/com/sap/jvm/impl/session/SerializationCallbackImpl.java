/*
 * Declares serializer hooks that annotate classes and proxy classes and may substitute written
 * objects.
 */
package com.sap.jvm.impl.session;

/**
 * <p>Callback needed during serialization.
 */
public interface SerializationCallbackImpl {
	
	public Object annotateClass(Class c);
	public Object annotateProxyClass(Class c);
	public Object replaceObject(Object o);
	
}
