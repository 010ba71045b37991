package com.sap.jvm.impl.platform;

import java.util.Map;

/**
 *  Utility class to retrieve long, int and float values from a map representing virtualization or platform information.
 *  Also provides a method for Strings.
 */
public class Util {
	
	/**
	 * @param key	the key of the value which should be returned
	 * @param infoMap	the map in which the values are stored
	 * @param defaultValue  the default which is returned, if the value is missing or the value in the map is not a long
	 * @return the long value or the defaultValue if the key is missing or the parse throws a NumberFormatException
	 */
	public static long getLongValue(String key, Map<String, String> infoMap, long defaultValue) {
		long result = defaultValue;
		String s = infoMap.get(key);
		if (s != null) {
			try {
				result = Long.parseLong(s);
			} catch (NumberFormatException e) {
				// ignore
			}
		}
		return result;
	}

	/**
	 * @param key	the key of the value which should be returned
	 * @param infoMap	the map in which the values are stored
	 * @param defaultValue  the default which is returned, if the value is missing or the value in the map is not an int
	 * @return the int value or the defaultValue if the key is missing or the parse throws a NumberFormatException
	 */
	public static int getIntValue(String key, Map<String, String> infoMap, int defaultValue) {
		int result = defaultValue;
		String s = infoMap.get(key);
		if (s != null) {
			try {
				result = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				// ignore
			}
		}
		return result;
	}
	
	/**
	 * @param key	the key of the value which should be returned
	 * @param infoMap	the map in which the values are stored
	 * @param defaultValue  the default which is returned, if the value is missing or the value in the map is not a float
	 * @return the float value or the defaultValue if the key is missing or the parse throws a NumberFormatException
	 */
	public static float getFloatValue(String key, Map<String, String> infoMap, float defaultValue) {
		float result = defaultValue;
		String s = infoMap.get(key);
		if (s != null) {
			try {
				result = Float.parseFloat(s);
			} catch (NumberFormatException e) {
				// ignore
			}
		}
		return result;
	}
	
	/**
	 * @param key	the key of the value which should be returned
	 * @param infoMap	the map in which the values are stored
	 * @param defaultValue  the default which is returned, if value is not found in the map
	 * @return the String value or the defaultValue if the key is not found in the map
	 */
	public static String getStringValue(String key, Map<String, String> infoMap, String defaultValue) {
		String result = defaultValue;
		String s = infoMap.get(key);
		if (s != null) {
			result = s;
		}
		return result;
	}
}
