/*
 * Supplies descriptions for trace flags: a flag is first checked with isValidFlag, and only valid
 * flags are looked up through VmNatives.
 */
package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;

@Deprecated
public class VmTraceFlagsSet extends com.sap.vmc.core.monitor.vm.VmTraceFlagsSet {

	@Deprecated
	public static final class VmTraceFlagsSetDelegateImpl implements VmTraceFlagsSetDelegate {

		/**
		 * @see com.sap.vmc.core.monitor.vm.VmTraceFlagsSet.VmTraceFlagsSetDelegate#getFlagDescription(int)
		 */
		public String getFlagDescription(int flag) {
			// Invalid flags give null without calling VmNatives.
			if (!isValidFlag(flag)) {
				return null;
			}

			return VmNatives.getFlagDescription(flag);
		}
	}
}
