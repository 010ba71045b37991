package com.sap.jvm.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Class that offers methods for various purposes. <br>
 * This class is thread-safe.
 */
public class Utility {

	/**
	 * Only to utilize the caching of small Integer in Java
	 */
	private final static int NUM_INTEGERS = 30;

	private final static Integer[] ints = new Integer[NUM_INTEGERS];

	private final static int NUM_STRINGS = 30;

	private final static String[] strings = new String[NUM_STRINGS];

	// pre-generate the cached Integers and Strings on class load
	static {
		for (int i = 0; i < ints.length; i++) {
			ints[i] = new Integer(i);
		}
		for (int i = 0; i < strings.length; i++) {
			strings[i] = String.valueOf(i);
		}
	}

	/**
	 * 1 MB chunks.
	 */
	public static final int CHUNK_SIZE = 1048576;

	private Utility() {
	}

	public static Integer itoi(final int i) {
		if (i >= 0 && i < NUM_INTEGERS) {
			return ints[i];
		}
		// else
		return new Integer(i);
	}

	public static String itos(final int i) {
		if (i >= 0 && i < NUM_STRINGS) {
			return strings[i];
		}
		// else
		return String.valueOf(i); // otherwise it uses Integer.toString(int),
		// it's the same
	}

	/**
	 * Converts a string to an integer.<br>
	 * If the conversion can't be done, the method returns the default value
	 * 
	 * @param str
	 *            the integer represented as a string
	 * @param defValue
	 *            the default value
	 * 
	 * @return the integer
	 */
	public static int atoi(final String str, int defValue) {
		int value = defValue;
		try {
			value = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			// value remains set (default value)
		}
		return value;
	}

	/**
	 * Converts a string to an integer.<br>
	 * If the conversion can't be done, the method returns 0 as default value.
	 * 
	 * @param str
	 *            the integer represented as a string
	 * 
	 * @return the integer or 0 if it could not be converted
	 * @see atoi(String,int)
	 */
	public static int atoi(final String str) {
		return atoi(str, 0);
	}

	/**
	 * Reads a stream into a buffer. This method can be used to read in a file
	 * at once.
	 * 
	 * @param is
	 *            InputStream to be read
	 * @param chunkSize
	 *            size of the temporary buffer that is used to read the file in
	 *            byte
	 * 
	 * @return the whole stream written into a buffer
	 * 
	 * @throws IOException
	 *             if an IO error occurs
	 * @throws IllegalArgumentException
	 *             if chunkSize is <=0
	 */
	public static byte[] readStreamIntoBuffer(InputStream is, final int chunkSize) throws IOException {

		// check
		if (chunkSize <= 0) {
			throw new IllegalArgumentException("chunkSize <= 0");
		}

		if (is == null) {
			throw new NullPointerException("is is null");
		}

		int bytesRead = 0;
		int oldSize = 0;
		byte[] buffer = {};
		byte[] oldBuffer;

		// create a temporary buffer of size of one chunk
		byte[] tempBuffer = new byte[chunkSize];

		while ((bytesRead = is.read(tempBuffer)) > 0) {
			// increase the buffer size
			oldBuffer = buffer;
			buffer = new byte[oldSize + bytesRead];

			// copy old content
			System.arraycopy(oldBuffer, 0, buffer, 0, oldBuffer.length);

			// copy new stuff
			System.arraycopy(tempBuffer, 0, buffer, oldSize, bytesRead);
			oldSize += bytesRead;
		}

		return buffer;
	}

	public static byte[] readStreamIntoBuffer(InputStream is) throws IOException {
		return readStreamIntoBuffer(is, CHUNK_SIZE);
	}

	public static byte[] inflate(byte[] deflated) throws DataFormatException {
		int chunkSize = (int) deflated.length * 2;
		int bytesRead = 0;
		int oldSize = 0;
		byte[] buffer = {};
		byte[] oldBuffer;

		final Inflater inf = new Inflater();
		inf.setInput(deflated);

		// create a temporary buffer of size of one chunk
		byte[] tempBuffer = new byte[chunkSize];

		while ((bytesRead = inf.inflate(tempBuffer)) > 0) {
			// increase the buffer size
			oldBuffer = buffer;
			buffer = new byte[oldSize + bytesRead];

			// copy old content
			System.arraycopy(oldBuffer, 0, buffer, 0, oldBuffer.length);

			// copy new stuff
			System.arraycopy(tempBuffer, 0, buffer, oldSize, bytesRead);
			oldSize += bytesRead;
		}

		// ready!
		return buffer;

	}

