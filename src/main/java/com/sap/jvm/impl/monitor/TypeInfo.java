/*
 * Supplies the VM-backed implementation of TypeInfoDelegate: ids for classes and class loaders
 * come from VmNatives, and class loader information is set or disabled through the access object
 * returned by ClassLoaderInfoAccess.getJavaLangClassLoaderAccess.
 */
package com.sap.jvm.impl.monitor;

import com.sap.jvm.impl.monitor.vm.ClassLoaderInfoAccess;
import com.sap.jvm.impl.monitor.vm.natives.VmNatives;

public final class TypeInfo extends com.sap.jvm.monitor.TypeInfo {

	public final static class TypeInfoDelegateImpl
			implements
				TypeInfoDelegate {
		@Override
		public long getId(Class clazz) {
			return VmNatives.getClassId(clazz);
		}

		@Override
		public long getId(ClassLoader loader) {
			return VmNatives.getClassLoaderId(loader);
		}

		@Override
		public boolean setClassLoaderInfo(ClassLoader defining,
				byte[] name, byte[][] urls,
				ClassLoader[] otherDelegationTargets,
				byte[][] classLoaderOtherInfo) {
			// All arguments pass through as given, and the access object's boolean is returned
			// unchanged.
			return ClassLoaderInfoAccess.getJavaLangClassLoaderAccess()
					.setClassLoaderInfo(defining, name, urls,
							otherDelegationTargets, classLoaderOtherInfo);
		}

		@Override
		public void setClassLoaderDisabled(ClassLoader defining) {
			ClassLoaderInfoAccess.getJavaLangClassLoaderAccess()
					.setClassLoaderDisabled(defining);
		}
	}
}
