package com.sap.jvm.impl.monitor.vm;

/**
 * Helper interface for thread annotations access implemented in the JavaVM.
 *
 */
public interface JavaLangThreadAccess {

	/** Return the maximum number of annotations. 
	 * @return the maximum number of annotations a thread can have.
	 */
	int getMaxAnnotations();
	
	/** set the annotation key for the given annotation id. */
	void setAnnotationKey(int id, String app, String key);
	/** Function to query the annotation for the given annotation id. */
	String getAnnotation(Thread thread, int id);
    /** Function to write the annotation for the given annotation id. */
	void setAnnotation(Thread thread, int id, String value);
	/** Function to clear all annotations for the given thread. */
	void clearAnnotations(Thread nativeThread);
	
}
