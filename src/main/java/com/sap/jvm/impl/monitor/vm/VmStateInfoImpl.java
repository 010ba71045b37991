package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.monitor.vm.VmStateInfo;
import com.sap.jvm.monitor.vm.VmTraceFlagsSet;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Implementation of {@link com.sap.jvm.monitor.vm.VmStateInfo}.
 */
public class VmStateInfoImpl implements VmStateInfo, Serializable {

	/**
	 * Serial ID.
	 */
	private static final long serialVersionUID = 2574548558160153553L;

	/**
	 * Index of VM.
	 */
	private int vmIndex;

	/**
	 * PID of VM.
	 */
	private final int pid;

	/**
	 * A Trace flag set.
	 */
	private VmTraceFlagsSet traceFlags;

	/**
	 * Constructor.
	 * 
	 * @param reader
	 *            The diag reader.
	 * @throws IOException
	 *             In case of error reading.
	 */
	VmStateInfoImpl(DiagBufReader reader) throws IOException {
		this.traceFlags = new VmTraceFlagsSet();
		int index;

		reader.readNodeStart("VmStateInfo");
		this.vmIndex = reader.readInt();
		this.pid = reader.readInt();
		// skip unused value
		reader.readInt();
		// trace flag indexes, terminated by -1
		while ((index = reader.readInt()) != -1) {
			this.traceFlags.setFlag(VmTrace.getFlagForIndex(index));
		}
		reader.readNodeEnd("VmStateInfo");
	}

	/**
	 * Constructor.
	 * 
	 * @param stream
	 *            The stream that contains the data.
	 * @throws IOException
	 *             In case of error reading.
	 */
	public VmStateInfoImpl(DataInputStream stream) throws IOException {
		this.traceFlags = new VmTraceFlagsSet();
		int index;

		this.vmIndex = stream.readInt();
		this.pid = stream.readInt();
		// skip unused value
		stream.readInt();
		// trace flag indexes, terminated by -1
		while ((index = stream.readInt()) != -1) {
			this.traceFlags.setFlag(VmTrace.getFlagForIndex(index));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmStateInfo#getVmIndex()
	 */
	public int getVmIndex() {
		return this.vmIndex;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmStateInfo#getTraceFlags()
	 */
	public VmTraceFlagsSet getTraceFlags() {
		return this.traceFlags;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmStateInfo#getPid()
	 */
	public int getPid() {
		return this.pid;
	}
}
