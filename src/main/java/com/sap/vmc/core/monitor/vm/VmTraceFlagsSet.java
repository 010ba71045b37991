/*
 * Keeps a per-instance set of on/off trace flags, indexed by integer flag number. The valid
 * numbers and their names are found once, at class load, by reflecting over the int constants
 * whose names start with TRACE_. A static initializer builds lookup tables sized to the largest
 * constant. Instance methods check each flag against those tables before reading or writing their
 * own boolean array. Flag descriptions are not held here: they come from a delegate that a nested
 * factory loads by class name during static initialization.
 */
package com.sap.vmc.core.monitor.vm;

import com.sap.vmc.core.FactoryBase;
import com.sap.vmc.core.Tracer;
import com.sap.vmc.core.TracerFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Container for a set of the old VM trace flags.
 * 
 * @deprecated This API is deprecated
 */
@Deprecated
public class VmTraceFlagsSet {

	/**
	 * Loaded reflectively by Factory.getInstance, so this class has no compile-time reference to
	 * the implementation.
	 */
	private final static String IMPLEMENTATION_CLASS = "com.sap.vmc.core.impl.sapjvm.monitor.vm.VmTraceFlagsSet$VmTraceFlagsSetDelegateImpl";

	// the trace flags
	public static final int TRACE_METHODS = 1;
	/**
	 * Flag numbers are sparse. Numbers not declared here, such as 2 through 13, stay false in
	 * isValidFlag and are rejected as invalid.
	 */
	public static final int TRACE_EXCEPTIONS = 14;
	public static final int TRACE_CLASSLOADING = 18;
	public static final int TRACE_CLASSUNLOADING = 23;
	public static final int TRACE_CONTROLS = 32;
	public static final int TRACE_CONTROLS_INTERNALS = 33;
	public static final int TRACE_DEBUG_ON_DEMAND = 34;
	public static final int TRACE_FILE_IO = 39;
	public static final int TRACE_FILE_IO_READ_WRITE = 40;
	public static final int TRACE_FILE_IO_READ_WRITE_DATA = 41;
	public static final int TRACE_FILE_IO_INTERNALS = 42;
	public static final int TRACE_JDWP = 49;
	public static final int TRACE_CLASS_STATISTICS = 56;
	public static final int TRACE_SHARED_CLOSURES = 62;
	public static final int TRACE_SHARED_CLOSURES_INTERNALS = 63;
	public static final int TRACE_PROFILING = 64;
	public static final int TRACE_PROFILING_INTERNALS = 65;
	public static final int TRACE_SHAREABILITY = 70;
	public static final int TRACE_SHAREABILITY_INTERNALS = 71;
	public static final int TRACE_SHARED_CLASSES = 128;
	public static final int TRACE_VMC_ALLOCATION_LOCAL_MISC = 129;
	public static final int TRACE_VMC_ALLOCATION_SHARED_CLASSES = 130;
	public static final int TRACE_VMC_ALLOCATION_SHARED_EQUI_CLASSES = 131;
	public static final int TRACE_VMC_ALLOCATION_SHARED_DATA = 132;
	public static final int TRACE_VMC_ALLOCATION_SHARED_COPY_ONLY = 133;
	public static final int TRACE_VMC_ALLOCATION_SHARED_MISC = 134;
	public static final int TRACE_VMC_ALLOCATION_SHARED_BOOTSTRAP = 135;
	public static final int TRACE_VMC_ALLOCATION_ANY = 150;
	public static final int TRACE_SHARED_CLASSES_INTERNALS = 151;
	public static final int TRACE_GC_STATISTICS_LEVEL_1 = 152;
	public static final int TRACE_GC_STATISTICS_LEVEL_2 = 153;
	public static final int TRACE_GC_STATISTICS_LEVEL_3 = 154;
	public static final int TRACE_GC_STATISTICS_LEVEL_4 = 155;
	public static final int TRACE_GC_STATISTICS_LEVEL_5 = 156;
	public static final int TRACE_EXCEPTIONS_WITH_BYTE_CODE = 157;
	public static final int TRACE_METHODS_WITH_PARAMETERS = 158;
	public static final int TRACE_EXTENDED_STACK_TRACE = 159;
	public static final int TRACE_DETAILED_CLASS_STATISTICS = 160;
	public static final int TRACE_GC_STATISTICS_LEVEL_6 = 161;
	public static final int TRACE_HEAP_MANAGER = 162;
	public static final int TRACE_HEAP_MANAGER_INTERNALS = 163;
	public static final int TRACE_OS_MISC = 164;
	public static final int TRACE_OS_MMAP = 165;
	public static final int TRACE_OS_SIGNALS = 166;
	public static final int TRACE_PROFILING_STACK_TRACE = 167;
	public static final int TRACE_PROFILING_STACK_TRACE_INTERNALS = 168;
	public static final int TRACE_BYTE_CODE_UTILS = 169;
	public static final int TRACE_BYTE_CODE_UTILS_INTERNALS = 170;
	public static final int TRACE_PROFILING_TIME_BASED_SAMPLING = 171;
	public static final int TRACE_PROFILING_TIME_BASED_SAMPLING_INTERNALS = 172;
	public static final int TRACE_SHARED_CLASS_FILLERS = 173;
	public static final int TRACE_VM_INIT = 174;
	public static final int TRACE_SHARED_SYNCHRONIZATION = 175;
	public static final int TRACE_OS_DLL_LOAD = 176;
	public static final int TRACE_JAVA_ZIP_OPEN_CLOSE = 177;
	public static final int TRACE_JAVA_ZIP_GET_ENTRY = 178;
	public static final int TRACE_JVMTI = 179;

