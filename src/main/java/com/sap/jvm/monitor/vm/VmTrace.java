package com.sap.jvm.monitor.vm;

import com.sap.jvm.monitor.MonitoringPermission;
import com.sap.jvm.util.Tracer;
import com.sap.jvm.util.TracerFactory;

import java.io.IOException;

/**
 * This class contains settings to tune the trace behavior of the SAPJVM.
 * All traces produced from the VM are always written to the loghandlers
 * of the logtype SAP.JVM.TRACE. To write traces there the supplied methods 
 * can be used or the modifier of javautil can be used to write messages
 * to the proper logger. 
 * The log handler registered (as fileHandler) is configured to write the
 * the output to jvmtrace.trc.
 * 
 * Additionally the flags used for the vm class (e.g. System.err) are supported.
 * A message printed to the System.err trace has the following conditions:
 * <ul>
 * <li>It is a message of severity error or warning (for information level please
 *     use the output of the other handlers).</li>
 * <li>It matches the flags set (if any flags of bitsets.profile are set it
 *     must match one of these, otherwise any is OK).</li>
 * </ul>
 * 
 * The following subsections contain the supported flags (on several VM releases
 * the list of trace flags might be extendes):
 * <ul>
 * <li> <code>TRACE_METHODS:</code> The MethodTracer traces every method call. 
 *      The facility is activated by setting the trace file. 
 * </li>
 * 
 * <li> <code>TRACE_EXCEPTIONS:</code> Traces java exception handling. 
 *      With this flag set, every java object instantiation and throwing of 
 *      java exception objects is traced. 
 * </li>
 * 
 * 
 * <li> <code>TRACE_CLASSLOADING:</code> Traces class loading. 
 *      Among other information, the chunk id, the java thread id and the source 
 *      location (jar file, etc.) of the class is output. </li>
 * 
 * <li> <code>TRACE_CLASSLOADING_STACKS:</code> Traces class loading with 
 *      stacks (needs cass loading trace). Just like TRACE_CLASSLOADING but 
 *      additionally the stack trace of the triggering method is written 
 *      </li>
 * 
 * <li> <code>TRACE_CLASSUNLOADING:</code> Traces class unloading.</li>
 * 
 * <li> <code>TRACE_CONTROLS:</code> Traces basic operations done by the VM 
 * controls (Remote JDWP, SQLJ serializer, profiler, scrambler, DONS) </li>
 * 
 * <li> <code>TRACE_CONTROLS_INTERNALS:</code> Traces internals of the VM 
 * controls.   

 * <li> <code>TRACE_DEBUG_ON_DEMAND:</code> Traces the debug on demand 
 * functionality. </li>
 * 
 * <li> <code>TRACE_DEBUG_MODIFICATIONS:</code> Traces modifications done to 
 * programs and program flow during debugging.</li>
 * 
 * <li> <code>TRACE_FILE_IO:</code> Traces basic file IO (open/close).</li>
 * 
 * <li> <code>TRACE_FILE_IO_READ_WRITE:</code> Traces file IO read and write.</li>
 * 
 * <li> <code>TRACE_FILE_IO_READ_WRITE_DATA:</code> Trace file IO read and write 
 * and dumps the data read and written.</li> 
 * 
 * <li> <code>TRACE_NET:</code> Traces basic network operations (bind, accept, 
 * listen, ...)</li>
 * 
 * <li> <code>TRACE_NET_SEND_RECV:</code> Traces send and receive network 
 * operations.</li>
 * 
 * <li> <code>TRACE_NET_SEND_RECV_DATA:</code> Traces send and receive network 
 * operations and dumping the data send or received.</li>
 *
 * <li> <code>TRACE_NET_HOST_NAME_LOOKUP:</code> Traces host name lookup 
 * operations.</li>
 *
 * <li> <code>TRACE_NET_REVERSE_HOST_NAME_LOOKUP:</code> 
 * Traces reverse host name lookup operations</li>
 *
 * <li> <code>TRACE_NET_REVERSE_HOST_NAME_LOOKUP_TIME:</code>
 * Traces the duration of reverse host name lookup operations</li>
 * 
 * <li> <code>TRACE_JDWP:</code> Traces JDWP packets exchanged between the JDPA library and the debugger. 
 * Like in plain JDWP, this includes both request & reply packets and event packets (i.e. notifications). </li> 
 *
 * <li> <code>TRACE_JDWP_INTERNALS:</code> Traces JDWP internals.</li>
 *
 * <li> <code>TRACE_CLASS_STATISTICS:</code> Traces class statistics after full GCs.</li>
 *
 * <li> <code>TRACE_DETAILED_CLASS_STATISTICS:</code> 
 * Traces detailed class statistics after full GCs. Here, class statistics will not be summarized 
 * by class name/classloader but instead a separate entry for each class loaded will be printed 
 * (in short- one line instead of hunderds)</li>
 * 
 * <li> <code>TRACE_CMS_PLAB_REFILL_SAMPLING:</code> Traces the sampled time spent 
 * while refilling the PLABs during each young generation GC.</li>
 * 
 * <li> <code>TRACE_CMS_FREE_LIST_SPACE_CENSUS:</code> Traces the census of the CMS free list space at each young generation garbage collection.</li>
 *                                                                               
 * <li> <code>TRACE_CONC_MARK_SWEEP_GC:</code> 
 * Traces the concurrent mark sweep garbage collector.</li>
 * 
 * <li> <code>TRACE_CONC_MARK_SWEEP_GC_INTERNALS:</code> 
 * Traces internals of the concurrent mark sweep garbage collector.</li>
 * 
 * <li> <code>TRACE_GARBAGE_FIRST_GC:</code> 
 * Traces the garbage first garbage collector.</li>
 * 
 * <li> <code>TRACE_GARBAGE_FIRST_GC_INTERNALS:</code> 
 * Traces internals of the garbage first garbage collector.</li>
 * 
 * <li> <code>TRACE_EXCEPTIONS_WITH_BYTE_CODE:</code> Traces exceptions with java byte code excerpt for top frames</li>
 * 
 * <li> <code>TRACE_METHODS_WITH_PARAMETERS:</code> Traces method calls and prints their parameters</li>
 * 
 * <li> <code>TRACE_MPT_BASICS:</code> Traces basics of the method parameter trace</li>
 * 
 * <li> <code>TRACE_MPT_VALUES:</code> Traces the values wirtten by the method parameter trace</li>
 * 
 * <li> <code>TRACE_MPT_INTERNALS:</code> Traces the internals of the method parameter trace</li>
 * 
 * <li> <code>TRACE_MPT_MODIFIERS:</code> Traces the modifiers of the method parameter trace</li>
 * 
 * <li> <code>TRACE_SYNC_BASICS:</code> Traces basics of the synchronization trace</li>
 * 
 * <li> <code>TRACE_IO_BASICS:</code> Traces basics of the profiling I/O trace</li>
 * 
 * <li> <code>TRACE_NETIO_BASICS:</code> Traces basics of the profiling network I/O trace</li> 
 *
 * <li> <code>TRACE_PROFILING:</code> Traces profiling.</li>
 * 
 * <li> <code>TRACE_PROFILING_INTERNALS:</code> Traces profiling internals.</li>
 * 
 * <li> <code>TRACE_CHUNKED_PROFILING_FILE:</code> Traces the operation of chunked profiling files.</li>
 * 
 * <li> <code>TRACE_EXTENDED_STACK_TRACE:</code> Traces the operation of extended stack traces.</li>
 * 
 * <li> <code>TRACE_VM_INIT:</code> Traces internals of VM initialization.</li>
 * 
 * <li> <code>TRACE_JVMTI:</code> Traces JVMTI operations.</li>
 * 
 * <li> <code>TRACE_MONITORING_INTERNAL:</code> Traces internals about the SAPJVM monitoring.</li>
 * 
 * <li> <code>TRACE_RAINY_DAY_FUND:</code> Traces the memory rainy day fund.</li>
 * 
 * <li> <code>TRACE_CLASS_DEFINITION_TIMING:</code> Traces timing of the class definition.</li>
 * 
 * <li> <code>TRACE_CLASS_FILTER_INTERNALS:</code> Traces the internals of the class filters.</li>
 * 
 * <li> <code>TRACE_GC_OVERHEAD_LIMITS:</code> Traces the decisions concerning the GC overhead limits.</li>
 * 
 * <li> <code>TRACE_PAR_NEW_GC_INTERNALS:</code> Traces internals of the par new garbage collector.</li>
 * 
 * <li> <code>TRACE_JAVA_HEAP_ALLOCATION:</code> Traces details about java heap allocation.</li>
 * 
 * <li> <code>TRACE_JAVA_HEAP_ALLOCATION_INTERNALS:</code> Traces more details about java heap allocation.</li>
 * 
 * <li> <code>TRACE_JDWP_STACK_TRACKER:</code> Traces the stack tracker extensions of JDWP.</li>
 * 
 * <li> <code>TRACE_JVMTI_STACK_TRACE_RETRIEVAL:</code> Traces the retrieval of stack traces by JVMTI.</li>
 * 
 * <li> <code>TRACE_HEARTBEAT:</code> Traces heart beat messages.</li>
 * 
 * <li> <code>TRACE_SPAWN:</code> Traces spawning of child processes.</li>
 * 
 * <li> <code>TRACE_SPAWN_INTERNALS:</code> Traces internals about spawning of child processes.</li>
 * 
 * <li> <code>TRACE_SPAWN_ARGV:</code> Traces arguments for spawned processes.</li>
 * 
 * <li> <code>TRACE_SPAWN_ENV:</code> Traces environment vector for spawned processes.</li>
 * 
 * <li> <code>TRACE_SHARED_SYNCHRONIZATION:</code> Traces shared synchronization operations.</li>
 * 
 * <li> <code>TRACE_PROFILING_STACK_TRACE:</code> Traces stack trace handling in profiling.</li>
 * 
 * <li> <code>TRACE_JDK_INTERNALS:</code> Traces JDK internals.</li>
 * 
 * <li> <code>TRACE_JAVA_ZIP_OPEN_CLOSE:</code> Traces open/close operations of the ZIP decompressor from Java.</li>

 * <li> <code>TRACE_JAVA_ZIP_GET_ENTRY:</code> Traces getEntry operations of the ZIP decompressor from Java.</li>
 * 
 * <li> <code>TRACE_HEAP_MANAGER:</code> Traces information about the heap manager.</li>
 * 
 * <li> <code>TRACE_HEAP_MANAGER_INTERNALS:</code> Traces internals about the heap manager.</li>
 * 
 * <li> <code>TRACE_OS_MISC:</code> Traces miscellaneous OS internals.</li>
 * 
 * <li> <code>TRACE_OS_DLL_LOAD:</code> Traces resolution/loads of shared objects.</li>
 * 
 * <li> <code>TRACE_OS_MMAP:</code> Obsolete: Traces miscellaneous OS internals (mmap/mprotects etc).</li>
 * 
 * <li> <code>TRACE_OS_SIGNALS:</code> Traces miscellaneous OS internals (signal handling).</li>
 * 
 * <li> <code>TRACE_PROFILING_STACK_TRACE_INTERNALS:</code> Traces internals of stack trace handling in profiling.</li>
 * 
 * <li> <code>TRACE_BYTE_CODE_UTILS:</code> Traces byte code utils (e.g. used for extended exception messages).</li>
 * 
 * <li> <code>TRACE_BYTE_CODE_UTILS_INTERNALS:</code> Traces byte code utils (e.g. used for extended exception messages).</li>
 * 
 * <li> <code>TRACE_PROFILING_TIME_BASED_SAMPLING:</code> Traces time based sampling in profiling.</li>
 * 
 * <li> <code>TRACE_PROFILING_TIME_BASED_SAMPLING_INTERNALS:</code> Traces internals of time based sampling in profiling.</li>
 * 
 * <li> <code>TRACE_GC_ONE_LINE_EXPERIMENTAL:</code> internal GC trace, do not use</li>
 * 
 * <li> <code>TRACE_GC_STATISTICS_LEVEL_1:</code> Traces GCs (Basics)</li>
 * 
 * <li> <code>TRACE_GC_STATISTICS_LEVEL_2:</code> Traces GCs (Detailed):<br>
 *     Level 2 of the GC statistics flags is the same as activating flags +XX:+PrintHeapAtGC 
 *     +PrintGC +PrintGCDetails +XX:+PrintGCApplicationStoppedTime +XX:+PrintGCApplicationConcurrentTime
 *     Trailing numbers of event information generated via +PrintGC and +PrintGCCetails may be different.
 * </li>
 * 
 * <li> <code>TRACE_GC_STATISTICS_LEVEL_3:</code> Traces GCs
 *         (Detailed + basic event information): Level 3 produced the same as Level
 *         2. Additionally it includes basic event information of specific GC events
 *         (sweep,compact,remark,conc reset,conc mark,conc precleaning,conc
 *         sweeps,...).</li>
 * <li> <code>TRACE_GC_STATISTICS_LEVEL_4:</code> Traces GC s (Detailed +
 *         detailed event information): Level 4 produced the same as Level 3.
 *         Additionally additional details on specific events via
 *         -XX:+PrintTCGCDetails (corresponding to: +PrintGCTimeStamps
 *         +PrintHeapAtGC +PrintGC +PrintGCDetails +PrintGCApplicationStoppedTime 
 *         +PrintGCApplicationConcurrentTime -XX:+PrintTC2GCDetails
 *         -XX:+PrintTCGCDetails -XX:+CMSDumpAtPromotionFailure -Xloggc).</li>
 * 
 *         <li> <code>TRACE_GC_STATISTICS_LEVEL_5:</code> Traces GCs (Debug
 *         level): Level 5 produced the same as Level 4. Additionally Reference
 *         Handling statistics during GC (calls to ref proc/enqueue) are output.</li>
 * 
 * <li> <code>TRACE_HEAP_MANAGER_INTERNALS:</code> Traces internals about the heap manager.</li>
 * 
 * <li> <code>TRACE_OS_MISC:</code> Traces miscellaneous OS internals.</li>
 * 
 * <li> <code>TRACE_OS_MMAP:</code> Obsolete: Traces miscellaneous OS internals (mmap/mprotects etc).</li>
 * 
 * <li> <code>TRACE_OS_DLL_LOAD:</code> Traces resolution/loads of shared objects.</li>
 * 
 * <li> <code>TRACE_VMC_ALLOCATION_LOCAL_MISC:</code> Traces allocations refering to local misc.</li>
 * 
 * <li> <code>TRACE_VMC_ALLOCATION_SHARED_DATA:</code> Traces allocations refering to shared data</li>
 * 
 * <li> <code>TRACE_VMC_ALLOCATION_SHARED_MISC:</code> Traces allocations refering to shares misc data.</li>
 * 
 * <li> <code>TRACE_VMC_ALLOCATION_SHARED_BOOTSTRAP:</code> Traces bootstrap allocations.</li>
 * 
 * <li> <code>TRACE_VMC_ALLOCATION_ANY:</code> Traces any allocation.</li>
 * </ul>
 * 
 *
 */
