package com.sap.vmc.core.monitor.vm;

/**
 * The
 * <code>SuspendPolicyConstants</code> class defines constants that are
 * used to specify debug suspend policy values.
 */
@Deprecated
class SuspendPolicyConstants {
   /**
    * Integer identifier for No Suspend debug policy.
    */
   public static final int SUSPEND_NONE = 0;

   /**
    * Integer identifier for Suspend All debug policy.
    */
   public static final int SUSPEND_ALL = 1;

   /**
    * Integer identifier for the number of debug policies.
    */
   public static final int SUSPEND_NR_OF_POLICIES = 2;
}
