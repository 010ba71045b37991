/*
 * Joins a message and a path, e.g. "not found" and "/tmp/x" give "not found (path /tmp/x)".
 */
package com.sap.jvm.impl.lang;

import java.io.IOException;

public class ExceptionUtils extends IOException {
	public static String createExceptionTextWithPath(String msg, String path) {
		return new StringBuilder().append(msg).append(" (path ").append(path)
				.append(")").toString();
	}
}
