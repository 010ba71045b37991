package com.sap.jvm.monitor.vm;

import java.util.HashMap;

/**
 * Enumeration of available trace flags.
 */
public enum VmTraceFlag {

    /**
    * <p>
    * Traces every method call.
    * </p>
    * <p>
    * Primarily used for debugging purposes and for SAP support.
    * </p>
    */
    TRACE_METHODS(1, "Traces every method call."),

    /**
     * <p>
     * Traces java exception handling.
     * </p>
     * <p>
     * For every java exception an entry on this level is created.
     * </p>
     * <p>
     * Key indicator for java programmers.
     * </p>
     */
    TRACE_EXCEPTIONS(14, "Traces java exception handling."),

    /**
     * <p>
     * Traces class loading Among other information, the chunk id, the java
     * thread id and the source location (jar file, etc.) of the class is
     * output.
     * </p>
     * <p>
     * Gives important hints for java programmers and SAP support.
     * </p>
     */
    TRACE_CLASSLOADING(18, "Traces class loading."),

    /**
     * <p>
     * Traces class loading with stacks (needs class loading trace). Just like
     * TRACE_CLASSLOADING but additionally the stack trace of the triggering
     * method is written.
     * </p>
     * <p>
     * Primarily used for debugging purposes and for SAP support.
     * </p>
     */
    TRACE_CLASSLOADING_STACKS(19, "Traces class loading with stacks (needs cass loading trace)."),

    /**
     * <p>
     * Traces class unloading.
     * </p>
     * <p>
     * Primarily used for debugging purposes and for SAP support.
     * </p>
     */
    TRACE_CLASSUNLOADING(23, "Traces class unloading."),

    /**
     * <p>
     * Traces basic operations done by the VM controls (Remote JDWP, SQLJ
     * serializer, profiler, scrambler, DONS)
     * </p>
     * <p>
     * Primarily used for debugging purposes and for SAP support.
     * </p>
     */
    TRACE_CONTROLS(32, "Traces basic operations done by the VM controls."),

    /**
     * <p>
     * Traces internals of the VM controls.
     * </p>
     * <p>
     * Primarily used for debugging purposes and for SAP support.
     * </p>
     */
    TRACE_CONTROLS_INTERNALS(33, "Traces internals of the VM controls."),

    /**
     * <p>
     * Traces the debug on demand functionality.
     * </p>
     */
    TRACE_DEBUG_ON_DEMAND(34, "Traces the debug on demand functionality."),

    /**
     * <p>
     * Traces modifications done to programs and program flow during debugging.
     * </p>
     * <p>
     * Primarily used for debugging purposes and for SAP support.
     * </p>
     */
    TRACE_DEBUG_MODIFICATIONS(35, "Traces modifications done to programs and program flow during debugging."),

    /**
     * <p>
     * Traces basic file IO (open/close).
     * </p>
     */
    TRACE_FILE_IO(39, "Traces basic file IO (open/close)."),

    /**
     * <p>
     * Traces file IO read and write.
     * </p>
     */
    TRACE_FILE_IO_READ_WRITE(40, "Traces file IO read and write."),

    /**
     * <p>
     * Trace file IO read and write and dumps the data read and written.
     * </p>
     */
    TRACE_FILE_IO_READ_WRITE_DATA(41, "Trace file IO read and write and dumps the data read and written."),

    /**
     * <p>
     * Traces basic network operations (bind, accept, listen, ...)
     * </p>
     */
    TRACE_NET(43, "Traces basic network operations (bind, accept, listen, ...)."),

    /**
     * <p>
     * Traces send and receive network operations.
     * </p>
     */
    TRACE_NET_SEND_RECV(44, "Traces send and receive network operations."),

    /**
     * <p>
     * Traces send and receive network operations and dumping the data send or
     * received.
     * </p>
     */
    TRACE_NET_SEND_RECV_DATA(45,
            "Traces send and receive network operations and dumping the data send or received."),

    /**
     * <p>
     * Traces host name lookup operations.
     * </p>
     */
    TRACE_NET_HOST_NAME_LOOKUP(46, "Traces host name lookup operations."),

    /**
     * <p>
     * Traces reverse host name lookup operations.
     * </p>
     */
    TRACE_NET_REVERSE_HOST_NAME_LOOKUP(47, "Traces reverse host name lookup operations."),

    /**
     * <p>
     * Traces the duration of reverse host name lookup operations.
     * </p>
     */
    TRACE_NET_REVERSE_HOST_NAME_LOOKUP_TIME(48,
            "Traces the duration of reverse host name lookup operations."),

    /**
     * <p>
     * Traces JDWP packets exchanged between the JDPA library and the debugger.
     * Like in plain JDWP, this includes both request & reply packets and event
     * packets (i.e. notifications).
     * </p>
     * <p>
     * Primarily used for debugging purposes and for SAP support.
     * </p>
     */
    TRACE_JDWP(49, "Traces JDWP packets exchanged between the JDPA library and the debugger."),

