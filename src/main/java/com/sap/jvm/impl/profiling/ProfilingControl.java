package com.sap.jvm.impl.profiling;

import com.sap.jvm.impl.WithSAPJVMAddons;
import com.sap.jvm.monitor.MonitoringPermission;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.AbstractQueuedSynchronizer;

import sun.misc.Unsafe;

/**
 * <p>The ProfilingControl allows the starting of a profiling run ({@code PlugInType.JVMTI})
 * and sending additional command data to that run.
 * The JVMTI modules are responsible to trace the running threads/methods.
 *</p>
 *<p> 
 * So called extension commands can be send using the profiling module api
 * via the {@link #sendCommand(byte[], int, int) sendCommand()} method.
 * These commands can be intercepted inside the native part of the JVMTI module.
 *</p>
 */
public class ProfilingControl extends WithSAPJVMAddons {    
    /**
     * List of all created ProfilingControl objects for this JVM.
     */
    private static List<ProfilingControl> controls = 
            new ArrayList<ProfilingControl>();
    
    /**
     * This native pointer is used to stop a profiling run
     * and to send commands to the profiling module.
     * If the pointer is zero it is not valid.
     */
    private long profilingControlPtr = 0;
    
    /**
     * The {@link Unsafe} object used to access memory directly.
     */
    private static final Unsafe unsafe =
            Unsafe.getUnsafe();

    
    /**
     * The memory address holding the flag indicating
     * whether tracing of synchronization operations is enabled.
     */
    private static final long synchronizationFlagAddr =
            getSynchronizationFlagAddr0();
                   
    /**
     * <p>The constructor builds up the shared memory definition and registers
     * the JVMTI module {@code PlugInType.JVMTI}. All profiling
     * data are transferred via the defined shared memory region. 
     * </p>
     * <p>Setting fileNamePrefix to null we use the default value set by the module.
     *</p>
     * 
     * The shared memory region will be destroyed as soon as the profiling run gets 
     * stopped or the VM terminates.
     * 
     * @param fileNamePrefix
     *     This prefix is used by the profiling module as file name prefix 
     *     for output files. Using the extension command EventBufferSpool a more
     *     specific name can be set afterwards. 
     * @param eventBufferSize 
     *     buffer size (= max event size) for each thread used for the profiling run.
     * @param mappingBufferSize
     *     constant buffer size used for the mapping to symbolic information.
     *     
     * @throws SecurityException
     *     if the caller was not granted the execute
     *     permission for setting up monitoring settings.
     * @throws IllegalStateException
     *     if there is already a JVMTI module attached at the virtual machine.
     *              
     */
    public ProfilingControl(
            String fileNamePrefix, int eventBufferSize, int mappingBufferSize) {
        
        // The permission is checked before start0, so an unpermitted caller never creates a native
        // run or shared memory region.
        checkExecutePermission();
        
        // If start0 throws, for example because a JVMTI module is already attached, the object is
        // never added to the list. The list therefore only holds objects whose run was started.
        profilingControlPtr = start0(
                fileNamePrefix, eventBufferSize, mappingBufferSize);
        
        // The list has its own lock. stop() takes this object's lock and then the list's, while
        // stopAllProfilingRuns never holds both at once, so the two cannot deadlock each other.
        synchronized (controls) {
            controls.add(this);
        }
    }
    
    /**
     * Sends the byte array {@code command[offset, ... , offset + length -1 ]} as command 
     * data to the profiling module. If command is null, an exception will be thrown. 
     *          
     * @param command
     *      the byte array holding the command to send.
     * @param offset 
     *      the offset argument specifies the start point in the byte array is the command byte index. 
     * @param length 
     *      the length argument specifies the byte length of the command data in the byte array.
     * 
     * @throws IllegalStateException
     *     if there is no native part of the {@code PlugInType.JVMTI} module,
     *     which received the command.
     *     Note that in this situation the {@code ProfilingControl} object becomes invalid,
     *     therefore it cannot be used for further commands.
     * @throws NullPointerException
     *     if command is {@code null}
     * @throws IndexOutOfBoundsException
     *      if any of the checks of {@code 0 <= offset} and {@code offset + length <= command.length} 
     *      is violated.
     * 
     * @see ProfilingControl#isValid()
     */
    public synchronized void sendCommand(byte[] command, int offset, int length) {
        
        // A false result marks the run as gone. The pointer is zeroed under this object's lock, so
        // later sends pass 0, stop() skips stop0, and isValid() reports false from then on.
        if (!sendCommand0(profilingControlPtr, command, offset, length)) {
            // If the profilingControlPtr is invalid, i.e. the 
            // module has been unregistered in the meantime,
            // the ProfilingControl object becomes invalid.
            // It will be never set to valid again.
            
            profilingControlPtr = 0;
        }
    }
    
