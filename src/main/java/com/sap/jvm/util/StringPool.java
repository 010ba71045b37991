/*
 * Maps strings and character data to their canonical String.intern instances, so equal values
 * share one object; every overload builds a String and passes it to pool(String).
 */
package com.sap.jvm.util;

public class StringPool {
	private StringPool() {
	}

	public static String pool(String string) {
		// A null string yields null rather than throwing.
		return string == null ? null : string.intern();
	}

	public static String pool(StringBuilder stringBuilder) {
		return pool(stringBuilder.toString());
	}

	public static String pool(char[] charArray) {
		return pool(new String(charArray));
	}

	public static String pool(char[] charArray, int offset, int length) {
		return pool(new String(charArray, offset, length));
	}

	public static String pool(StringBuffer stringBuffer) {
		return pool(stringBuffer.toString());
	}
}