    /**
     * <p>
     * Traces JDWP internals.
     * </p>
     * <p>
     * Primarily used for debugging purposes and for SAP support.
     * </p>
     */
    TRACE_JDWP_INTERNALS(50, "Traces JDWP internals."),

    /**
     * <p>
     * Traces class statistics after full GCs.
     * </p>
     * <p>
     * Primarily used for debugging purposes and for SAP support.
     * </p>
     */
    TRACE_CLASS_STATISTICS(56, "Traces class statistics after full GCs."),

    /**
     * <p>
     * Traces the sampled time spent while refilling the PLABs during each
     * young generation GC.
     * </p>
     */
    TRACE_CMS_PLAB_REFILL_SAMPLING(58,
            "Traces the sampled time spent while refilling the PLABs during each young generation GC."),

    /**
     * <p>
     * Traces the CMS free list space census at each young generation garbage
     * collection.
     * </p>
     */
    TRACE_CMS_FREE_LIST_SPACE_CENSUS(59,
            "Traces the CMS free list space census at each young generation garbage collection."),

    /**
     * <p>
     * Traces the concurrent mark sweep garbage collector.
     * </p>
     * <p>
     * Primarily used for debugging purposes and for SAP support.
     * </p>
     */
    TRACE_CONC_MARK_SWEEP_GC(60, "Traces the concurrent mark sweep garbage collector"),

    /**
     * <p>
     * Traces internals of the concurrent mark sweep garbage collector.
     * </p>
     * <p>
     * Primarily used for debugging purposes and for SAP support.
     * </p>
     */
    TRACE_CONC_MARK_SWEEP_GC_INTERNALS(61, "Traces internals of the concurrent mark sweep garbage collector"),

    /**
     * <p>
     * Traces the garbage first garbage collector.
     * </p>
     * <p>
     * Primarily used for debugging purposes and for SAP support.
     * </p>
     */
    TRACE_GARBAGE_FIRST_GC(62, "Traces the garbage first garbage collector"),

    /**
     * <p>
     * Traces internals of the garbage first garbage collector.
     * </p>
     * <p>
     * Primarily used for debugging purposes and for SAP support.
     * </p>
     */
    TRACE_GARBAGE_FIRST_GC_INTERNALS(63, "Traces internals of the garbage first garbage collector"),

    /**
     * <p>
     * Traces profiling.
     * </p>
     */
    TRACE_PROFILING(64, "Traces profiling."),

    /**
     * <p>
     * Traces profiling internals.
     * </p>
     * <p>
     * Primarily used for debugging purposes and for SAP support.
     * </p>
     */
    TRACE_PROFILING_INTERNALS(65, "Traces profiling internals."),

    TRACE_MPT_BASICS(70, "Traces basics of the method parameter trace"),

    TRACE_MPT_VALUES(71, "Traces the values wirtten by the method parameter trace"),

    TRACE_MPT_INTERNALS(72, "Traces the internals of the method parameter trace"),

    TRACE_MPT_MODIFIERS(73, "Traces the modifiers of the method parameter trace"),

    TRACE_SYNC_BASICS(74, "Traces basics of the synchronization trace"),

    TRACE_IO_BASICS(75, "Traces basics of the profiling I/O trace"),

    TRACE_NETIO_BASICS(76, "Traces basics of the profiling network trace"),

    /**
     * <p>
     * Traces operations of chunked profiling files.
     * </p>
     * <p>
     * Primarily used for debugging purposes and for SAP support.
     * </p>
     */
    TRACE_CHUNKED_PROFILING_FILE(80, "Traces operations of chunked profiling files"),

    /**
     * <p>
     * Traces allocations refering to local misc.
     * </p>
     */
    TRACE_VMC_ALLOCATION_LOCAL_MISC(129, "Traces allocations referrering to local misc."),

    /**
     * <p>
     * Traces allocations referring to shared data.
     * </p>
     */
    TRACE_VMC_ALLOCATION_SHARED_DATA(132, "Traces allocations referring to shared data."),

    /**
     * <p>
     * Traces allocations referring to shared misc data.
     * </p>
     */
    TRACE_VMC_ALLOCATION_SHARED_MISC(134, "Traces allocations referring to shared misc data."),

    /**
     * <p>
     * Traces bootstrap allocations.
     * </p>
     */
    TRACE_VMC_ALLOCATION_SHARED_BOOTSTRAP(135, "Traces bootstrap allocations."),

    /**
     * <p>
     * Traces any allocation.
     * </p>
     */
    TRACE_VMC_ALLOCATION_ANY(150, "Traces any allocation."),

