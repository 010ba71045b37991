package com.sap.jvm.monitor.vm;

/**
 * Instances represents the supported operation (command) identified by the
 * value of the 'print_cmd' system property. The 'print_cmd' value is the
 * conjunction of the operation id and the arguments, joined by underscores (policy is 
 * not necessarily the same for all VM families).
 * 
 * 'print_cmd=&lt;operationid&gt;_args&gt;'
 * 
 */
public enum MonitorOperation {

	/** Check whether an operation is supported. */
    HAS_OPERATION("hasoperation","has_operation",1),

    /** Operation requesting the thread dump and VM internal state. */
    GET_STACK_TRACE("stacktrace","thread_dump",0),
	
	/** Displays class histograms of all Java classes and arrays used by the
	 *  running Java application.
	 */
	GET_CLASS_STATISTIC("classstatistic","dump_class_statistic",1),
	
	/** Displays statistics about the JIT code cache and the code blobs kept in
	 *  it.
	 */
	GET_CODE_BLOBS("codeblobs","dump_codeblobs",2),
	
	/** For native errors (Segmentation faults, bus errors, ...). Call an
	 *  external script that displays system information related to error type
	 *  (error_file). Script name (list) is in the
	 *  com.sap.jvm.error.scripts system property, default is sysinfo.
	 */
	GET_HS_ERROR_INFO("errorinfo","dump_hs_error_info",0),
	
	/** Displays information the loaded DLLs and their entry address. */
	GET_DLL_INFO("dllinfo","dump_dll_info",0),
	
	/** Displays the JVM symbol tabl */
	GET_SYMBOL_INFO("symbolinfo","dump_symbol_info",1),
	
	/** Displays GC history. */
	GET_GC_HISTORY("gchistory","dump_gc_history",0),
	
	/** Displays JavaSDT/BEE Flightrecorder content. Same format as
	 * hs_jfr.log, all result is stored in a temporary file that can be
	 * checked via Monitor File API 
	 */
	GET_FLIGHT_RECORDER("flightrecorder","dump_flight_recorder",1),
	
	/** Retrieves the complete GC history. The GC history is kept internally
	 *  in a circular buffer. The whole content (about 100 records) is saved
	 *  into a new file. The file name is gc_history_hs_pid<pid>.log, and the
	 *  location is the same as for hs_err_pid<pid>.log.
	 */
	RETRIEVE_COMPLETE_GC_HISTORY("gchistoryfile","retrieve_gc_history",0),
	
	/** Displays Method Information.
	 * Arg 1: Method name
	 * Arg 2: Code address
	 */
	GET_METHOD_INFO("methodinfo","get_methodinfo",2),
	
	/**
	 * Arg 1: Code address of compiled method to deoptimize.
	 */
	DEOPTIMIZE_METHOD("deoptimize","deoptimize_method",1),
	
	/** Performs unconditional deoptimization of all compiled methods. If
	 *  code block(s) is currently executing, it keeps it untill return, 
	 *  stack cleanup, etc.
	 */
	DEOPTIMIZE_ALL("deoptimizeall","deoptimize_all",0),
	
	/** Causes the command file to be reread. */
	REREAD_COMMAND_FILE("rereadcmndfile","reread_cmd_file",0),
	
	/** Forces the compilation of an interpreted method that is currently
	 *  executing.
	 *  Arg 1: Holder class name
	 *  Arg 2: Method name
	 */
	FORCE_OSR_COMPILE("forceosrcompile","force_osr_compile",2),
	
	/** Forces the JIT to compile a dedicated method, independent of the
	 *  hot cound.
	 *  Arg 1: Holder class name
	 *  Arg 2: Method name
	 */
	FORCE_COMPILE("forcecompile","force_compile",2),
	
	/** Prints statistic information about malloc() (on Windows HeapAlloc()
	 * /HeapRealloc()). 
	 *  Argument specifies verbosity (0 - 50, default = 0)
	 */
	GET_ARENASTAT("arenastat","arenastat",1),
	
	/** Prints statistic information about malloc() (on Windows HeapAlloc()
	 * calloc() and HeapRealloc()). 
	 */
	GET_MALLOCSTAT("mallocstat","print_malloc_statistics",0),
	
	/** Print statistic information about malloc() (on Windows HeapAlloc()), 
	 *  including malloc statistics internals.
	 */
	GET_MALLOCSTAT_INTERNALS("mallocstat_int","print_malloc_statistics_internals",0),
	
	/** Starts monitoring malloc() (on Windows HeapAlloc()/HeapRealloc())
	 * size distribution. This command causes the VM to maintain a histogram about malloc 
	 * allocation size.
	 */
	MALLOCSTAT_STARTCAP("mallocstatstart","mallocstat_startcap",1),
	
	/** Stops malloc histogram capturing. This command causes the VM to deallocate
	 * all memory allocated previously by "mallocstatstart" command.
	 */
	MALLOCSTAT_STOPCAP("mallocstatstop","mallocstat_stopcap",0),
	
	/** Resets malloc histogram capturing. Works only if malloc histogram capturing was 
	 * previously with "mallocstatstart" command.
	 */
	MALLOCSTAT_RESET("mallocstatreset","mallocstat_reset",0),
	
	/** Prints current signal handlers */
	GET_SIGNAL_HANDLERS("prtsighdl","print_signal_handlers",0),
	
	/** Prints system properties. This command replaces the
	 *  dump_system_properties command ('VM internal state', part A of
	 *  stack_trace command).
	 */
	GET_SYSTEM_PROPERTIES("getsysprops","get_system_properties",0),
	/** Prints system information. This command obtains the system
	 *  information based on the 'strategy' passed.
	 *  Arg 1: Strategy, default is 0 or InfoCollectionStrategy.STRATEGY_ALL_FALLBACK_SELF2DISK
	 *      Strategy 0 - 5
	 */
	GET_SYSTEM_INFORMATION("systeminfo","print_system_info",1),
	
	/** Prints malloc memory histogram */
	GET_MEMHIST("memhist","memhist",0),
	
	/** Prints JIT information. This command is just a more structured version of the code_blobs
	 * command.
	 * Argument 1: Class name (regular expression), a plus sign causes printing of all
	 *             classes with nmethods.
	 * Argument 2: Function name (regular expression).
	 * Argument 3: The scope of the printout (that is which nmenthod sections are printed).
	 */
	GET_JIT_INFO("jitinfo","jitinfo",3);
	
	private final String operationID;
	private final String operationFunc;
    private final int numArguments;

	private MonitorOperation(final String id, final String func, final int numArgs) {
		this.operationID = id;
		this.operationFunc= func;
        this.numArguments = numArgs;
	}

	public final String getOperationID() {
		return operationID;
	}
	
	public final String getOperationFunction() {
		return operationFunc;
	}
	
    /**
	 * Returns the exact number of arguments required for the operation.
     * There may not be more than that number of arguments.
	 * 
	 * @return Exact number of arguments.
	 */
	public int getNumArguments() {
        return numArguments;
	}
	
}
