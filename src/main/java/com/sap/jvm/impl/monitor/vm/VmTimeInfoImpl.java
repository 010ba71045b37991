package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.monitor.vm.VmTimeInfo;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Implementation of {@link com.sap.jvm.monitor.vm.VmTimeInfo}.
 */
public final class VmTimeInfoImpl implements VmTimeInfo, Serializable {

	/**
	 * Serial ID.
	 */
	private static final long serialVersionUID = -8934897434863856971L;

	/**
	 * The CPU time.
	 */
	private final long cpuTime;

	/**
	 * The system time.
	 */
	private final long systemTime;

	/**
	 * The user time.
	 */
	private final long userTime;

	/**
	 * The processing time.
	 */
	private final long processingTime;

	/**
	 * Construct a VmTimeInfoImpl from reader.
	 * 
	 * @param reader
	 *            reader
	 * @throws IOException
	 *             On communication error
	 */
	VmTimeInfoImpl(DiagBufReader reader) throws IOException {
		reader.readNodeStart("VmTimeInfo");
		// skip unused value
		reader.readInt();
		this.cpuTime = reader.readLong();
		this.systemTime = reader.readLong();
		this.userTime = reader.readLong();
		this.processingTime = reader.readLong();
		reader.readNodeEnd("VmTimeInfo");
	}

	/**
	 * Construct a VmTimeInfoImpl from a data input stream.
	 * 
	 * @param stream
	 *            Stream to get the object from.
	 * @throws IOException
	 *             On communication error.
	 */
	public VmTimeInfoImpl(DataInputStream stream) throws IOException {
		this.cpuTime = stream.readLong();
		this.systemTime = stream.readLong();
		this.userTime = stream.readLong();
		this.processingTime = stream.readLong();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmTimeInfo#getCpuTime()
	 */
	public long getCpuTime() {
		return this.cpuTime;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmTimeInfo#getSystemTime()
	 */
	public long getSystemTime() {
		return this.systemTime;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmTimeInfo#getUserTime()
	 */
	public long getUserTime() {
		return this.userTime;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmTimeInfo#getProcessingTime()
	 */
	public long getProcessingTime() {
		return this.processingTime;
	}
}