public class VmTrace {

    private static VmTraceDelegate delegate;

    static {
        delegate = VmTrace.Factory.getInstance();
    }

    /**
     * Default name for heap dump files. &#064;PID will be replaced by the
     * process id of the VM that created the dump (eg. java_pid698.hprof).
     * &#064;count will be replaces by the number of the GC after which the file
     * is written.
     */
    public static final String DEFAULT_HEAP_DUMP_FILENAME = "java_pid@PID_@count.hprof";

    /**
     * The implementation class name.
     */
    private static final String IMPLEMENTATION_CLASS = "com.sap.jvm.impl.monitor.vm.VmTrace$VmTraceDelegateImpl";

    /**
     * Returns the current VM trace flags.
     * 
     * @return The VMTraceFlagsSet containing all trace flags.
     */
    public static VmTraceFlagsSet getTraceFlags() {
        MonitoringPermission.checkPermission(MonitoringPermission.READ_PERMISSION);
        return delegate.getTraceFlags();
    }

    /**
     * Set the VM trace flags.
     * 
     * @param flags
     *            The VMTraceFlagsSet object which contains all flags that
     *            should be set.
     */
    public static void setTraceFlags(VmTraceFlagsSet flags) {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        delegate.setTraceFlags(flags);
    }

    /**
     * Returns the state of a single trace flag
     * 
     * @param flag
     *            flag to be returned
     * @return true if the flag is set, false otherwise
     */
    public static boolean getTraceFlag(VmTraceFlag flag) {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.getTraceFlag(flag);
    }