	public static byte[] deflate(byte[] inflated) {
		int chunkSize = (int) inflated.length / 2;
		// a zero-sized buffer would never receive any output
		if (chunkSize < 1) {
			chunkSize = 1;
		}
		int bytesRead = 0;
		int oldSize = 0;
		byte[] buffer = {};
		byte[] oldBuffer;

		final Deflater def = new Deflater();
		def.setInput(inflated);
		def.finish();

		// create a temporary buffer of size of one chunk
		byte[] tempBuffer = new byte[chunkSize];

		while ((bytesRead = def.deflate(tempBuffer)) > 0) {
			// increase the buffer size
			oldBuffer = buffer;
			buffer = new byte[oldSize + bytesRead];

			// copy old content
			System.arraycopy(oldBuffer, 0, buffer, 0, oldBuffer.length);

			// copy new stuff
			System.arraycopy(tempBuffer, 0, buffer, oldSize, bytesRead);
			oldSize += bytesRead;
		}

		// ready!
		return buffer;
	}

	/**
	 * Converts an integer to its representation in the given radix.
	 * 
	 * @param num
	 *            the int to convert
	 * @param radix
	 *            the radix for the conversion
	 * @param length
	 *            the minimum length of the output
	 * 
	 * @return the String containing the representation, padded left with
	 *         '0's
	 */
	public static String itoa(int num, int radix, int length) {

		String str = Integer.toString(num, radix).toUpperCase();

		if (str.length() >= length) {
			return str;
		} // else {

		char[] buf = new char[length];
		char[] num2char = str.toCharArray();

		Arrays.fill(buf, '0');

		int offset = length - num2char.length;

		for (int i = 0; i < num2char.length; i++) {
			buf[offset++] = num2char[i];
		}

		return new String(buf);
	}

	/**
	 * Converts an integer to the decimal representation of minimum the given
	 * length.
	 * 
	 * @param num
	 *            the int to convert
	 * @param length
	 *            the minimum length of the output
	 * 
	 * @return the String containing the decimal representation, padded left
	 *         with '0's
	 */
	public static String itoa(int num, int length) {
		return itoa(num, 10, length);
	}

	private final static String[] byteTable = new String[256]; // whole

	// pre-generate table on class load
	static {
		for (int i = 0; i < byteTable.length; i++) {
			if (i < 16) { // pad with leading 0 bit string needs length of
				// 2
				byteTable[i] = "0" + Integer.toHexString(i).toUpperCase();
			} else {
				byteTable[i] = Integer.toHexString(i).toUpperCase();
			}
		}
	}

	public static String getHexRepresentation(final byte b) {
		int i = (b < 0) ? (b + 256) : (b);
		return byteTable[i];
	}

	public static String getHexRepresentation(final byte[] bytes) {
		int bytesLength = bytes.length;
		char[] chars = new char[bytesLength * 2];
		int idx = 0;

		byte b;
		int lower4Bits;
		int higher4Bits;
		char ch;

		for (int i = 0; i < bytesLength; i++) {

			b = bytes[i];
			lower4Bits = (b & 0x0F);
			higher4Bits = (b & 0xF0) >> 4;

			switch (higher4Bits) {
			case 10:
				ch = 'A';
				break;
			case 11:
				ch = 'B';
				break;
			case 12:
				ch = 'C';
				break;
			case 13:
				ch = 'D';
				break;
			case 14:
				ch = 'E';
				break;
			case 15:
				ch = 'F';
				break;
			default:
				ch = (char) ('0' + higher4Bits);
			}

			chars[idx++] = ch;

			switch (lower4Bits) {
			case 10:
				ch = 'A';
				break;
			case 11:
				ch = 'B';
				break;
			case 12:
				ch = 'C';
				break;
			case 13:
				ch = 'D';
				break;
			case 14:
				ch = 'E';
				break;
			case 15:
				ch = 'F';
				break;
			default:
				ch = (char) ('0' + lower4Bits);
			}
			chars[idx++] = ch;
		}

		return new String(chars);
	}

