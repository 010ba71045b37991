package com.sap.vmc.core.monitor.vm;

/**
 * The
 * <code>DebugStateConstants</code> class defines constants that are
 * used to specify debug related state values.
 */
@Deprecated
class DebugStateConstants {
   /**
    * Integer identifier for unknown debug state.
    */
   public static final int STATE_UNKNOWN = 0;

   /**
    * Integer identifer for debug state not active.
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