    /**
     * Turns on a single trace flag
     * 
     * @param flag
     *            flag to be turned on
     */
    public static void setTraceFlag(VmTraceFlag flag) {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        delegate.setTraceFlag(flag);
    }

    /**
     * Turns off a single trace flag
     * 
     * @param flag
     *            flag to be turned off
     */
    public static void clearTraceFlag(VmTraceFlag flag) {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        delegate.clearTraceFlag(flag);
    }

    /**
     * Sets a trace file with the defaults for file count and file size
     * 
     * @param filename
     *            Name of the trace file.
     * @throws IOException
     */
    public static void setTraceFile(String filename) throws IOException {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        delegate.setTraceFile(filename);
    }

    /**
     * This method will set the number and size of the trace file.<br>
     * If the file can not be created or compaction is switched off, the files
     * specified will be ignored. No cyclic trace file will be used.
     * 
     * @param filename
     *            The name of the trace file to use.
     * @param fileCount
     *            The number of files to use for cyclic tracing.
     * @param fileSize
     *            The maximum allowed file size for a trace file.<br>
     *            When the file has reached this size tracing into the next
     *            trace file of the cyclic trace file set will be started.
     * @throws IOException
     */
    public static void setTraceFile(String filename, int fileCount, int fileSize) throws IOException {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        delegate.setTraceFile(filename, fileCount, fileSize);
    }