	public static byte[] getByteRepresentation(final String input) {
		final int len = input.length();
		if (len % 2 != 0) {
			throw new IllegalArgumentException("Odd length of input.");
		}

		char ch;
		byte lower4Bits;
		byte higher4Bits;

		final char[] chars = input.toUpperCase().toCharArray();
		final byte[] bytes = new byte[len / 2];

		int idx = 0;

		for (int i = 0; i < chars.length - 1; i += 2) {

			ch = chars[i];
			switch (ch) {
			case 'A':
				higher4Bits = 10;
				break;
			case 'B':
				higher4Bits = 11;
				break;
			case 'C':
				higher4Bits = 12;
				break;
			case 'D':
				higher4Bits = 13;
				break;
			case 'E':
				higher4Bits = 14;
				break;
			case 'F':
				higher4Bits = 15;
				break;
			case '0':
				higher4Bits = 0;
				break;
			case '1':
				higher4Bits = 1;
				break;
			case '2':
				higher4Bits = 2;
				break;
			case '3':
				higher4Bits = 3;
				break;
			case '4':
				higher4Bits = 4;
				break;
			case '5':
				higher4Bits = 5;
				break;
			case '6':
				higher4Bits = 6;
				break;
			case '7':
				higher4Bits = 7;
				break;
			case '8':
				higher4Bits = 8;
				break;
			case '9':
				higher4Bits = 9;
				break;
			default:
				throw new IllegalArgumentException("Illegal character '" + ch + "' in input.");
			}

			ch = chars[i + 1];
			switch (ch) {
			case 'A':
				lower4Bits = 10;
				break;
			case 'B':
				lower4Bits = 11;
				break;
			case 'C':
				lower4Bits = 12;
				break;
			case 'D':
				lower4Bits = 13;
				break;
			case 'E':
				lower4Bits = 14;
				break;
			case 'F':
				lower4Bits = 15;
				break;
			case '0':
				lower4Bits = 0;
				break;
			case '1':
				lower4Bits = 1;
				break;
			case '2':
				lower4Bits = 2;
				break;
			case '3':
				lower4Bits = 3;
				break;
			case '4':
				lower4Bits = 4;
				break;
			case '5':
				lower4Bits = 5;
				break;
			case '6':
				lower4Bits = 6;
				break;
			case '7':
				lower4Bits = 7;
				break;
			case '8':
				lower4Bits = 8;
				break;
			case '9':
				lower4Bits = 9;
				break;
			default:
				throw new IllegalArgumentException("Illegal character '" + ch + "' in input.");
			}

			bytes[idx++] = (byte) (lower4Bits + (higher4Bits << 4));
		}

		return bytes;
	}

	/**
	 * Generates a MD5 hash of a String.
	 * 
	 * @param password
	 *            the String to be hashed
	 * 
	 * @return the hash value
	 */
	public static String getMD5Hash(final String password) {
		return getMD5Hash(password.getBytes());
	}

