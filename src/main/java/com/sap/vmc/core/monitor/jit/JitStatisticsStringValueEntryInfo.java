package com.sap.vmc.core.monitor.jit;

/**
 * A single string value JIT statistics entry.
 * 
 * @deprecated
 */
@Deprecated
public final class JitStatisticsStringValueEntryInfo {

	/**
	 * Name of entry..
	 */
	private String name;

	/**
	 * Type of entry, i.e. 'method'.
	 */
	private String type;

	/**
	 * The current/latest value of the statistics entry.
	 */
	private String currentValue;

	/**
	 * The previous/last (i.e. before the current) value of 
	 * the statistics entry.
	 */
	private String lastValue;

	/**
	 * The total/accumulated value of the statistics entry.  
	 */
	private String totalValue;

	/*
	 * (Package-private) class constructor.
	 */
	JitStatisticsStringValueEntryInfo(
		String name,
		String type,
		String currentValue,
		String lastValue,
		String totalValue) {
		this.name = name;
		this.type = type;
		this.currentValue = currentValue;
		this.lastValue = lastValue;
		this.totalValue = totalValue;
	}

	/**
	 * Returns the resulting JIT statistical value entry's name.
	 * 
	 * @return The JIT statistics entry's name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the JIT statistical value entry's type.
	 * 
	 * @return The actual type of the JIT statistical value entry ('method'
	 * 		   is used)  
	 */
	public String getType() {
		return type;
	}

	/**
	 * Returns the JIT statistical value entry's current value. The 
	 * current value is the most recent value.  
	 * 
	 * @return The most recent value of the JIT statistical entry.
	 */
	public String getCurrentValue() {
		return currentValue;
	}

	/**
	 * Returns the JIT statistical value entry's last value. the 
	 * last value is the value that was the most recent value before
	 * the lastest update.   
	 * 
	 * @return The value of the JIT statistical entry before the 
	 *         latest update.
	 */
	public String getLastValue() {
		return lastValue;
	}

	/**
	 * Returns the JIT statistical value entry's accumulated/total value.
	 * 
	 * @return The accumulated/total value of the JIT statistical entry.
	 */
	public String getTotalValue() {
		return totalValue;
	}

	/**
	 * String representation of object (for debug purposes)
	 * 
	 * @return A string representation of the object.
	 */
	@Override
	public String toString() {
		return "JitStatisticsStringValueEntryInfo["
			+ "name="
			+ name
			+ ", "
			+ "type="
			+ type
			+ ", "
			+ "currentValue="
			+ currentValue
			+ ", "
			+ "lastValue="
			+ lastValue
			+ ", "
			+ "totalValue="
			+ totalValue
			+ "]";
	}
}
