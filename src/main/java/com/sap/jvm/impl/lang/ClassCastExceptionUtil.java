/*
 * Builds the text for a failed cast between two classes, in one of three forms. The simple form is
 * a plain sentence. The smart form looks for a same-named type under another class loader. The
 * detailed form lists both classes' loaders, interfaces and superclasses. System properties read
 * once at class load can force the simple or detailed form; otherwise a level queried from the VM
 * on each call picks the form, and building runs inside doPrivileged.
 */
package com.sap.jvm.impl.lang;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class ClassCastExceptionUtil {
	/**
	 * True unless com.sap.jvm.smartClassCastMessage is exactly "false", so an unset property keeps
	 * smart messages on.
	 */
	private static boolean createSmartMessage;

	/**
	 * True only when com.sap.jvm.detailedClassCastMessage is exactly "true".
	 */
	private static boolean createDetailedMessage;

	private static final boolean isPropertyEnabled;

	static {
		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				createSmartMessage = !"false".equals(System
						.getProperty("com.sap.jvm.smartClassCastMessage"));
				createDetailedMessage = "true".equals(System
						.getProperty("com.sap.jvm.detailedClassCastMessage"));
				return null;
			}
		});
		// With both properties unset, smart is true and detailed false, so this is false and the
		// native level decides.
		isPropertyEnabled = !createSmartMessage || createDetailedMessage;
	}

	public static String getMessage(final Class toCast, final Class toCastTo) {

		return (String) AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
		// If both properties are set, the detailed form wins over the simple one.
		if (isPropertyEnabled) {
			if (createDetailedMessage) {
				return getDetailedMessage(toCast, toCastTo);
			} else { // smart messages switched off
				return getSimpleMessage(toCast, toCastTo);
			}
		}
		// Level 1 gives the smart message, 2 or higher the detailed one, and 0 or a negative value
		// the simple one.
		int detail = VmNatives.getClassCassExceptionDetail();
		if (detail == 1) {
			return getSmartMessage(toCast, toCastTo);
		} else if (detail >= 2) {
			return getDetailedMessage(toCast, toCastTo);
				} else {
					return getSimpleMessage(toCast, toCastTo);
				}
			}
		});
	}

	private static String getSimpleMessage(Class toCast, Class toCastTo) {
		return "Cannot cast " + toCast + " to " + toCastTo;
	}

	private static Class[] getAllInterfaces(Class clazz) {
		LinkedHashSet interfaces = new LinkedHashSet(Arrays.asList(clazz
				.getInterfaces()));
		// Grows the set to a fixed point: each round adds the direct superinterfaces of every
		// collected interface, and the loop stops when the size no longer grows. For example, with
		// A extending B and B extending C, {A} becomes {A,B}, then {A,B,C}, then a round with no
		// growth ends it.
		while (true) {
			int lastSize = interfaces.size();
			// Adds go into a copy because adding to the set being iterated would throw
			// ConcurrentModificationException.
			LinkedHashSet copy = (LinkedHashSet) interfaces.clone();
			for (Iterator it = interfaces.iterator(); it.hasNext();) {
				Class intf = (Class) it.next();
				copy.addAll(Arrays.asList(intf.getInterfaces()));
			}
			interfaces = copy;
			if (lastSize >= interfaces.size()) {
				break;
			}
		}

		return (Class[]) (Class[]) interfaces
				.toArray(new Class[interfaces.size()]);
	}

	private static Class[] getAllSuperClasses(Class clazz) {
		ArrayList supers = new ArrayList();
		// Nearest superclass first; the result is empty for Object, interfaces and primitives,
		// whose getSuperclass is null.
		for (Class superClass = clazz.getSuperclass(); superClass != null; superClass = superClass
				.getSuperclass()) {
			supers.add(superClass);
		}
		return (Class[]) (Class[]) supers.toArray(new Class[supers.size()]);
	}

	private static String getSmartMessage(Class toCast, Class toCastTo) {
		String targetName = toCastTo.getName();
		if (toCast.getName().equals(targetName)) {
			return "Cannot cast " + toCast + " (loader "
					+ toCast.getClassLoader() + ") to " + toCastTo
					+ " (loader " + toCastTo.getClassLoader() + ")";
		}

		Class[] interfaces = getAllInterfaces(toCast);

		// Checks interfaces, then superclasses, of toCast for one named like the target; the first
		// match is reported with its loader beside the target's loader.
		for (int i = 0; i < interfaces.length; ++i) {
			Class intf = interfaces[i];
			if (intf.getName().equals(targetName)) {
				return "Cannot cast " + toCast + " to " + toCastTo
						+ " (found matching interface " + intf.getName()
						+ " loaded by " + intf.getClassLoader()
						+ ", but needed loader " + toCastTo.getClassLoader()
						+ ")";
			}
		}
		Class[] supers = getAllSuperClasses(toCast);

		for (int i = 0; i < supers.length; ++i) {
			if (supers[i].getName().equals(targetName)) {
				return "Cannot cast " + toCast + " to " + toCastTo
						+ " (found matching super class " + supers[i].getName()
						+ " loaded by " + supers[i].getClassLoader()
						+ ", but needed loader " + toCastTo.getClassLoader()
						+ ")";
			}
		}
		// With no name match the text equals getSimpleMessage's.
		return "Cannot cast " + toCast + " to " + toCastTo;
	}

	private static String getClassesAsString(Class[] classes) {
		if (classes.length == 0) {
			return "<none>";
		}
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < classes.length; ++i) {
			if (i > 0) {
				result.append(", ");
			}
			result.append(classes[i].getName());
			result.append(" (loaded by ");
			// A null loader, as for bootstrap classes, appends as "null".
			result.append(classes[i].getClassLoader());
			result.append(')');
		}
		return result.toString();
	}

	private static String getDetailedMessage(Class toCast, Class toCastTo) {
		return "Cannot cast "
				+ toCast
				+ " (loaded by "
				+ toCast.getClassLoader()
				+ ") to "
				+ toCastTo
				+ " (loaded by "
				+ toCastTo.getClassLoader()
				+ "). "
				+ "Implemented interfaces of the class to cast: "
				+ getClassesAsString(getAllInterfaces(toCast))
				+ ". "
				+ "Super classes of the class to cast: "
				+ getClassesAsString(getAllSuperClasses(toCast))
				+ ". "
				+ "Implemented interfaces of the class to cast to: "
				+ getClassesAsString(getAllInterfaces(toCastTo))
				+ ". "
				+ "Super classes of the class to cast to: "
				+ getClassesAsString(getAllSuperClasses(toCastTo));
	}
}
