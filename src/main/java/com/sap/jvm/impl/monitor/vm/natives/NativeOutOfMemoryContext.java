/*
 * Exposes a read-only size value; nothing here assigns it.
 */
package com.sap.jvm.impl.monitor.vm.natives;

public class NativeOutOfMemoryContext {

	private long size;

	public long getSize() {
		return size;
	}

}