    /**
     * Write stack Dump to default trace file (jvmtrace.trc).
     */
    public static void printStackDump() {
        printStackDump(null);
    }

    /**
     * Write stack Dump to default trace file (jvmtrace.trc).
     */
    public static void printStackDump(String info) {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        delegate.printStackDump(info);
    }

    /**
     * Print Stack Trace.
     * 
     * @param t
     *            the thread for which the stack trace is to be printed
     */
    public static void printStackTrace(Thread t) {
        printStackTrace(t, null);
    }

    /**
     * Print Stack Trace.
     * 
     * @param t
     *            the thread for which the stack trace is to be printed
     */
    public static void printStackTrace(Thread t, String info) {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        delegate.printStackTrace(t, info);
    }

    /**
     * Print Stack Trace.
     * 
     * @param threadId
     *            the thread for which the stack trace is to be printed
     */
    public static void printStackTrace(long threadId) {
        printStackTrace(threadId, null);
    }

    /**
     * Print Stack Trace.
     * 
     * @param threadId
     *            the thread for which the stack trace is to be printed
     */
    public static void printStackTrace(long threadId, String info) {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        delegate.printStackTrace(threadId, info);
    }

    /**
     * Get Stack Trace.
     * 
     * @param threadId
     *            the thread id for which the stack trace is to be returned
     * @return the stack trace of the specified thread as string
     */
    public static String getStackTrace(long threadId) {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.getStackTrace(threadId);
    }