	// The static initializer below collects all TRACE_ constants declared
	// above via reflection and fills isValidFlag and flagNames with them,
	// so new trace flags only need to be declared as constants.
	public static final int MAX_TRACE_CONSTANT;

	/**
	 * Both arrays are indexed by flag number and have length MAX_TRACE_CONSTANT + 1. isValidFlag
	 * is true only where a TRACE_ constant exists, and flagNames is null at the gaps.
	 */
	private static final boolean[] isValidFlag;
	private static final String[] flagNames;

	static {
		ArrayList<Integer> flags = new ArrayList<Integer>();
		ArrayList<String> names = new ArrayList<String>();

		// getDeclaredFields also returns private and non-int fields, hence the filter.
		// MAX_TRACE_CONSTANT is an int but is skipped only because its name lacks the TRACE_
		// prefix.
		Field[] fields = VmTraceFlagsSet.class.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getType() != int.class || !fields[i].getName().startsWith("TRACE_")) {
				continue;
			}

			try {
				// getLong widens the static int value, and a null receiver is enough for static
				// fields.
				flags.add(new Integer((int) fields[i].getLong(null)));
				names.add(fields[i].getName());
			} catch (IllegalAccessException e) {
				// Any exception thrown in this initializer fails class initialization, so the
				// class becomes unusable.
				throw new RuntimeException("Cannot access " + fields[i]);
			}
		}

		int nrOfFlags = flags.size();
		int nr;
		int maxFlagNr = 0;

		// find max flag number
		for (int i = 0; i < nrOfFlags; i++) {
			nr = flags.get(i).intValue();
			// Negative values are rejected because flag numbers are used directly as array
			// indices.
			if (nr < 0) {
				throw new RuntimeException("Illegal flag " + nr);
			}
			maxFlagNr = Math.max(maxFlagNr, nr);
		}
		MAX_TRACE_CONSTANT = maxFlagNr;
		// With TRACE_JVMTI = 179 as the maximum, each table has 180 entries. Index 0 stays invalid
		// because the smallest flag is 1.
		isValidFlag = new boolean[maxFlagNr + 1];
		flagNames = new String[maxFlagNr + 1];
		for (int i = 0; i < nrOfFlags; i++) {
			nr = flags.get(i).intValue();
			// Two constants sharing one number would make the second overwrite the first's name,
			// so that case aborts initialization instead.
			if (isValidFlag[nr]) {
				throw new RuntimeException("Double defined flag " + nr);
			}
			isValidFlag[nr] = true;
			flagNames[nr] = names.get(i);
		}
	}

	/**
	 * All flags start cleared. The array has the same length as the static tables, so any flag
	 * that passes checkFlag is in bounds.
	 */
	private boolean[] flags = new boolean[MAX_TRACE_CONSTANT + 1];

	/**
	 * Static initializers run in textual order, so this runs after the tables are built. It is
	 * null if the factory could not create the implementation.
	 */
	private static VmTraceFlagsSetDelegate delegate = VmTraceFlagsSet.Factory.getInstance();

	/**
	 * Set trace flag.
	 * 
	 * @param flag
	 *            traceflag to set
	 */
	public void setFlag(int flag) {
		// Validation comes first so a bad number raises IllegalArgumentException instead of an
		// index error or a write into a gap.
		checkFlag(flag);
		flags[flag] = true;
	}

	/**
	 * Clear trace flag.
	 * 
	 * @param flag
	 *            traceflag to clear
	 */
	public void clearFlag(int flag) {
		checkFlag(flag);
		flags[flag] = false;
	}

	/**
	 * Return the value of a trace flag.
	 * 
	 * @param flag
	 *            trace flag
	 * @return the value of the flag (true/false)
	 */
	public boolean isSet(int flag) {
		checkFlag(flag);
		return flags[flag];
	}

	/**
	 * Clear all trace flag
	 */
	public void clearAllFlags() {
		// This loop also touches indices that are not valid flags.
		for (int i = 0; i <= MAX_TRACE_CONSTANT; i++) {
			flags[i] = false;
		}
	}

	/**
	 * Set all trace flag
	 */
	public void setAllFlags() {
		// Gap indices are set as well. isSet cannot read them because checkFlag rejects them, and
		// toString skips them.
		for (int i = 0; i <= MAX_TRACE_CONSTANT; i++) {
			flags[i] = true;
		}
	}

	/**
	 * Get the highest trace flag
	 * 
	 * @return highest trace flag
	 */
	public static int getMaxTraceFlag() {
		return MAX_TRACE_CONSTANT;
	}

	/**
	 * Check if this a valid flag
	 * 
	 * @param flag
	 *            trace flag to check
	 */
	public static boolean isValidFlag(int flag) {
		// The range test keeps the array access in bounds, so for example -1 and 180 return false.
		if (flag < 0 || flag > MAX_TRACE_CONSTANT) {
			return false;
		}
		return isValidFlag[flag];
	}

	public static String getFlagName(int flag) {
		// Returns null for invalid numbers, for example 2.
		if (!isValidFlag(flag)) {
			return null;
		}
		return flagNames[flag];
	}

	public static String getFlagDescription(int flag) {
		// The flag is forwarded without validation; handling of invalid numbers is left to the
		// delegate.
		return delegate.getFlagDescription(flag);
	}

	//
	// Private helper methods
	//

	// Throw an IllegalArgumentException if the flag is not valid
	private static void checkFlag(int flag) {
		if (!isValidFlag(flag)) {
			throw new IllegalArgumentException("Flag " + flag + " is not valid!");
		}
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Produces space-separated constant names, for example "{ TRACE_METHODS TRACE_JVMTI }", or
		// "{ }" when no valid flag is set.
		StringBuffer result = new StringBuffer();
		result.append("{ ");
		for (int i = 0; i <= VmTraceFlagsSet.MAX_TRACE_CONSTANT; i++) {
			if (flags[i]) {
				// This excludes gap entries that setAllFlags turned on.
				if (!isValidFlag(i)) {
					continue;
				}
				result.append(getFlagName(i)).append(' ');
			}
		}
		result.append('}');
		return result.toString();
	}

	@Deprecated
	static class Factory extends FactoryBase {

		static VmTraceFlagsSetDelegate getInstance() {
			try {
				// Class.newInstance needs an accessible no-argument constructor; otherwise it
				// throws one of the exceptions caught below.
				Class clazz = Class.forName(IMPLEMENTATION_CLASS);
				return (VmTraceFlagsSetDelegate) clazz.newInstance();

			} catch (ClassNotFoundException ex) {
				Tracer tracer = TracerFactory.getTracer(VmTraceFlagsSet.class);
				// A missing class is only traced, while the other two failures are logged as
				// errors.
				tracer.trace("Delegator implementation not found.", ex);
			} catch (InstantiationException ex) {
				Tracer tracer = TracerFactory.getTracer(VmTraceFlagsSet.class);
				tracer.error("Cannot instantiate the implementation class", ex);
			} catch (IllegalAccessException ex) {
				Tracer tracer = TracerFactory.getTracer(VmTraceFlagsSet.class);
				tracer.error("Cannot access the implementation class", ex);
			}
			// Every failure path falls through to here, so the caller receives null.
			return null;
		}
	}

	protected interface VmTraceFlagsSetDelegate {

		/**
		 * Implemented by the class named in IMPLEMENTATION_CLASS and reached only through
		 * getFlagDescription.
		 */
		String getFlagDescription(int flag);
	}
}
