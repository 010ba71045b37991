/*
 * Stores a Java string in one shared memory block as an int length, the int String.hashCode of the
 * text, and the chars as consecutive 2-byte values from Value_OFFSET. create sizes the block from
 * the length and init writes all three parts; equals, asJavaString and charAt read them back by
 * address.
 */
package com.sap.jvm.impl.session.raw;

import com.sap.jvm.impl.session.OutOfSharedMemoryExceptionImpl;

import sun.misc.Unsafe;
import sun.reflect.Reflection;

/**
 * This class is responsible for managing raw strings in shared memory.
 * 
 * The {@link RawString} class is re-entrant but not thread-safe.
 * 
 */

public class RawString {

	private static final Raw    rawKlass = Raw.klass();
	private static final Unsafe unsafe = rawKlass.getUnsafe();
	private static final int    Length_OFFSET = 0;
	private static final int    Hash_OFFSET = Length_OFFSET + 4;
	/** Defined relatively to the struct start, not to the object start. */
	private static final int    Value_OFFSET = Hash_OFFSET + 4;
	private static final int    LAST_OFFSET = Value_OFFSET;

	private static final RawString rawStringKlass = new RawString();

	public static RawString klass() throws SecurityException {
		Class caller = Reflection
				.getCallerClassWithoutFramesArg();
		if (caller.getClassLoader() != null) {
			throw new SecurityException("illegal call to raw class");
		}
		return rawStringKlass;
	}

	private RawString() {
	}

	public long create(String text) throws OutOfSharedMemoryExceptionImpl {
		final int len = text.length();
		// Unlike the other raw types the block is not zero-filled here; init overwrites the
		// length, the hash and every char.
		final long addr = rawKlass.allocateSharedMemory(memSize(len));
		init(addr, text);
		return addr;
	}

	void init(long addr, String text) {
		final int len = text.length();
		setLength(addr, len);
		setHashCode(addr, text.hashCode());
		for (int i = 0; i < len; i++) {
			setCharAt(addr, i, text.charAt(i));
		}
	}

	void destroyContent(long addr) {
	}

	public void destroy(long addr) {
		if (addr == 0) {
			return;
		}
		destroyContent(addr);
		rawKlass.freeSharedMemory(addr);
	}

	/** This method returns the aligned size of the raw data structure. */
	int memSize(int numChars) {
		// Two bytes per char after the 8-byte header: a 3-char string needs 8 + 6 = 14 bytes
		// before Raw.align rounds it.
		return Raw.align(Value_OFFSET + numChars * 2);
	}

	public boolean equals(long addr, String text) {
		// Length is compared first so mismatched strings return before any char is read; each char
		// then goes through charAt's bounds check.
		final int len = length(addr);
		if (len != text.length()) {
			return false;
		}
		for (int i = 0; i < len; i++) {
			if (charAt(addr, i) != text.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	public String asJavaString(long addr) {
		final int len = length(addr);
		char[] value = new char[len];
		for (int i = 0; i < len; i++) {
			value[i] = charAt(addr, i);
		}
		return new String(value);
	}

	public int length(long addr) {
		return unsafe.getInt(addr + Length_OFFSET);
	}

	private void setLength(long addr, int length) {
		unsafe.putInt(addr + Length_OFFSET, length);
	}

	public char charAt(long addr, int offset) {
		// Checks the index against the stored length and throws StringIndexOutOfBoundsException
		// for negatives or indices at or past the end.
		if ((offset < 0) || (offset >= length(addr))) {
			throw new StringIndexOutOfBoundsException("String index out of range: " + offset + " < "
					+ 0 + " || " + offset + " >= " + length(addr));
		}
		return unsafe.getChar(addr + Value_OFFSET + offset * 2);
	}

	private void setCharAt(long addr, int offset, char ch) {
		unsafe.putChar(addr + Value_OFFSET + offset * 2, ch);
	}

	public int hashCode(long addr) {
		// Returns the stored String.hashCode of the text given to create, without rescanning the
		// chars.
		return unsafe.getInt(addr + Hash_OFFSET);
	}

	private void setHashCode(long addr, int hash) {
		unsafe.putInt(addr + Hash_OFFSET, hash);
	}

}
