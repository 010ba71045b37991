/*
 * Queries the VM natives once at construction for the named option and splits the "<type>|<value>"
 * reply into a type code and a raw string. The typed getters reparse that string on every call. An
 * unknown option makes the constructor throw IllegalStateException.
 */
package com.sap.jvm.impl.monitor.vm.natives;

import java.math.BigInteger;

/**
 *  Class for getting the origin internal VM option from the natives
 */
public class VmXXOptionValue {
	/**
	 * Holds a TYPE_ constant, or 0 if the native code is outside 0 to 4.
	 */
	private int originDataType; 
	private String name;
	private String value;

	/**
	 * These differ from the native codes: native 2 maps to TYPE_BOOLEAN (4), as init shows.
	 */
	public static final int TYPE_INT = 1;
	public static final int TYPE_UINT = 2;
	public static final int TYPE_STRING = 3;
	public static final int TYPE_BOOLEAN = 4;
	public static final int TYPE_DOUBLE = 5;
	public static final int TYPE_UNKNOWN = 6;

	/**
	 * @see VmNatives#getValueOfXXOption(String)
	 */
	public VmXXOptionValue(String name) {
		this.name = name;
		// Must follow the name assignment, since init looks the option up by name.
		init();
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean getBoolValue() {
		return Boolean.valueOf(this.getValue());
	}
	
	public double getDoubleValue() {
		return Double.valueOf(this.getValue());
	}
	
	/**
	 * Throws NumberFormatException if the value is not a decimal long.
	 */
	public long getIntValue() {
		return Long.parseLong(this.getValue());
	}
		
	public BigInteger getUIntValue() {
		return new BigInteger(this.getValue());
	}
	
	public boolean hasValue() {
		// A reply of "1|" gives an empty value and so false.
		return (value.length() == 0) ? false : true;
	}
	
	public int getDataTape() {
		return originDataType;
	}

	private void init() {
		int dataType;
		// The native returns "<type>|<value>", or "|" for an unknown option
		String origins = VmNatives.getValueOfXXOption(name);
		int posOfSeparator = origins.indexOf("|");
		
		// A leading separator marks an unknown option, whatever text follows it.
		if(posOfSeparator == 0){
	    	dataType = -1;
	    	value = "";
		}else{
			dataType = Integer.parseInt(origins.substring(0, posOfSeparator));
			// For "1|42" this yields code 1 and value "42".
			value = origins.substring(posOfSeparator+1);
		}
		
		if(dataType == -1){
			originDataType = TYPE_UNKNOWN;
			throw new IllegalStateException("Unknown Option :" + name + ".");
		}
		else{
			if( dataType == 0 )
				originDataType = TYPE_STRING;
			else if(dataType == 1)
				originDataType = TYPE_INT;
			else if(dataType == 2)
				originDataType = TYPE_BOOLEAN;
			else if(dataType == 3)
				originDataType = TYPE_UINT;
			else if(dataType == 4)
				originDataType = TYPE_DOUBLE;
		}
	}
}
