package com.sap.vmc.core;

/**
 * This interface is used for tracing actions (exceptions end errors).
 * 
 */
@Deprecated
public interface Tracer {
	
	/**
	 * The tracing level NOTRACE is deprecated, because it never 
	 * wants to be used.
	 */
	int LEVEL_NOTRACE = 0;
	
	int LEVEL_ERROR = 1;
	
	int LEVEL_NORMAL = 2;
	
	int LEVEL_EXTENSIVE = 3;
	
	public void trace(int traceLevel, String message, Throwable throwable);
	
	public void trace(int traceLevel, String message);
	
	public void trace(String message, Throwable throwable);

	public void trace(String message);

	public void error(String message);
	
	public void error(String message, Throwable throwable);

	public void catching(Throwable throwable);

	public void throwing(Throwable throwable);

	public boolean isErrorLogged();
	
	public boolean isNormalLogged();
	
	public boolean isExtensiveLogged();
}
