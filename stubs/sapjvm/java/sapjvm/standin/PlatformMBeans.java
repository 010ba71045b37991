/*
 * Stand-in for the SAP JVM host: SAP's JDK registered the virtualization MBean among the platform
 * MBeans. Here the JDK finds this provider (META-INF/services) when it creates the platform MBean
 * server; the implementation and its interface (the platform's, a VirtualizationMBean) sit in
 * different packages, so it is registered as a StandardMBean of that interface.
 */
package sapjvm.standin;

import com.sap.jvm.platform.VirtualizationMBean;
import com.sap.jvm.platform.VirtualizationMBeanProvider;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.StandardMBean;

import sun.management.spi.PlatformMBeanProvider;

public final class PlatformMBeans extends PlatformMBeanProvider {

	@Override
	public List<PlatformComponent<?>> getPlatformComponentList() {
		return Collections.singletonList(new PlatformComponent<Object>() {
			@Override
			public Set<String> mbeanInterfaceNames() {
				return Collections.singleton(VirtualizationMBean.class.getName());
			}

			@Override
			public Set<Class<? extends Object>> mbeanInterfaces() {
				return Collections.singleton(VirtualizationMBean.class);
			}

			@Override
			public String getObjectNamePattern() {
				return VirtualizationMBeanProvider.PLATFORM_VIRTUALIZATION_MBEAN_NAME;
			}

			@Override
			@SuppressWarnings("unchecked")
			public Map<String, Object> nameToMBeanMap() {
				return Collections.singletonMap(VirtualizationMBeanProvider.PLATFORM_VIRTUALIZATION_MBEAN_NAME,
						new StandardMBean(VirtualizationMBeanProvider.getImplementation(),
								(Class<Object>) VirtualizationMBeanProvider.getMbeanInterface(), true));
			}
		});
	}
}
