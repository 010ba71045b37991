package com.sap.jvm;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;

/**
 *  Provides access to the SAPJVM extensions and tools extensions
 *  through the VM natives.
 */
public final class Bootstrap
{
    /**
     * Check whether Extensions are available.
     * 
     * @return true if the VM reports a path for the Extensions jar
     */
    public static boolean areExtensionsAvailable()
    {
        return getExtensionsJarPath() != null;
    }
    
    /**
     * Check whether Tools Extensions are available.
     * 
     * @return true if
     * - Extensions are available (see areExtensionsAvailable) AND
     * - the VM reports a path for the Tools Extensions jar
     */
    public static boolean areToolsExtensionsAvailable()
    {
        return areExtensionsAvailable() && (getToolsExtensionsJarPath() != null);
    }
        
    /**
     * @return true if the extensions have been enabled
     */
    public static boolean enableExtensions()
    {
        return VmNatives.enableExtensions();
    }
    
    /**
     * Enables the extensions first; the tools extensions are only enabled
     * if that succeeded.
     * 
     * @return true if actually enabled.
     */
    public static boolean enableToolsExtensions()
    {
        if (!enableExtensions())
        {
            return false;
        }
        return VmNatives.enableToolsExtensions();
    }
    
    public static String getExtensionsJarPath()
    {
        return VmNatives.getExtensionsJarPath();
    }
    
    public static String getToolsExtensionsJarPath()
    {
        return VmNatives.getToolsExtensionsJarPath();
    }
}
