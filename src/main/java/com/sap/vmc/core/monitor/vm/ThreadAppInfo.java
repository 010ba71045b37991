package com.sap.vmc.core.monitor.vm;

/**
 * The
 * <code>ThreadAppInfo</code> interface is implemented by classes that
 * represent thread related application information.
 */
@Deprecated
public interface ThreadAppInfo {
    /**
     * Determines the current client of this thread.
     * 
     * @return the client id
     */
    public String getClient();

    /**
     * Determines the current user of this thread.
     * 
     * @return the user name
     */
    public String getUser();

    /**
     * Determines the current session id of this thread.
     * 
     * @return the session id
     */
    public String getSessionId();

    /**
     * Gets the current request/task id of this thread.
     * 
     * @return the request id
     */
    public String getRequestId();

    /**
     * Determines the current application of this thread.
     * 
     * @return the application name
     */
    public String getApplicationName();

    /**
     * Determines the current component of this thread.
     * 
     * @return the component name
     */
    public String getComponentName();
    
    /**
     * Determines the current thread tag of this thread.
     * 
     * @return the thread tag
     */
    public short getThreadTag();
}
