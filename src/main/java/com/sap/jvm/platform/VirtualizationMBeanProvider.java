package com.sap.jvm.platform;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.jvm.impl.platform.HPVMVirtualization;
import com.sap.jvm.impl.platform.KVMVirtualization;
import com.sap.jvm.impl.platform.PowerVMVirtualization;
import com.sap.jvm.impl.platform.SolarisZonesVirtualization;
import com.sap.jvm.impl.platform.VSphereVirtualization;
import com.sap.jvm.impl.platform.XenVirtualization;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;

/**
 * Here we can define a general MBean instance which dynamically 
 * loads the appropriate virtualization implementation of a virtualization
 * MBean interface depending on the platform JVM is running on.
 *
 * This class implements the experimental implementation provider
 * feature by means of a static proxy class.
 * 
 * 
 */
public final class VirtualizationMBeanProvider {

	/**
	 * MXBean name
	 */
	public static final String PLATFORM_VIRTUALIZATION_MBEAN_NAME = "sap.management:type=Virtualization";
	
	/**
	 * if no or unknown virtual computing platform is used
	 */
	public static final String NO_OR_UNKNOWN_VIRTUAL_COMPUTING_PLATFORM = "No or unknown virtual computing platform";
	
	/**
	 * Ibm power vm virtualization platform
	 */
	public static final String VIRTUALIZATION_PLATFORM_POWER_VM = "PowerVM";
	
	/**
	 * Xen virtualization platform
	 */
	public static final String VIRTUALIZATION_PLATFORM_XEN = "Xen";
	
	/**
	 * KVM virtualization platform
	 */
	public static final String VIRTUALIZATION_PLATFORM_KVM = "KVM";
	
	/**
	 * VSphere virtualization platform
	 */
	public static final String VIRTUALIZATION_PLATFORM_VMWARE = "VMware vSphere";
	
	/**
	 * Solaris zones virtualization
	 */
	public static final String VIRTUALIZATION_PLATFORM_SOLARIS_ZONES = "Solaris Zones";

	/**
	 * Hp virtualization
	 */
	public static final String VIRTUALIZATION_PLATFORM_HP = "HP-UX Virtualization";

	/**
	 * Hp virtual machine
	 */
	public static final String VIRTUALIZATION_PLATFORM_HPVM = "Integrity Virtual Machine";
	
	/**
	 * Hp virtual partition NPar
	 */
	public static final String VIRTUALIZATION_PLATFORM_HPVPARs = "Integrity Virtual Partition";
	
	/**
	 * Virtualization platform key
	 */
	public static final String VIRTUALIZATION_PLATFORM = "VirtualizationPlatform";

	/**
	 * Map from key - "VirtualizationPlatform" to virtualization MXBean
	 */
	static Map<String, Class> _interfaces = new HashMap<String, Class>();
	static {
		_interfaces.put(VIRTUALIZATION_PLATFORM_VMWARE, VSphereVirtualizationMBean.class);
		_interfaces.put(VIRTUALIZATION_PLATFORM_POWER_VM, PowerVMVirtualizationMBean.class);
		_interfaces.put(VIRTUALIZATION_PLATFORM_XEN, XenVirtualizationMBean.class);
		_interfaces.put(VIRTUALIZATION_PLATFORM_KVM, KVMVirtualizationMBean.class);
		_interfaces.put(VIRTUALIZATION_PLATFORM_SOLARIS_ZONES, SolarisZonesVirtualizationMBean.class);
		_interfaces.put(VIRTUALIZATION_PLATFORM_HP, HPVMVirtualizationMBean.class);
	}
	
	/**
	 * Map from key - "VirtualizationPlatform" to virtualization MXBean
	 * implementation.
	 */
	static HashMap<String,Class> _implementations = new HashMap<String, Class>();
	static {
		 _implementations.put(VIRTUALIZATION_PLATFORM_VMWARE, VSphereVirtualization.class);
		 _implementations.put(VIRTUALIZATION_PLATFORM_POWER_VM, PowerVMVirtualization.class);
		 _implementations.put(VIRTUALIZATION_PLATFORM_XEN, XenVirtualization.class);
		 _implementations.put(VIRTUALIZATION_PLATFORM_KVM, KVMVirtualization.class);
		 _implementations.put(VIRTUALIZATION_PLATFORM_SOLARIS_ZONES, SolarisZonesVirtualization.class);
		 _implementations.put(VIRTUALIZATION_PLATFORM_HP, HPVMVirtualization.class);
	}
	
	/**
	 * MXBean implementation instance
	 */
	private static Object _implementation = null;
	
	/**
	 * MXBean interface class
	 */
	private static Class _interface = null;
	
	/**
	 * Private Constructor
	 */
	private VirtualizationMBeanProvider(){
	}
	
	/**
	 * Return virtualization MXBean implementation instance
	 * 
	 * @return the _implementation
	 */
	public static Object getImplementation() {
		if (_implementation == null) {
			init();
		}
		return _implementation;
	}

	/**
	 * Return virtualization MXBean interface class
	 * 
	 * @return the _interface
	 */
	public static Class getMbeanInterface() {
		if (_interface == null) {
			init();
		}
		return _interface;
	}
	
	/**
	 * Return the platform specific diagnostic attributes retrieved from native
	 * layer, or <code>null</code> if they could not be read
	 */
	
	public synchronized static Map<String, String> getPlatformAttributes() {

		Map<String, String> _infoMap = new HashMap<String, String>();
		
		try {
			byte[] rawData = AccessController.doPrivileged(new PrivilegedAction<byte[]>(){
				public byte[] run() { return VmNatives.getVirtualizationInfo(); }
			});
			
			if (rawData != null) {
				DiagBufReader reader = new DiagBufReader(rawData);
				final int numInfos = reader.readNodeStart("PlatformVirtualizationInfo");
				for (int i = 0; i < numInfos; i +=2){
					final String key = reader.readString();
					final String value = reader.readString();
					_infoMap.put(key, value);
				}				
				reader.readNodeEnd("PlatformVirtualizationInfo");
			}
			return _infoMap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

	}


	/**
	 * Initialize virtualization MXBean implementation instance as well as
	 * virtualization MXBean interface class
	 */
	private static void init(){
		final Map<String, String> attributes = getPlatformAttributes();
		final String platform = attributes != null ? attributes.get(VirtualizationMBeanProvider.VIRTUALIZATION_PLATFORM) : null;
		if (platform != null) {
			_interface = (Class) _interfaces.get(platform);
			final Class clazz = (Class) _implementations.get(platform);
			if (clazz != null && _interface != null) {
				try {
					_implementation = clazz.newInstance();
				} catch (Exception e) {
					_interface = null;
					_implementation = null;
				}
			}
		}
		
		// no match or no virtualization
		if(_interface == null || _implementation == null) {
			_interface = VirtualizationMBean.class;
			_implementation = new VirtualizationMBean() {
				public String getVirtualizationPlatform() {
					return NO_OR_UNKNOWN_VIRTUAL_COMPUTING_PLATFORM;
				}
			};
		}
	}






}