	/**
	 * Generates a MD5 hash of a byte buffer.
	 * 
	 * @param buffer
	 *            the bytes to be hashed
	 * 
	 * @return the hash value
	 */
	public static String getMD5Hash(final byte[] buffer) {
		byte[] digestBytes;
		try {
			final MessageDigest md5 = MessageDigest.getInstance("md5");
			md5.update(buffer);
			digestBytes = md5.digest();
			return getHexRepresentation(digestBytes);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	private static long lastTimestamp = 0;

	private static long lastSequenceNumber = 0;

	private static Object lock = new Object();

	private static String inetPart = null;

	public static String generateGuid() {

		synchronized (lock) // sync for static inetPart variable
		{

			// calculate inet part of guid which is fixed
			if (inetPart == null) {
				StringBuffer inetPartLocal = new StringBuffer();
				try {
					InetAddress myAddress = InetAddress.getLocalHost();
					byte[] inetAddr = myAddress.getAddress();

					for (int i = 0; i < inetAddr.length; i++) {
						int val = (int) inetAddr[i];
						if (val < 0) {
							val += 256;
						}
						String byteAsString = Integer.toHexString(val).toUpperCase();
						if (byteAsString.length() < 2) {
							inetPartLocal.append("0");
						}
						inetPartLocal.append(byteAsString);
					}

					inetPart = inetPartLocal.toString();

				} catch (UnknownHostException e) {
					inetPart = "F0F0F0F0";
				}
			}

			long timeStamp = System.currentTimeMillis();

			// sequence state is guarded by lock
			if (timeStamp == lastTimestamp) {

				lastSequenceNumber++;

			} else {

				lastSequenceNumber = 34; // start value of the sequence

			}

			lastTimestamp = timeStamp;

			StringBuffer key = new StringBuffer("00000000000000000000000000000000");

			String timeHex = Long.toHexString(timeStamp).toUpperCase();
			String sequenceHex = Long.toHexString(lastSequenceNumber).toUpperCase();
			String inetHex = inetPart;

			int timeLength = timeHex.length();
			int sequenceLength = sequenceHex.length();
			int inetLength = inetHex.length();

			key.replace(0, timeLength, timeHex);
			key.replace(16, 16 + sequenceLength, sequenceHex);
			key.replace(20, 20 + inetLength, inetHex);

			return key.toString();

		} // end of sync block

	}

	public static String secondsToHumanReadable(long timeInSecs) {
		final long remainingSeconds = timeInSecs;

		final long seconds = (remainingSeconds) % 60;
		long minutes = (remainingSeconds - seconds) / 60 % 60;
		long hours = (remainingSeconds - seconds - minutes * 60) / 3600 % 24;
		long days = (remainingSeconds - seconds - minutes * 60 - hours * 60 * 60) / 86400;

		return (days > 0 ? days + "d " : "") + (hours > 0 ? hours + "h " : "") + (minutes > 0 ? minutes + "m " : "")
				+ (seconds >= 0 ? seconds + "s" : "");
	}

	private static final DateFormat dateFormat;

	private static final DateFormat timeFormat;

	/*
	 * date format with the local timezone offset appended, and time format
	 */
	static {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ssXXX"); // the offset in force at that time, Z for UTC
		timeFormat = new SimpleDateFormat("HH:mm:ss");
	}

	public static String formatDate(final long timestamp) {
		synchronized (dateFormat) {
			return dateFormat.format(new Date(timestamp));
		}
	}

	public static String formatDate(final Date date) {
		synchronized (dateFormat) {
			return dateFormat.format(date);
		}
	}

	public static StringBuffer formatDate(final Date date, final StringBuffer sb, final FieldPosition fp) {
		synchronized (dateFormat) {
			return dateFormat.format(date, sb, fp);
		}

	}

	public static String formatTime(final long timestamp) {
		synchronized (timeFormat) {
			return timeFormat.format(new Date(timestamp));
		}
	}

	public static String formatTime(final Date date) {
		synchronized (timeFormat) {
			return timeFormat.format(date);
		}
	}

	public static StringBuffer formatTime(final Date date, final StringBuffer sb, final FieldPosition fp) {
		synchronized (timeFormat) {
			return timeFormat.format(date, sb, fp);
		}
	}

	private final static File[] EMPTY_FILE_ARRAY = new File[0];

	/**
	 * Returns all files from a directory (recursive).
	 * 
	 * @param directory
	 *            the directory to search
	 * @param extensions
	 *            the list of extensions to filter the content of the directory
	 * @param nameFilter
	 *            the list of path fragments to ignore while search files
	 * 
	 * @return the files found
	 */
	public static File[] findRecursive(File directory, String[] extensions, String[] nameFilter) {

		if (directory == null) {
			throw new NullPointerException("directory == null");
		}

		if (extensions != null && extensions.length == 0) {
			throw new IllegalArgumentException("extensions array is empty");
		}

		Set ext = null;
		if (extensions != null) {
			ext = new HashSet(Arrays.asList(extensions));
		}

		List result = new ArrayList();

		findRecursiveInternal(directory, ext, nameFilter, result);

		File[] returnValue;
		if (result.size() == 0) {
			returnValue = EMPTY_FILE_ARRAY; // do not alloc
		} else {
			returnValue = new File[result.size()];
			result.toArray(returnValue);
		}

		return returnValue;
	}

	/**
	 * Returns all files from a directory (recursive).
	 * 
	 * @param directory
	 *            the directory to search
	 * @param extensions
	 *            the list of extensions to filter the content of the directory
	 * 
	 * @return the files found
	 */
	public static File[] findRecursive(File directory, String[] extensions) {
		return findRecursive(directory, extensions, null);
	}

	private static boolean isFiltered(String[] nameFilter, File file) {
		boolean result = false;

		String path = file.getAbsolutePath();

		for (int i = 0; nameFilter != null && i < nameFilter.length; i++) {
			String filter = nameFilter[i];
			if (path.indexOf(filter) >= 0) {
				result = true;
				break;
			}
		}
		return result;
	}

	private static void findRecursiveInternal(File directory, Set extensions, String[] nameFilter, List result) {
		if (!isFiltered(nameFilter, directory)) {
			if (directory.isDirectory()) {
				File[] files = directory.listFiles();
				// unreadable directories are skipped
				if (files == null) {
					return;
				}
				for (int i = 0; i < files.length; i++) {
					File file = files[i];

					if (file.isDirectory()) {
						findRecursiveInternal(file, extensions, nameFilter, result);
					} else {
						if (extensions != null) {
							String extension = getExtension(file);

							if (extensions.contains(extension)) {
								result.add(file);
							}
						} else {
							result.add(file);
						}
					}
				}
			} else {
				if (extensions != null) {
					String extension = getExtension(directory);

					if (extensions.contains(extension)) {
						result.add(directory);
					}
				} else {
					result.add(directory);
				}
			}
		}
	}

	public static String getExtension(String filePathName) {
		if (filePathName == null) {
			throw new NullPointerException("filePathName == null");
		}

		String extension = "";

		int idxLastDot = filePathName.lastIndexOf('.');
		if (idxLastDot > 0) {
			extension = filePathName.substring(idxLastDot + 1);
		}

		return extension.toLowerCase();
	}

	public static String getExtension(File file) {
		if (file == null) {
			throw new NullPointerException("file == null");
		}

		return getExtension(file.getName());
	}
	
	public static String[] split(String input, String sep) {
		StringTokenizer st = new StringTokenizer(input, sep);
		List result = new ArrayList();
		while (st.hasMoreTokens()) {
			result.add(st.nextToken());
		}
		return (String[]) (String[]) result.toArray(new String[result.size()]);
	}	

	/**
	 * Returns a list containing all elements of the input Object array.
	 * 
	 * @param o
	 *            the input Object array to be converted to a List
	 * 
	 * @return the resulting List
	 */
	public static List toList(Object[] o) {
		return (List) toCollection(o, new ArrayList());
	}

	/**
	 * Returns a set containing all elements of the input Object array.
	 * 
	 * @param o
	 *            the input Object array to be converted to a Set
	 * 
	 * @return the resulting Set
	 */
	public static Set toSet(Object[] o) {
		return (Set) toCollection(o, new HashSet());
	}

	/**
	 * Returns a collection containing all elements of the input Object array.
	 * 
	 * @param o
	 *            the input Object array to be added to the collection
	 * @param c
	 *            the collection to which the array is converted
	 * 
	 * @return the resulting collection
	 */
	public static Collection toCollection(Object[] o, Collection c) {
		if (o != null) {
			for (int i = 0, length = o.length; i < length; c.add(o[i++]))
				;
		}
		return c;
	}

	/**
	 * Calculates the symmetric difference between two sets, e.g. (1,2,3) and
	 * (2,3,4) is (1,4)
	 * 
	 * @param set1
	 *            the first set
	 * @param set2
	 *            the second set
	 * @param result
	 *            the collection that will contain the result
	 * 
	 * @return the collection with all elements missing in one of the input sets
	 */
	public static Collection differenceSet(Collection set1, Collection set2, Collection result) {
		Set set = new HashSet();

		Iterator it = set1.iterator();
		while (it.hasNext()) {
			Object element = it.next();
			if (!set2.contains(element)) {
				set.add(element);
			}
		}

		it = set2.iterator();
		while (it.hasNext()) {
			Object element = it.next();
			if (!set1.contains(element)) {
				set.add(element);
			}
		}

		result.addAll(set);

		return result;
	}

	/**
	 * Replaces special characters in a String with their corresponding HTML
	 * entity representation.
	 * 
	 * @param input
	 *            the String to be scanned
	 * @param outputLineWidth
	 *            the number of characters after which a line break is inserted
	 * 
	 * @return the String with HTML entities
	 */
	public static String escapeHtmlEntities(String input, int outputLineWidth) {
		if (input == null) {
			return null;
		}

		int length = input.length();

		StringBuffer buffer = new StringBuffer(length);
		char[] chars = input.toCharArray();

		int lineChars = 0;
		for (int i = 0; i < length; i++) {
			char c = chars[i];

			switch (c) {
			case '&':
				buffer.append("&amp;");
				break;
			case '"':
				buffer.append("&quot;");
				break;
			case '<':
				buffer.append("&lt;");
				break;
			case '>':
				buffer.append("&gt;");
				break;
			case '\u00c4':
				buffer.append("&Auml;");
				break;
			case '\u00d6':
				buffer.append("&Ouml;");
				break;
			case '\u00dc':
				buffer.append("&Uuml;");
				break;
			case '\u00df':
				buffer.append("&szlig;");
				break;
			case '\u00e4':
				buffer.append("&auml;");
				break;
			case '\u00f6':
				buffer.append("&ouml;");
				break;
			case '\u00fc':
				buffer.append("&uuml;");
				break;
			default: {
				if (c >= 160 && c <= 255) {
					buffer.append("&#").append(String.valueOf((int) c)).append(';');
				} else {
					buffer.append(c);
				}
			}
			}

			lineChars++;

			if (outputLineWidth > 0 && lineChars > outputLineWidth) {
				lineChars = 0;
				buffer.append("<br>");
			}
		}

		return buffer.toString();
	}

	/**
	 * Replaces special characters in a String with their corresponding HTML
	 * entity representation.
	 * 
	 * @param input
	 *            the String to be scanned
	 * 
	 * @return the String with HTML entities
	 */
	public static String escapeHtmlEntities(String input) {
		return escapeHtmlEntities(input, -1);
	}

	public static int byteArrayHashCode(byte[] bytes) {
		int hash = 0;
		int shift = 0;

		for (int k = 0; k < bytes.length; k++) {
			hash = hash ^ (bytes[k] << shift);
			shift += 8;

			if (shift > 24) {
				shift = 0;
			}

		}

		return hash;
	}

	/**
	 * Replaces all occurrences of a <code>placeholder</code> in the string
	 * <code>input</code> with the string <code>replacement</code>.
	 * 
	 * @param input
	 *            the input string, for example "aaaa bb aaa a"
	 * @param placeholder
	 *            the placeholder, for example "aaa"
	 * @param replacement
	 *            the replacement for the placeholder, for example "xxx"
	 * 
	 * @return the input string with the placeholders replaced, i.e. "xxxa bb xxx
	 *         a" (in the example above)
	 */
	public static String replaceAll(String input, String placeholder, String replacement) {
		if (input == null) {
			throw new NullPointerException("input");
		}

		if (placeholder == null) {
			throw new NullPointerException("placeholder");
		}

		if (replacement == null) {
			throw new NullPointerException("replacement");
		}

		// an empty placeholder matches nowhere meaningful
		if (placeholder.length() == 0) {
			return input;
		}

		String result = input;

		int pos = result.indexOf(placeholder);

		while (pos >= 0) {
			result = result.substring(0, pos) + replacement + result.substring(pos + placeholder.length());

			// continue behind the inserted replacement
			pos = result.indexOf(placeholder, pos + replacement.length());
		}

		return result;
	}

	/*
	 * Returns just the host portion of the local hostname, without any domain names
	 * 
	 */
	public static String getMyHostName() {
		String host = null;
		try {
			host = InetAddress.getLocalHost().getHostName().split("[.]")[0];
		} catch (UnknownHostException e) {
			host = "";
		}
		return host;
	}


}