    /**
     * Get Stack Trace.
     * 
     * @param t
     *            the thread
     * @return the stack trace of the specified thread as string
     */
    public static String getStackTrace(Thread t) {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.getStackTrace(t);
    }

    /**
     * Write stack and heap dump to default trace file (jvmtrace.trc).
     */
    public static void printStackDumpAndHeapDump() {
        printStackDumpAndHeapDump(null, null);
    }

    /**
     * Write stack and heap dump to default trace file (jvmtrace.trc).
     */
    public static void printStackDumpAndHeapDump(String stackInfo, String heapInfo) {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        delegate.printStackDumpAndHeapDump(stackInfo, heapInfo);
    }

    /**
     * Dump heap to file.
     * 
     * @param filename
     *            name of the file where to store the heap dump
     * @param doFullGc
     *            if true, a full garbage collection will be forced before.
     */
    public static void dumpHeap(String filename, boolean doFullGc) {
        dumpHeap(filename, doFullGc, null);
    }

    /**
     * Dump heap to file.
     * 
     * @param filename
     *            name of the file where to store the heap dump
     * @param doFullGc
     *            if true, a full garbage collection will be forced before.
     */
    public static void dumpHeap(String filename, boolean doFullGc, String info) {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        delegate.dumpHeap(filename, doFullGc, info);
    }

