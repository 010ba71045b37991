package com.sap.vmc.core;

import com.sap.vmc.util.diag.DiagBufReader;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;

@Deprecated
public class VmcCapabilities {
	
	/*
	 * capabilities reported by the SAP JVM; empty if they cannot be queried
	 */
	private static HashSet<String> nativeCapabilities = getNativeCapabilities();
	
	
	/**
	 * Shared classes are not supported; always returns <code>false</code>.
	 **/

	public static final boolean hasSharedClasses() {
        return false;
	}



	/**
	 * This method retrieves the information about the current SVM environment
	 * regarding the support for SVM interaction for loading memory mapped at
	 * shared substrata similar to instantiation. Always returns <code>false</code>.
	 */

	public static final boolean hasMappableSharedClosures() {

        return false;

	}
	


	/**
	 * This method retrieves the information about the current SVM environment
	 * regarding the mapped substrata containing the copy on write state.
	 * Always returns <code>false</code>.
	 */

	public static final boolean hasCopyOnlySharedClosures() {

        return false;

	}


	public static final boolean hasExtendedStackTrace() {
		return nativeCapabilities.contains("extendedStackTrace");
	}

	
	public static final boolean hasDebuggingOnDemand() {
		return nativeCapabilities.contains("debuggingOnDemand");
	}

	
	public static final boolean hasRestrictedDebugging() {
		return nativeCapabilities.contains("restrictedDebugging");
	}
	
	public static final boolean hasVmMonitoring() {
		return nativeCapabilities.contains("vmMonitoring");
	}
	

	private static HashSet<String> getNativeCapabilities() {
	
		HashSet<String> result = new HashSet<String>();
		
		try {
			Class implClass = Class.forName("com.sap.jvm.impl.util.NativeCapabilities");
			Method getCapabilitiesMethod = implClass.getDeclaredMethod("getCapabilities");
	    	byte[] rawData = (byte[])getCapabilitiesMethod.invoke(null);
			
	    	DiagBufReader reader = new DiagBufReader(rawData);
	    	
	    	int numCapabilities = reader.readNodeStart("CAPABILITIES");
	    	
	    	for (int i=0; i<numCapabilities; i++) {
	    		result.add(reader.readString());
	    	}
	    	
	    	reader.readNodeEnd("CAPABILITIES");
	    }
		catch (ClassNotFoundException e) {
			/* leave empty native capabilities, we are in CVM */	
		}
		catch (NoSuchMethodException e) {
			// should not happen
			throw new InternalError("Unexpected exception while reading capabilities: " + e);
		}
		catch (IllegalAccessException e) {
			// should not happen
			throw new InternalError("Unexpected exception while reading capabilities: " + e);
		}
		catch (InvocationTargetException e) {
			// should not happen
			throw new InternalError("Unexpected exception while reading capabilities: " + e);
		}
		catch (IOException e) {
			// should not happen
			throw new InternalError("Unexpected exception while reading capabilities: " + e);
		}
	    
	    return result;
	}
	
}
