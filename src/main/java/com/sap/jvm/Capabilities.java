package com.sap.jvm;

import com.sap.jvm.util.diag.DiagBufReader;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;

public final class Capabilities 
{
    private static final HashSet<String> nativeCapabilities = getNativeCapabilities();
    private static final boolean hasExtendedStackTrace = nativeCapabilities.contains("extendedStackTrace");
    private static final boolean hasDebuggingOnDemand = nativeCapabilities.contains("debuggingOnDemand");
    private static final boolean hasRestrictedDebugging = nativeCapabilities.contains("restrictedDebugging");
    private static final boolean hasVmMonitoring = nativeCapabilities.contains("vmMonitoring");
    private static final boolean hasSharedSessionStore = nativeCapabilities.contains("sharedSessionStore");
    private static final boolean hasIoStatistics = nativeCapabilities.contains("iostat");
    private static final boolean hasVMOptionAPI = nativeCapabilities.contains("VMOptionAPI");
    private static final boolean hasProfilingAPI = nativeCapabilities.contains("profilingAPI");
    
    /**
     *  Checks whether the Extended StackTrace feature is available.
     *  
     *  @return true if the Extended StackTrace feature is available
     */
    public static boolean hasExtendedStackTrace() 
    {
        return hasExtendedStackTrace;
    }
    
    /**
     *  Checks whether the Debugging On Demand feature is available.
     *  
     *  @return true if the Debugging On Demand feature is available
     */
    public static boolean hasDebuggingOnDemand() 
    {
        return hasDebuggingOnDemand;
    }
    
    /**
     * Checks whether the restricted debugging feature is available.
     *  
     *  @return true if the restricted debugging feature is available
     */
    public static boolean hasRestrictedDebugging() 
    {
        return hasRestrictedDebugging;
    }
    
    /**
     *  Checks whether VM Monitoring API is available.
     *  
     *  @return true if VM monitoring functionality is available
     */
    public static boolean hasVmMonitoring()
    {
        return hasVmMonitoring;
    }
    
    /**
     * Checks whether APIs of SAP SharedSessionStore are available.
     * @return true if APIs of SAP SharedSessionStore are available.
     */
    public static boolean hasSharedSessionStore()
    {
    	return hasSharedSessionStore;
    }
    
    /**
     * Checks whether IO performance measurement is available.
     * 
     * @return true if IO performance measurement is available
     */
    public static boolean hasIoStatistics()
    {
        return hasIoStatistics;
    }
    
    /**
     * Checks whether VM Option Usage API is available.
     * 
     * @return true if VM Option Usage API is available
     */
    public static boolean hasVMOptionAPI()
    {
        return hasVMOptionAPI;
    }
    
    /**
     * Checks whether Profiling API is available.
     * 
     * @return true if Profiling API is available
     */
    public static boolean hasProfilingAPI()
    {
        return hasProfilingAPI;
    }

    /**
     * Reads all capabilities reported by
     * {@link com.sap.jvm.impl.util.NativeCapabilities}, which is accessed
     * via reflection.
     */
    private static HashSet<String> getNativeCapabilities() 
    {
        HashSet<String> result = new HashSet<String>();
        try
        {
            Class implClass = Class.forName("com.sap.jvm.impl.util.NativeCapabilities");
            Method getCapabilitiesMethod = null;
            try 
            {
                getCapabilitiesMethod = implClass.getDeclaredMethod("getCapabilities");
            }
            catch (NoSuchMethodException ex)
            {
                // retry with the old method name
                getCapabilitiesMethod = implClass.getDeclaredMethod("getCapabilities0");
            }
            byte[] rawData = (byte[])getCapabilitiesMethod.invoke(null);
            DiagBufReader reader = new DiagBufReader(rawData);
            int numCapabilities = reader.readNodeStart("CAPABILITIES");
            for (int i = 0; i < numCapabilities; ++i) 
            {
                result.add(reader.readString());
            }
            reader.readNodeEnd("CAPABILITIES");
        }
        catch (ClassNotFoundException e) 
        {
            // no SAPJVM-specific classes => no capabilities
        }
        catch (NoSuchMethodException e) 
        {
            throw new InternalError("Unexpected exception while reading capabilities: " + e);
        }
        catch (IllegalAccessException e) 
        {
            throw new InternalError("Unexpected exception while reading capabilities: " + e);
        }
        catch (InvocationTargetException e) 
        {
            throw new InternalError("Unexpected exception while reading capabilities: " + e);
        }
        catch (IOException e) 
        {
            throw new InternalError("Unexpected exception while reading capabilities: " + e);
        }
        return result;
    }
}