    /**
     * <p>
     * internal GC trace, do not use
     * </p>
     */
    TRACE_GC_ONE_LINE_EXPERIMENTAL(151, "internal GC trace, do not use"),

    /**
     * <p>
     * Traces GCs (basics)
     * </p>
     */
    TRACE_GC_STATISTICS_LEVEL_1(152, "Traces GCs (basics)"),

    /**
     * <p>
     * Traces GCS (detailed)
     * </p>
     */
    TRACE_GC_STATISTICS_LEVEL_2(153, "Traces GCS (detailed)"),

    /**
     * <p>
     * Traces Gcs (detailed + basic event information)
     * </p>
     */
    TRACE_GC_STATISTICS_LEVEL_3(154, "Traces Gcs (detailed + basic event information)"),

    /**
     * <p>
     * Traces GCs (detailed + detailed event information)
     * </p>
     */
    TRACE_GC_STATISTICS_LEVEL_4(155, "Traces GCs (detailed + detailed event information)"),

    /**
     * <p>
     * Traces GCs (detailed + basic reference handling information)
     * </p>
     */
    TRACE_GC_STATISTICS_LEVEL_5(156, "Traces GCs (detailed + basic reference handling information)"),

    /**
     * <p>
     * Traces exceptions with byte code excerpt for top frames
     * </p>
     */
    TRACE_EXCEPTIONS_WITH_BYTE_CODE(157, "Traces exceptions with byte code excerpt for top frames"),

    /**
     * <p>
     * Traces method calls and prints their parameters
     * </p>
     */
    TRACE_METHODS_WITH_PARAMETERS(158, "Traces method calls and prints their parameters"),

    /**
     * <p>
     * Traces handling of extendes stack traces
     * </p>
     */
    TRACE_EXTENDED_STACK_TRACE(159, "Traces handling of extendes stack traces"),

    /**
     * <p>
     * Traces detailed class statistics after full GCs.
     * </p>
     * <p>
     * Primarily used for debugging purposes and for SAP support.
     * </p>
     */
    TRACE_DETAILED_CLASS_STATISTICS(160, "Traces detailed class statistics after full GCs."),

    /**
     * <p>
     * Traces GCs (detailed + detailed reference handling information)
     * </p>
     */
    TRACE_GC_STATISTICS_LEVEL_6(161, "Traces GCs (detailed + detailed reference handling information)"),

    /**
     * <p>
     * Traces information about the heap manager
     * </p>
     */
    TRACE_HEAP_MANAGER(162, "Traces information about the heap manager"),

    /**
     * <p>
     * Traces internals about the heap manager
     * </p>
     */
    TRACE_HEAP_MANAGER_INTERNALS(163, "Traces internals about the heap manager"),

    /**
     * <p>
     * Traces miscellaneous OS internals
     * </p>
     */
    TRACE_OS_MISC(164, "Traces miscellaneous OS internals"),

    /**
     * Obsolete: traces miscellaneous OS internals (mmap/mprotects etc)
     */
    TRACE_OS_MMAP(165, "Obsolete: Traces miscellaneous OS internals (mmap/mprotects etc)"),

    /**
     * <p>
     * Traces miscellaneous OS internals (signal handling)
     * </p>
     */
    TRACE_OS_SIGNALS(166, "Traces miscellaneous OS internals (signal handling)"),

    /**
     * <p>
     * Traces stack trace handling in profiling
     * </p>
     */
    TRACE_PROFILING_STACK_TRACE(167, "Traces stack trace handling in profiling"),

    /**
     * <p>
     * Traces internals of stack trace handling in profiling
     * </p>
     */
    TRACE_PROFILING_STACK_TRACE_INTERNALS(168, "Traces internals of stack trace handling in profiling"),

    /**
     * <p>
     * Traces byte code utils (e.g. used for extended exception messages)
     * </p>
     */
    TRACE_BYTE_CODE_UTILS(169, "Traces byte code utils (e.g. used for extended exception messages)"),

    /**
     * <p>
     * Traces byte code utils (e.g. used for extended exception messages)
     * </p>
     */
    TRACE_BYTE_CODE_UTILS_INTERNALS(170,
            "Traces byte code utils (e.g. used for extended exception messages)"),

    TRACE_PROFILING_TIME_BASED_SAMPLING(171, "Traces time based sampling in profiling"),

    TRACE_PROFILING_TIME_BASED_SAMPLING_INTERNALS(172,
            "Traces internals of time based sampling in profiling"),

    /**
     * <p>
     * Traces internals of VM initialization
     * </p>
     */
    TRACE_VM_INIT(174, "Traces internals of VM initialization"),

    /**
     * <p>
     * Traces shared synchronization operations
     * </p>
     */
    TRACE_SHARED_SYNCHRONIZATION(175, "Traces shared synchronization operations"),

