package com.sap.vmc.core.monitor.jit;

import com.sap.vmc.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * A single JIT configuration value of a {@link JitConfigurationInfo}.
 * 
 * @deprecated
 */
@Deprecated
public final class JitConfigurationEntryInfo {

	private String name;

	private String type;

	private String value;

	private String description;

	/*
	 * (Package-private) class constructor, reading the four fields of an entry.
	 */
	JitConfigurationEntryInfo(DiagBufReader din) throws IOException {
		name = din.readString();
		type = din.readString();
		value = din.readString();
		description = din.readString();
	}

	/**
	 * String representation of object (for debug purposes)
	 * 
	 * @return A string representation of the object.
	 */
	@Override
	public String toString() {
		return "JitConfigurationEntryInfo[" + "name=" + name + ", " + "type=" + type + ", " + "value=" + value + ", "
			+ "description=" + description + "]";
	}
}