    /**
     * Returns the state of the ProfilingControl.
     * 
     * The ProfilingControl object is invalid if the JVMTI
     * module has been detached from the virtual machine.
     * In that case the object can't be used for profiling any more.
     * 
     * @return
     *     {@code true}  - if the ProfilingControl object is  valid<br>
     *     {@code false} - otherwise
     */
    public synchronized boolean isValid() {
        // Zero is the only value that marks the object as invalid. Any nonzero pointer counts as
        // valid.
        if (profilingControlPtr == 0) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * <p>Stops a profiling run ({@code PlugInType.JVMTI}) immediately.
     * The JVMTI module is unregistered from the JVM
     * and the shared memory region will be removed. If there is no
     * active profiling run there is nothing to do and this call is ignored.
     * </p>
     */
    public synchronized void stop() {
        // This guard makes stop() idempotent. A second call, a call after stopAllProfilingRuns, or
        // a call after a failed send leaves stop0 unused.
        if (profilingControlPtr != 0) {
            // Only stop the JVMTI module if it has not been previously
            // unregistered.
            
            stop0(profilingControlPtr);
            // The pointer is cleared before the lock is released, so no other synchronized call
            // can use a pointer that has already been stopped.
            profilingControlPtr = 0;
            
            synchronized(controls) {
                controls.remove(this);
            }
        }
    }
    
    /**
     * When collected, this releases a run that is still active through the same idempotent path as
     * an explicit stop.
     */
    protected void finalize() throws Throwable {
        stop();
    }
    
    /**
     * Stops all profiling runs that have been started using 
     * ProfilingControl objects.
     */
    public static void stopAllProfilingRuns() {
        // This uses the same execute permission as the constructor, since it stops runs created by
        // other callers.
        checkExecutePermission();
        
        // The list is copied and cleared under its lock, and the runs are stopped after the lock
        // is released. The native stop calls therefore never run while the list lock is held, and
        // stop() cannot block on the list while holding an object lock.
        List<ProfilingControl> toStop;
        synchronized(controls) {
            toStop = new ArrayList<ProfilingControl>(controls);
            controls.clear();
        }
        
        for (ProfilingControl profilingControl : toStop) {
            // The object lock makes this check-and-clear atomic with stop() and sendCommand(), so
            // each native pointer is passed to stop0 at most once even when both paths run
            // together.
            synchronized(profilingControl) {
                if (profilingControl.profilingControlPtr != 0) {
                    // The result of stop0 is ignored. The pointer is zeroed whether or not a
                    // module was still registered.
                    stop0(profilingControl.profilingControlPtr);
                    profilingControl.profilingControlPtr = 0;
                }
            }
        }
    }
    
    
    /**
     * Returns whether the JVM is running in a mode, where detailed tracing
     * of monitor and reentrant lock operations is performed.
     * 
     * @return {@code true} if operation tracing is enabled
     */
    public static boolean isSynchronizationTraceEnabled() {
        // Address 0 means tracing is disabled in general, so the byte is never read at address 0.
        // The flag byte is read on each call and is not cached in a field.
        return synchronizationFlagAddr != 0
                && unsafe.getByte(synchronizationFlagAddr) != 0;
    }
    
    /**
     * When the JVM runs in a (debug) mode that traces synchronization
     * operations, modules of type {@code PlugInType.JVMTI} can be
     * notified about an unlock operation for a java.util.concurrent
     * reentrant lock. Such an operation is not traced in any other way.
     * 
     * @param sync The synchronizer of the reentrant lock
     */
    public static void notifyReentrantLockUnlock(AbstractQueuedSynchronizer sync) {
        // Unlock notifications require the execute permission, the same as starting a run.
        checkExecutePermission();
        
        notifyReentrantLockUnlock0(sync);
    }
    
    private static native void notifyReentrantLockUnlock0(AbstractQueuedSynchronizer lock);
    
    /**
     * <p> Starts a profiling run ({@code PlugInType.JVMTI})
     * and registers the JVMTI module.
     * </p>
     * Builds up the shared memory definition and registers
     * the JVMTI module {@code PlugInType.JVMTI}. All profiling
     * data are transferred via the defined shared memory region. 
     * 
     * Setting filePrefix to null we use the default value set by the module.
     * 
     * The shared memory region will be destroyed as soon as the profiling run gets 
     * stopped or the VM terminates.
     *
     *
     * @param filePrefix
     *     This prefix is used by the profiling module as file name prefix 
     *     for output files. Using the extension command EventBufferSpool a more
     *     specific name can be set afterwards. 
     * @param eventBufferSize 
     *     buffer size (= max event size) for each thread used for the profiling run.
     * @param mappingBufferSize
     *     constant buffer size used for the mapping to symbolic information.
     *     
     * @return A {@code long} representing the native pointer holding the profiling
     *     session state on native level.
     *     
     * @throws IllegalStateException
     *     if there is already a JVMTI module attached at the virtual machine.
     *              
     *              
     */
    private static native long start0(
            String filePrefix, int eventBufferSize, int mappingBufferSize);

    /**
     * <p>Stops a profiling run ({@code PlugInType.JVMTI}) immediately.
     * The JVMTI module is unregistered from the JVM
     * and the shared memory region will be removed. If there is no
     * active profiling run there is nothing to do and this call is ignored.
     * </p>
     * 
     * @return {@code true} if the de-registration of the JVMTI
     *     module was successful.<br>
     *     {@code false} there is no JVMTI module registered. If this is true nothing has to be done.
     */
    private static native boolean stop0(long profilingControlPtr);

    /**
     * Handles the {@link ProfilingControl#sendCommand(byte[], int, int)} calls.
     * The commandOff specifies the start point in the byte array is the command byte index. 
     * The argument commandLen specifies the byte length of the command data.
     *
     *
     * @param commandOff the start point in the byte array is the command byte index.
     * @param commandLen the byte length of the command data.
     *                   
     * @return {@code true} if we send the command data successful through the
     *     shared memory region.<br>
     *     {@code false} otherwise.
     *          
     * @throws IllegalStateException 
     *     if there is no JVMTI module attached at the VM in order to pick up the commands.
     * @throws IndexOutOfBoundsException 
     *     if any of the checks of {@code 0 <= commandOff} and 
     *     {@code commandOff + commandLen <= commands.length} 
     *     is violated.
     * 
     * @throws NullPointerException 
     *     if {@code commandData} is {@code null}
     */
    private static native boolean sendCommand0(
        long profilingControlPtr, byte[] commandData, int commandOff, int commandLen);
    
    /**
     * Returns a pointer to the memory location that this profiling module
     * uses to indicate whether operation tracing is enabled, or 0,
     * if tracing is disabled generally.
     */
    private static native long getSynchronizationFlagAddr0();
    
    /**
    * Checks whether the monitoring permission {@code READ_PERMISSION} has been
    * granted to the current code source.
    * @throws SecurityException if the permission is not granted.
    * @see MonitoringPermission#READ_PERMISSION
    */
    private static final void checkReadPermission() {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
    }

    /**
    * Checks whether the monitoring permission {@code EXECUTE_PERMISSION} has been
    * granted to the current code source.
    * @throws SecurityException if the permission is not granted.
    * @see MonitoringPermission#EXECUTE_PERMISSION
    */
    private static final void checkExecutePermission() {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
    }


}
