/*
 * Strips the VM's native stack trace from the given throwable under doPrivileged and returns that
 * same throwable object.
 */
package com.sap.jvm.impl.lang;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;

import java.security.AccessController;
import java.security.PrivilegedAction;

public class ClassUtil {

	public static Throwable getAdaptedExceptionDuringClinit(
			final Throwable throwable) {
		// remove the native stack trace of the exception
		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				VmNatives.removeNativeStackTrace(throwable);
				return null;
			}
		});
		return throwable;
	}
	
}
