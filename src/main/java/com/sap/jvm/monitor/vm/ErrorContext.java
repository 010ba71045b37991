package com.sap.jvm.monitor.vm;

/**
 * An error context. Base interface used for other error contexts.
 * 
 */
public interface ErrorContext {

}
