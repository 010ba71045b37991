package com.sap.vmc.core;

import com.sap.vmc.util.collection.Node;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base class for API factories. Encapsulates functionality which is
 * common to all of those factories. The most important functionality is search
 * of implementation classes for a given interface. At the present time, this
 * factory is used only for interfaces of package com.sap.vmc.core.
 */
@Deprecated
public class FactoryBase {

	private static final String PKG_BASE = "com.sap.vmc.core.impl";
	private static final String PKG_DW = "com.sap.vmc.core.impl.dw";
	private static final String PKG_DWJ = "com.sap.vmc.core.impl.dwj";
	private static final String PKG_LITE = "com.sap.vmc.core.impl.lite";

    private static final String PKG_VMCONTAINER = "com.sap.vmc.core.impl.vmcontainer";

	private static final String PKG_CVM = "com.sap.vmc.core.impl.cvm";

	private static final String PKG_SAPJVM = "com.sap.vmc.core.impl.sapjvm";

	private static final String PKG_GENERIC = "com.sap.vmc.core.impl.generic";
	
	/*
	 * package partition names, if the 'last dot' rule does not apply
	 * However there should be no difference between the partition names 
	 * of the API packages and the implementation packages.
	 */
	private static final String PKG_PART_ADMIN = "admin";
	private static final String PKG_PART_INTERNAL = "internal";
	
	protected static final String PKG_API = "com.sap.vmc.core";

	protected static PrintStream out = System.err;

	private static final Node[] LOOKUP_TABLE = new Node[7];

	protected static String[] searchOrder = null;

	protected static Map<Class, Class> implClassCache = new HashMap<Class, Class>();

	protected static int type = SystemInfo.getEngineType();
	
	protected static int vmType = SystemInfo.getVMType();

	static {
		reInitialize();
	}

	protected static void reInitialize () {
		Node generic = new Node(PKG_GENERIC);
		Node cvm = new Node(PKG_CVM);
		Node sapjvm = new Node(PKG_SAPJVM);
		Node vmcontainer = new Node(PKG_VMCONTAINER);
		Node lite = new Node(PKG_LITE);
		Node dwj = new Node(PKG_DWJ);
		Node dw = new Node(PKG_DW);

		switch (vmType) {
			case SystemInfo.TYPE_CVM: {
				generic.addChild(cvm);
				cvm.addChild(vmcontainer);
				break;
			}
			case SystemInfo.TYPE_SAPJVM: {
				generic.addChild(sapjvm);
				sapjvm.addChild(vmcontainer);
	
				break;
			}
			case SystemInfo.TYPE_GENERIC: {
				generic.addChild(vmcontainer);
	
				break;
			}
			default: {
				throw new InternalError("cannot happen");
			}
		}
		
		vmcontainer.addChild(lite);
		vmcontainer.addChild(dwj);
		dwj.addChild(dw);

		LOOKUP_TABLE[EngineTypeConstants.TYPE_DWJ] = dwj;
		LOOKUP_TABLE[EngineTypeConstants.TYPE_DW] = dw;
		LOOKUP_TABLE[EngineTypeConstants.TYPE_LITE] = lite;
		LOOKUP_TABLE[EngineTypeConstants.TYPE_VMCONTAINER] = vmcontainer;
		LOOKUP_TABLE[EngineTypeConstants.TYPE_CVM] = cvm;
		LOOKUP_TABLE[EngineTypeConstants.TYPE_GENERIC] = generic;
		LOOKUP_TABLE[EngineTypeConstants.TYPE_SAPJVM] = sapjvm;
	}

	protected static void setPrintStream(PrintStream psout) {

		if (psout == null) {
			throw new NullPointerException("psout");
		}

		out = psout;
	}

	protected static String[] getSearchOrder() {

		if (searchOrder == null) {

			Node start = LOOKUP_TABLE[FactoryBase.type];

			List<String> list = new ArrayList<String>();

			do {

				list.add(start.getName());

				start = start.getParent();

			} while (start != null);

			searchOrder = list.toArray(new String[list.size()]);
		}

		return searchOrder;
	}

	protected static String getImplementationName(String interfName) {

		if (interfName == null) {
			throw new NullPointerException("interfName");
		}

		return interfName + "Impl";
	}

	/**
	 * Computes the base of a given interface name. The base is the full name of
	 * an interface name without the prefix 'com.sap.vmc.core.'. If the given
	 * interface name does not start with 'com.sap.vmc.core.', the method returns
	 * <code>null</code>. A case sensitive comparison is done.
	 */
	protected static String getBaseName(String interfName) {

		if (!interfName.startsWith(PKG_API + ".")) {
			return null;
		}

		return interfName.substring(PKG_API.length() + 1);
	}

