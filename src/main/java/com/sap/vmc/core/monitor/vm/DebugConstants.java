package com.sap.vmc.core.monitor.vm;

/**
 * The
 * <code>DebugConstants</code> interface defines constants that are
 * used to specify debug related values like policies and debug state
 * values.
 */
@Deprecated
public interface DebugConstants {
   /**
    * Integer identifier for No Suspend debug policy.
    */
   public static final int SUSPEND_NONE = 0;

   /**
    * Integer identifier for Suspend All debug policy.
    */
   public static final int SUSPEND_ALL = 1;

   /**
    * Integer identifier for the number of debug suspend policies.
    */
   public static final int SUSPEND_NR_OF_POLICIES = 2;

   /**
    * Integer identifier for unknown debug state.
    */
   public static final int STATE_UNKNOWN = 0;

   /**
    * Integer identifier for debug state not active.
    */
   public static final int STATE_NOT_ACTIVE = 1;

   /**
    * Integer identifier for debug state requested.
    */
   public static final int STATE_REQUESTED = 2;

   /**
    * Integer identifier for debug state starting.
    */
   public static final int STATE_STARTING = 3;

   /**
    * Integer identifier for debug state waiting for debugger.
    */
   public static final int STATE_WAIT_FOR_DEBUGGER = 4;

   /**
    * Integer identifier for debug state debugger attached.
    */
   public static final int STATE_DEBUGGER_ATTACHED = 5;

   /**
    * Integer identifier for debug state stopping.
    */
   public static final int STATE_STOPPING = 6;

   /**
    * Integer identifier for the number of debug states.
    */
   public static final int STATE_NR_OF_STATES = 7;
}
