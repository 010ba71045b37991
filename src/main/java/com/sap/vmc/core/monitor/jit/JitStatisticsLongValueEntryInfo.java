package com.sap.vmc.core.monitor.jit;

/**
 * A single long value JIT statistics entry.
 * 
 * @deprecated
 */
@Deprecated
public final class JitStatisticsLongValueEntryInfo {

	/**
	 * Name of entry..
	 */
	private String name;

	/**
	 * Type of entry, i.e. any type other than 'method'.
	 */
	private String type;

	/**
	 * The current/latest value of the statistics entry.
	 */
	private long currentValue;

	/**
	 * The previous/last (i.e. before the current) value of 
	 * the statistics entry.
	 */
	private long lastValue;

	/**
	 * The total/accumulated value of the statistics entry.  
	 */
	private long totalValue;

	/*
	 * (Package-private) class constructor.
	 */
	JitStatisticsLongValueEntryInfo(
		String name,
		String type,
		long currentValue,
		long lastValue,
		long totalValue) {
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
	 * @return The actual type of the JIT statistical value entry.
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
	public long getCurrentValue() {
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
	public long getLastValue() {
		return lastValue;
	}

	/**
	 * Returns the JIT statistical value entry's accumulated/total value.
	 * 
	 * @return The accumulated/total value of the JIT statistical entry.
	 */
	public long getTotalValue() {
		return totalValue;
	}

	/**
	 * String representation of object (for debug purposes).
	 * 
	 * @return A string representation of the object.
	 */
	@Override
	public String toString() {
		return "JitStatisticsLongValueEntryInfo["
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
