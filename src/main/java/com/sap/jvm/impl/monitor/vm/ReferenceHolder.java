package com.sap.jvm.impl.monitor.vm;

import java.lang.ref.WeakReference;

/**
 * Holds weak references to a class loader class and its extractor.
 */
public class ReferenceHolder<Extractor> {
  final WeakReference<Extractor>                  extractorRef;
  final WeakReference<Class<? extends ClassLoader>> loaderClassRef;

  public ReferenceHolder(Class<? extends ClassLoader> cl, Extractor cv) {
	  loaderClassRef = new WeakReference<Class<? extends ClassLoader>>(cl);
	  extractorRef   = new WeakReference<Extractor>(cv);
  }
  

}