    /**
     * Dump heap including allocation statistic (dhial) to file.
     * 
     * @param filename
     *            name of the file where to store the heap dump
     * @param doFullGc
     *            if true, a full garbage collection will be forced before.
     * @param info
     *            Optional information of dump
     */
    public static void dumpHeapIncludingAllocationStatistic(String filename, boolean doFullGc, String info) {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        delegate.dumpHeapIncludingAllocationStatistic(filename, doFullGc, info);
    }

    /**
     * Get heap dump information.
     * 
     * @param filename
     *            name of the file where dump is stored
     * 
     * @return heap dump information
     */
    public static String getHeapDumpInformation(String filename) {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        return delegate.getHeapDumpInformation(filename);
    }

    /**
     * Force an incremental GC.
     */
    public static void forceGc() {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        delegate.forceGc();
    }

    /**
     * Force a full GC.
     */
    public static void forceMaxGc() {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        delegate.forceMaxGc();
    }

    /**
     * Dump GC History. The VM stores information about the last gcs. If
     * dumping is requested the history will be output with additional details
     * to the default trace file.
     */
    public static void dumpGcHistory() {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        delegate.dumpGcHistory();
    }

    /**
     * Dump Class Statistic. The VM stores information about the loaded classes
     * in memory. The dump contains a sample of the classes. To request the
     * complete information of all classes the flag
     * VmTraceFlag.TRACE_CLASS_STATISTICS must be set (this also creates every
     * garbage collection a trace entry). Additionally it will be printed after a
     * full GC.
     */
    public static void dumpClassStatistic() {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        delegate.dumpClassStatistic();
    }

    /**
     * Dump a detailed Class Statistic. The VM stores information about the
     * loaded classes in memory. The dump contains a sample of the classes,
     * including a live size and count.
     */
    public static void dumpDetailedClassStatistic() {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        delegate.dumpDetailedClassStatistic();
    }

    /**
     * Dump the DLL information.
     */
    public static void dumpDllInformation() {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        delegate.dumpDllInformation();
    }

