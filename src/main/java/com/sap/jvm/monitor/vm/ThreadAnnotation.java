package com.sap.jvm.monitor.vm;

import com.sap.jvm.impl.monitor.vm.JavaLangThreadAccess;
import com.sap.jvm.impl.monitor.vm.ThreadAnnotationAccess;
import com.sap.jvm.monitor.MonitoringPermission;

import java.util.ArrayList;

/**
 * Provides methods to add and remove annotations for threads. Those annotations can add e.g. descriptors to a
 * thread to identify the current request, or thread group.
 */
public class ThreadAnnotation
{
	/**
	 * Static class.
	 */
	private ThreadAnnotation()
	{
	}

	private static JavaLangThreadAccess threadAccess = null;
	static {
		threadAccess = ThreadAnnotationAccess.getJavaLangThreadAccess();
		assert (threadAccess != null);
	}

	/**
	 * Sets the given key and its corresponding value annotation for the current thread.
	 * @param key the key to be added. (must not be <code>null</code>)
	 * @param value the value associated with the key.
	 */
	public static void setAnnotation(ThreadAnnotationKey key, String value)
	{
		MonitoringPermission.checkPermission(MonitoringPermission.WRITE_PERMISSION);
		
		if (key == null) {
			throw new IllegalArgumentException("The parameter \"key\" is null.");
		}
		
		threadAccess.setAnnotation(Thread.currentThread(), key.getSlot(), value);
	}
	
	/**
	 * An array of annotations can be set to the current thread. If some keys already exist, the old values provided before
	 * the method call are overwritten. 
	 * @param bindings the array of annotations to be set to the current thread. (must not be <code>null</code>)
	 */
	public static void setAnnotations(Annotation[] bindings)
	{
		MonitoringPermission.checkPermission(MonitoringPermission.WRITE_PERMISSION);

		if (bindings == null) {
			throw new IllegalArgumentException("The parameter \"bindings\" is null.");
		}
		
		Annotation currentBinding = null;
		for(int i = 0; i < bindings.length; i++)	{
			currentBinding = bindings[i];
			if (currentBinding != null && currentBinding.getKey() != null) {
				threadAccess.setAnnotation(Thread.currentThread(), bindings[i].getKey().getSlot(), bindings[i].getValue());
			}
		}
	}
	
	/**
	 * Removes all annotations associated with the current thread.
	 */
	public static void clearAnnotations()
	{
		MonitoringPermission.checkPermission(MonitoringPermission.WRITE_PERMISSION);
		threadAccess.clearAnnotations(Thread.currentThread());
	}

	/**
	 * Returns the annotation for the given <code>key</code>.
	 * @param key the key to be looked up.
	 * @return the value associated with the given key, or <code>null</code> if none exists.
	 */
	public static String getAnnotation(ThreadAnnotationKey key)
	{
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);

		if (key == null) {
			throw new IllegalArgumentException("The \"parameter\" key is null.");
		}
		
		return threadAccess.getAnnotation(Thread.currentThread(), key.getSlot());
	}	

	/**
	 * Retrieves all key-value pairs for the current thread.
	 * @return an array of the stored key-value pairs. There is no guarantee that the returned values don't change over time in 
	 * case that some other thread modifies or sets new values.
	 */
	public static Annotation[] getAnnotations()
	{
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
		
		String value = null;
		ArrayList<Annotation> annotationList = new ArrayList<Annotation>();
		
		int currentNrOfSlots = ThreadAnnotationKey.getCurrentNrOfSlots();
		Thread currentThread = Thread.currentThread();
		
		for (int i = 0; i <= currentNrOfSlots; i++) {
			value = threadAccess.getAnnotation(currentThread, i);
			if (value != null) {
				annotationList.add(new AnnotationImpl(ThreadAnnotationKey.getKey(i), value));
			}
		}
		Annotation[] retValue = new Annotation[annotationList.size()];
		return annotationList.toArray(retValue);
	}

	/**
	 * Returns the annotation for the given <code>key</code> and <code>thread</code>.
	 * @param key the key to be looked up.
	 * @param thread the thread for which the key has to be searched.
	 * @return the value associated with the given key, or <code>null</code> if none exists.
	 */
	public static String getAnnotation(ThreadAnnotationKey key, Thread thread)
	{
		MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);

		if (key == null) {
			throw new IllegalArgumentException("The parameter \"key\" is null.");
		}

		if (thread == null) {
			throw new IllegalArgumentException("The parameter \"thread\" is null.");
		}

		return threadAccess.getAnnotation(thread, key.getSlot());
	}

	/**
	 * Interface that describes a key-value pair of a thread annotation.
	 */
	public interface Annotation
	{
		public ThreadAnnotationKey getKey();
		public String getValue();
	}
	
	private static class AnnotationImpl implements Annotation
	{
		ThreadAnnotationKey key;
		String value;
		
		public AnnotationImpl(ThreadAnnotationKey key, String value)
		{
			this.key = key;
			this.value = value;
		}
		
		public ThreadAnnotationKey getKey()
		{
			return key;
		}
		
		public String getValue()
		{
			return value;
		}
	}
}
