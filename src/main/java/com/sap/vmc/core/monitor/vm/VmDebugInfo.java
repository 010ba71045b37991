package com.sap.vmc.core.monitor.vm;

/**
 * The interface <code>VmDebugInfo</code> is implemented by classes that
 * represent virtual machine's information relevant for debugging.
 */
@Deprecated
public interface VmDebugInfo {
   /**
    * Returns whether the debug on demand is supported.
    *
    * @return <code>true</code> if the debug on demand is supported,
    * 		   <code>false</code> if not
    */
   public boolean isDebugOnDemandSupported();

   /**
    * Returns the default debug port range set in the configuration.
    *
    * @return The default debug port range set in the configuration.
    */
   public PortRange getDefaultDebugPortRange();

   /**
    * Returns the state of the debug.
    *
    * @return the state of the debug
    */
   public int getDebugState();

   /**
    * Returns the debug port which has been established.
    *
    * @return the debug port which has been established
    */
   public int getDebugPort();

   /**
    * Returns whether debugging is attached.
    *
    * @return <code>true</code> if the appl debugging is attached,
    * 		   <code>false</code> if not
    */
   public boolean getApplDebuggingFlag();
}
