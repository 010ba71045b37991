package com.sap.jvm.monitor.vm;

/**
 * Different reasons for the occurrence of {@link OutOfMemoryError}s provided by the
 * {@link VMExceptionQueue}.
 * This is a subset of the list in the {@link OutOfMemoryErrorContext},
 * since some sources of OutOfMemory are out of scope of the {@link VMExceptionQueue},
 * particularly the Oracle standard list.
 * {@link OutOfMemoryErrorContext} should be refferred to instead.
 * 
 */
public enum OutOfMemoryErrorReason {
	
	/**
	 * From OutOfMemoryError in Oracle standard.
	 */
	JAVA_HEAP_SPACE			("Java heap space"),
	
	/**
	 * Permanent Generation Space (or Metaspace on VMs since Java 8).
	 */
	PERMANENT_GENERATION_SPACE	("PermGen space"),
	
	/**
	 * From OutOfMemoryError in Oracle standard.
	 */
	GC_OVERHEAD_LIMIT		("GC overhead limit exceeded"),
	
	/**
	 * Metaspace.
	 * VMs since Java 8 have replaced the permanent generation
	 * with Metaspace, a region in native memory having
	 * similar characteristics as the permanent generation.
	 */
	METASPACE_SPACE			("Metaspace");
	
	private String description;
	
	private OutOfMemoryErrorReason(String desc) {
		this.description = desc;
	}
	
	/**
	 * Returns a textual description of the OutOfMemoryErrorReason.
	 * @return a description
	 */
	public String getDescription() {
		return this.description;
	}
	
	/**
	 * Helper method to obtain enum instance from Java-Imported (int) status.
	 * @param index The index
	 * @return The enum type
	 */
	public static OutOfMemoryErrorReason get(int index) {
		switch (index) {
			case 0: return OutOfMemoryErrorReason.JAVA_HEAP_SPACE;
			case 1: return OutOfMemoryErrorReason.PERMANENT_GENERATION_SPACE;
			case 2: return OutOfMemoryErrorReason.GC_OVERHEAD_LIMIT;
			case 3: return OutOfMemoryErrorReason.METASPACE_SPACE;
			default:
				throw new IllegalArgumentException("Unknown index: " + index);
		}
	};
}
