/*
 * Holds four time counters (CPU, system, user and processing time) that are read once at
 * construction and are then only returned by the getters. Both constructors read the counters in
 * the same order, so the input must store them as cpu, system, user, processing. Neither
 * constructor assigns lastUsedTime, so it always stays -1.
 */
package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.vmc.core.monitor.vm.VmTimeInfo;
import com.sap.vmc.util.diag.DiagBufReader;

import java.io.DataInputStream;
import java.io.IOException;

@Deprecated
public class VmTimeInfoImpl implements VmTimeInfo {

	private long lastUsedTime = -1;

	private final long cpuTime;

	private final long systemTime;

	private final long userTime;

	private final long processingTime;

	/**
	 * Expects a node framed by matching "VmTimeInfo" start and end markers, with one int before
	 * the four longs.
	 */
	VmTimeInfoImpl(DiagBufReader reader) throws IOException {
		reader.readNodeStart("VmTimeInfo");
		// the value read here is skipped; lastUsedTime keeps its default
		reader.readInt();
		cpuTime = reader.readLong();
		systemTime = reader.readLong();
		userTime = reader.readLong();
		processingTime = reader.readLong();
		reader.readNodeEnd("VmTimeInfo");
	}

	/**
	 * Reads just the four longs, with no node markers and no leading int. A stream that ends early
	 * fails with an IOException.
	 */
	public VmTimeInfoImpl(DataInputStream stream) throws IOException {
		cpuTime = stream.readLong();
		systemTime = stream.readLong();
		userTime = stream.readLong();
		processingTime = stream.readLong();
	}

	public long getLastUsedTime() {
		return lastUsedTime;
	}

	public long getCpuTime() {
		return cpuTime;
	}

	public long getSystemTime() {
		return systemTime;
	}

	public long getUserTime() {
		return userTime;
	}

	public long getProcessingTime() {
		return processingTime;
	}
}