	/**
	 * Computes the "semi-flat basename", which is supposed to be used for the
	 * second round of implementation lookp, where the "last separator rule"
	 * does apply.
	 */
	protected static String getSemiFlatBaseName(String interfName) {
	
		String semiFlatBaseName = getBaseName(interfName);
		if (semiFlatBaseName == null) {
			return null;
		}
		
		if (semiFlatBaseName.startsWith(PKG_PART_ADMIN) 
			|| semiFlatBaseName.startsWith(PKG_PART_INTERNAL)) {
			
			int firstDot = semiFlatBaseName.indexOf('.');
			int lastDot = semiFlatBaseName.lastIndexOf('.');
			
			if (firstDot != lastDot) {
				semiFlatBaseName = semiFlatBaseName.substring(0, firstDot) 
									+  semiFlatBaseName.substring(lastDot) ;
			}
		
		} else {
		
			int lastDot = semiFlatBaseName.lastIndexOf('.');
			if (lastDot > -1) {
				semiFlatBaseName = semiFlatBaseName.substring(lastDot + 1);
			}
		}
		
		return semiFlatBaseName;

	}

	/**
	 * Computes the simple name (the part after the last dot) of the interface
	 * given with the parameter <code>interfName</code>. Returns <code>null</code>
	 * if the interface is not located below 'com.sap.vmc.core.'.
	 */
	protected static String getFlatName(String interfName) {

		if (!interfName.startsWith(PKG_API + ".")) {
			return null;
		}

		int lastDot = interfName.lastIndexOf('.');

		return interfName.substring(lastDot + 1);
	}

	private static Class findImplementation(String[] searchOrder, String implName) {
		
		Class implClass = null;
		
		for (int i = 0; i < searchOrder.length; ++i) {
	
			String className = searchOrder[i] + "." + implName;
	
			try {
	
				implClass = Class.forName(className);
	
				break;
	
			} catch (ClassNotFoundException e) {
				/* silently try the next package */
			}
		}
		
		return implClass;
	
	}

	
	/**
	 * Find factorie's implementation class for the given interface.
	 */
	protected static Class findImplementationClass(Class interf)
													throws ClassNotFoundException {

		/* first we try the cache */
		Class implClass = implClassCache.get(interf);

		/* nothing there, so we go on and do the lookup */

		if (implClass == null) {
			
			/* search order gets initialized in case that it had been reset before */
			getSearchOrder();
			
			/* first roundtrip without "last separator rule" */
			
			/* computes the impl. class name e.g. xxx.yyy.ZzzImpl */
			String ifName = getBaseName(interf.getName());  /* e.g. xxx.yyy.Zzz OR   admin.xxx.Zzz */
			String implName = getImplementationName(ifName);
	
			implClass = findImplementation(FactoryBase.searchOrder, implName);
			
			
			/* if no implementation was found we try again with the semi-flat name. In 
			 * the case of administrative interfaces the first package part is kept */ 
			if (implClass == null) {
				
				/* computes the semi-flat implementation name */
				ifName = getSemiFlatBaseName(interf.getName());        /* e.g. Zzz OR   admin.Zzz */
				implName = getImplementationName(ifName);
				
				/* we call findImplementation here a second time because in some cases no specific implementation exists in the container specific 
				 * subpackages */
				implClass = findImplementation(FactoryBase.searchOrder, implName);						
				
			}
			
			/* if something is still missing we try again with "last separator rule" */
			if (implClass == null) {
				
				/* computes the flat implementation name */
				ifName = getFlatName(interf.getName());    /* e.g. Zzz */
				implName = getImplementationName(ifName);
		
				implClass = findImplementation(FactoryBase.searchOrder, implName);
			}
		}
		/* finally the caller is provided with a result */
		if (implClass != null) {
			implClassCache.put(interf, implClass);
			return implClass;

		} else {
			throw new ClassNotFoundException();
		}
	}

	/**
	 * Create implementation for the given interface.
	 */
	public static final Object createImplementation(Class<?> interf) throws ClassNotFoundException {

		Class implClass = null;

		try {

			implClass = findImplementationClass(interf);

			if (!interf.isAssignableFrom(implClass)) {
				throw new ClassCastException();
			}

			Object instance = implClass.newInstance();

			return instance;

		} catch (InstantiationException ex) {

			out.println("InstantiationException during creation of "
					+ "implementation for interface '" + interf.getName()
					+ "'. Name of implementation class is '"
					+ implClass.getName() + "'. Exception message: "
					+ ex.getMessage());

		} catch (ClassCastException ex) {

			out.println("Found implementation does not implement the interface '"
					+ interf.getName()
					+ "'. Name of implementation class is '"
					+ implClass.getName() + "'.");

		} catch (IllegalAccessException ex) {

			out.println("IllegalAccessException during creation of "
					+ "implementation for interface '" + interf.getName()
					+ "'. Name of implementation class is '"
					+ implClass.getName() + "'. Exception message: "
					+ ex.getMessage());

		} catch (ClassNotFoundException ex) {

			out.println("Implementation class for interface '"
					+ interf.getName() + "' could not be found. " 
						+ ". "
					+ "Exception message: " + ex.getMessage());

			throw ex;

		}

		return null;
	}
}