    /**
     * <p>
     * Traces resolution/loads of shared objects
     * </p>
     */
    TRACE_OS_DLL_LOAD(176, "Traces resolution/loads of shared objects"),

    /**
     * <p>
     * Traces open/close operations of zip files from Java
     * </p>
     */
    TRACE_JAVA_ZIP_OPEN_CLOSE(177, "Traces open/close operations of zip files from Java"),

    /**
     * <p>
     * Traces getEntry operations of zip files from Java
     * </p>
     */
    TRACE_JAVA_ZIP_GET_ENTRY(178, "Traces getEntry operations of zip files from Java"),

    /**
     * <p>
     * Traces JVMTI operations
     * </p>
     */
    TRACE_JVMTI(179, "Traces JVMTI operations"),

    /**
     * <p>
     * Traces JDK internals
     * </p>
     */
    TRACE_JDK_INTERNALS(180, "Traces JDK internals"),

    /**
     * internal
     */
    TRACE_MONITORING_INTERNAL(182, "Traces internals about the SAPJVM monitoring"),

    /**
     * <p>
     * Traces heart beat events
     * </p>
     */
    TRACE_HEARTBEAT(183, "Traces heart beat events"),

    /**
     * <p>
     * Traces the memory rainy day fund
     * </p>
     */
    TRACE_RAINY_DAY_FUND(184, "Traces the memory rainy day fund"),

    /**
     * <p>
     * Traces the rfetrieval of stack traces by JVMTI
     * </p>
     */
    TRACE_JVMTI_STACK_TRACE_RETRIEVAL(185, "Traces the rfetrieval of stack traces by JVMTI"),

    /**
     * <p>
     * Traces timing of the class definition
     * </p>
     */
    TRACE_CLASS_DEFINITION_TIMING(186, "Traces timing of the class definition"),

    /**
     * Traces spawning of child processes.
     */
    TRACE_SPAWN(187, "Traces spawning of child processes"),

    /**
     * Traces internals about spawning of child processes.
     */
    TRACE_SPAWN_INTERNALS(188, "Traces internals about spawning of child processes"),

    /**
     * Traces arguments for spawned child processes
     */
    TRACE_SPAWN_ARGV(189, "Traces arguments for spawned child processes"),

    /**
     * Traces environment vector for spawned child processes
     */
    TRACE_SPAWN_ENV(190, "Traces environment vector for spawned child processes"),

    /**
     * Traces details about java heap allocation
     */
    TRACE_JAVA_HEAP_ALLOCATION(191, "Traces details about java heap allocation"),
    
    /**
     * Traces more details about java heap allocation
     */
    TRACE_JAVA_HEAP_ALLOCATION_INTERNALS(192, "Traces more details about java heap allocation"),
    
    /**
     * Traces the internals of the class filters
     */
    TRACE_CLASS_FILTER_INTERNALS(193, "Traces the internals of the class filters"),
    
    /**
     * Traces the decisions concerning the GC overhead limits
     */
    TRACE_GC_OVERHEAD_LIMITS(194, "Traces the decisions concerning the GC overhead limits"),
    
    /**
     * Traces the stack tracker extensions of JDWP
     */
    TRACE_JDWP_STACK_TRACKER(195, "Traces the stack tracker extensions of JDWP"),
    
    /**
     * Traces internals of the par new garbage collector
     */
    TRACE_PAR_NEW_GC_INTERNALS(196, "Traces internals of the par new garbage collector");
    
    private final String description;
    private final int flagnumber;

    private VmTraceFlag(int flagnumber, String description) {
        this.flagnumber = flagnumber;
        this.description = description;
    }

    /**
     * Returns the description of the flag.
     *
     * @return A string describing the flag.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns the flag number.
     * <p>
     * Identical to the use in VM.<br>
     * </p>
     *
     * @return The flag number.
     */
    public final int getFlagnumber() {
        return flagnumber;
    }

    private static HashMap<Integer, VmTraceFlag> flagsByNum;

    private static synchronized HashMap<Integer, VmTraceFlag> flagsByNum() {
        if (flagsByNum == null) {
            flagsByNum = new HashMap<Integer, VmTraceFlag>();
            for (VmTraceFlag flag : VmTraceFlag.values()) {
                flagsByNum.put(flag.getFlagnumber(), flag);
            }
        }
        return flagsByNum;
    }

    /**
     * Returns the flag with the specified flag number. If the flag does not
     * exist, null will be returned.
     *
     * @param flagnumber
     *            flag number of the trace flag
     * @return The flag that matches the specified flag number. If it does not
     *         exist, null will be returned.
     */
    public static VmTraceFlag getFlagByFlagnumber(int flagnumber) {
        if (flagsByNum().containsKey(flagnumber)) {
            return flagsByNum().get(flagnumber);
        }
        return null;
    }
}