    /**
     * Trace a message into the SAPJVM trace.
     * 
     * @param cls
     *            Message class of the message (one of VmTraceMessageClass.*)
     * @param flag
     *            Associated flag
     * @param text
     *            Message text
     */
    public static void trace(VmTraceMessageClass cls, VmTraceFlag flag, String text) {
        MonitoringPermission.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);
        delegate.trace(cls, flag, text);
    }

    protected static interface VmTraceDelegate {
        /**
         * Returns the current VM trace flags.
         * 
         * @return The VMTraceFlagsSet containing all trace flags.
         */
        VmTraceFlagsSet getTraceFlags();

        /**
         * Set the VM trace flags.
         * 
         * @param flags
         *            The VMTraceFlagsSet object which contains all flags that
         *            should be set.
         */
        void setTraceFlags(VmTraceFlagsSet flags);

        /**
         * Write stack Dump to default trace file (jvmtrace.trc).
         */
        void printStackDump(String info);

        /**
         * Print Stack Trace.
         * 
         * @param t
         *            the thread for which the stack trace is to be printed
         */
        void printStackTrace(Thread t, String info);

        /**
         * Print Stack Trace.
         * 
         * @param threadId
         *            the thread for which the stack trace is to be printed
         */
        void printStackTrace(long threadId, String info);

        /**
         * Get Stack Trace.
         * 
         * @param t
         *            the thread
         * @return the stack trace of the specified thread as string
         */
        String getStackTrace(Thread t);

        /**
         * Get Stack Trace.
         * 
         * @param threadId
         *            the thread id for which the stack trace is to be returned
         * @return the stack trace of the specified thread as string
         */
        String getStackTrace(long threadId);

        /**
         * Write stack and heap dump to default trace file (jvmtrace.trc).
         */
        void printStackDumpAndHeapDump(String stackInfo, String heapInfo);

        /**
         * Dump heap to file.
         * 
         * @param filename
         *            name of the file where to store the heap dump
         * @param doFullGc
         *            if true, a full garbage collection will be forced before.
         * @param info
         *            Optional information of dump
         */
        void dumpHeap(String filename, boolean doFullGc, String info);

        /**
         * Dump heap including allocation statistic (dhial) to file.
         * 
         * @param filename
         *            name of the file where to store the heap dump
         * @param doFullGc
         *            if true, a full garbage collection will be forced before.
         * @param info
         *            Optional information of dump
         */
        void dumpHeapIncludingAllocationStatistic(String filename, boolean doFullGc, String info);

        /**
         * Get heap dump information.
         * 
         * @param filename
         *            name of the file where dump is stored
         * 
         * @return heap dump information
         */
        String getHeapDumpInformation(String filename);

        /**
         * Force an incremental GC.
         */
        void forceGc();

        /**
         * Force a full GC.
         */
        void forceMaxGc();

        /**
         * Dump GC History. The VM stores information about the last gcs. If
         * dumping is requested the history will be output with additional
         * details to the default trace file.
         */
        void dumpGcHistory();

        /**
         * Dump Class Statistic. The VM stores information about the loaded
         * classes in memory. The dump contains a sample of the classes. To
         * request the complete information of all classes the flag
         * VmTraceFlag.TRACE_CLASS_STATISTICS must be set (this also creates
         * every garbage collection a trace entry). Additionally it will be
         * printed after a full GC.
         */
        void dumpClassStatistic();

        /**
         * Dump a detailed Class Statistic. The VM stores information about the
         * loaded classes in memory. The dump contains a sample of the classes,
         * including a live size and count.
         */
        void dumpDetailedClassStatistic();

        /**
         * Returns the state of a single trace flag
         * 
         * @param flag
         *            flag to be returned
         * @return true if the flag is set, false otherwise
         */
        boolean getTraceFlag(VmTraceFlag flag);

        /**
         * Turns on a single trace flag
         * 
         * @param flag
         *            flag to be turned on
         */
        void setTraceFlag(VmTraceFlag flag);

        /**
         * Turns off a single trace flag
         * 
         * @param flag
         *            flag to be turned off
         */
        void clearTraceFlag(VmTraceFlag flag);

        /**
         * Dump the DLL information.
         */
        void dumpDllInformation();

        /**
         * Trace a message into the SAPJVM trace.
         * 
         * @param cls
         *            Message class of the message (one of VmTraceMessageClass.*)
         * @param flag
         *            Associated flag
         * @param text
         *            Message text
         */
        void trace(VmTraceMessageClass cls, VmTraceFlag flag, String text);

        /**
         * Sets a trace file with the defaults for file count and file size
         * 
         * @param filename
         *            Name of the trace file.
         * @throws IOException
         */
        void setTraceFile(String filename) throws IOException;

        /**
         * This method will set the number and size of the trace file.<br>
         * If the file can not be created or compaction is switched off, the
         * files specified will be ignored. No cyclic trace file will be used.
         * 
         * @param filename
         *            The name of the trace file to use.
         * @param fileCount
         *            The number of files to use for cyclic tracing.
         * @param fileSize
         *            The maximum allowed file size for a trace file.<br>
         *            When the file has reached this size tracing into the next
         *            trace file of the cyclic trace file set will be started.
         * @throws IOException
         */
        void setTraceFile(String filename, int fileCount, int fileSize) throws IOException;
    }

    /**
     * Loads the implementation class reflectively; returns null if it cannot
     * be loaded.
     */
    static class Factory {
        static VmTraceDelegate getInstance() {
            try {
                Class clazz = Class.forName(IMPLEMENTATION_CLASS);
                return (VmTraceDelegate) clazz.newInstance();
            } catch (ClassNotFoundException ex) {
                Tracer tracer = TracerFactory.getTracer(VmTrace.class);
                tracer.error("Cannot find the implementation class", ex);
            } catch (InstantiationException ex) {
                Tracer tracer = TracerFactory.getTracer(VmTrace.class);
                tracer.error("Cannot instantiate the implementation class", ex);
            } catch (IllegalAccessException ex) {
                Tracer tracer = TracerFactory.getTracer(VmTrace.class);
                tracer.error("Cannot access the implementation class", ex);
            }
            return null;
        }
    }
}
