package com.sap.vmc.core.monitor.vm;

/**
 * The
 * <code>ThreadConstants</code> class defines constants that are
 * used to specify thread related values like states.
 */
@Deprecated
public class ThreadConstants {
   /**
    * Integer identifier for thread state running.
    */
   public static final int RUNNING = 0;
   
   /**
    * Integer identifier for thread state runnable.
    */
   public static final int RUNNABLE = 1;
   
   /**
    * Integer identifier for thread state waiting for i/o with timeout
    */
   public static final int WAITING_FOR_IOWITH_TIMEOUT = 2;

   /**
    * Integer identifier for thread state waiting for i/o without timeout
    */
   public static final int WAITING_FOR_IO_WITHOUT_TIMEOUT = 3;

   /**
    * Integer identifier for thread state waiting for process exit with timeout
    */
   public static final int WAITING_FOR_PROCESS_EXIT_WITH_TIMEOUT = 4;

   /**
    * Integer identifier for thread state waiting for process exit without timeout
    */
   public static final int WAITING_FOR_PROCESS_EXIT_WITHOUT_TIMEOUT = 5;

   /**
    * Integer identifier for thread state waiting for lock
    */
   public static final int WAITING_FOR_LOCK = 6;

   /**
    * Integer identifier for thread state in wait with timeout
    */
   public static final int IN_WAIT_WITH_TIMEOUT = 7;

   /**
    * Integer identifier for thread state in wait without timeout
    */
   public static final int IN_WAIT_WITHOUT_TIMEOUT = 8;
   
   /**
    * Integer identifier for thread state waiting for control from another thread
    */
   public static final int WAITING_FOR_CONTROL = 9;
}
