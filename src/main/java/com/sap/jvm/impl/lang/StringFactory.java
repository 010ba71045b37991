/*
 * Contract for building Strings from char arrays and for searching a char range forwards or
 * backwards for a substring.
 */
package com.sap.jvm.impl.lang;

public interface StringFactory {
	String newString(int begin, int offset, char[] array);

	String newString(char[] value, int count);

	String newString(char[] value, int offset, int count);

	int indexOf(char[] value, int fixedoffset, int fixedcount, String str,
			int fromIndex);

	int lastIndexOf(char[] value, int fixedoffset, int fixedcount, String str,
			int fromIndex);
}
