package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.monitor.vm.VmDebugInfo;
import com.sap.jvm.monitor.vm.VmMemoryInfo;
import com.sap.jvm.monitor.vm.VmSnapshot;
import com.sap.jvm.monitor.vm.VmStartInfo;
import com.sap.jvm.monitor.vm.VmStateInfo;
import com.sap.jvm.monitor.vm.VmTimeInfo;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Holds all informations that collected at the runtime of a VM.
 */
public class VmSnapshotImpl implements VmSnapshot, Serializable {

	/**
	 * Serial version ID.
	 */
	private static final long serialVersionUID = 5626869194561978588L;

	/**
	 * Vm memory information.
	 */
	private final VmMemoryInfo memoryInfo;

	/**
	 * VM time information.
	 */
	private final VmTimeInfo timeInfo;

	/**
	 * VM state information.
	 */
	private final VmStateInfo stateInfo;

	/**
	 * VM start information.
	 */
	private final VmStartInfo startInfo;

	/**
	 * VM debug information.
	 */
	private final VmDebugInfo debugInfo;

	/**
	 * Get a VM Snapshot from a DiagBufReader.
	 * 
	 * @param reader
	 *            DiagBufReader used to read the data.
	 * @throws IOException
	 *             If there is a communication error.
	 */
	VmSnapshotImpl(DiagBufReader reader) throws IOException {
		// The named start and end markers bracket the five parts, so the end marker is reached
		// only after every part has read its data.
		reader.readNodeStart("VmSnapshot");
		// Each part reads its fields in turn from the shared reader, so these five calls must stay
		// in the order the data is laid out. Swapping two of them would make each part parse the
		// other's data.
		this.memoryInfo = new VmMemoryInfoImpl(reader);
		this.timeInfo = new VmTimeInfoImpl(reader);
		this.stateInfo = new VmStateInfoImpl(reader);
		this.startInfo = new VmStartInfoImpl(reader);
		this.debugInfo = new VmDebugInfoImpl(reader);
		reader.readNodeEnd("VmSnapshot");
	}

	/**
	 * Get a VM Snapshot from a DataInputStream.
	 * 
	 * @param stream
	 *            Input stream to get the data from.
	 * @throws IOException
	 *             If there is a communication error.
	 */
	public VmSnapshotImpl(DataInputStream stream) throws IOException {
		// Unlike the reader form, this stream has no node markers around the snapshot. The five
		// parts are read back to back in the same fixed order as above.
		this.memoryInfo = new VmMemoryInfoImpl(stream);
		this.timeInfo = new VmTimeInfoImpl(stream);
		this.stateInfo = new VmStateInfoImpl(stream);
		this.startInfo = new VmStartInfoImpl(stream);
		this.debugInfo = new VmDebugInfoImpl(stream);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmSnapshot#getMemoryInfo()
	 */
	public VmMemoryInfo getMemoryInfo() {
		return this.memoryInfo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmSnapshot#getTimeInfo()
	 */
	public VmTimeInfo getTimeInfo() {
		return this.timeInfo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmSnapshot#getStateInfo()
	 */
	public VmStateInfo getStateInfo() {
		return this.stateInfo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmSnapshot#getStartInfo()
	 */
	public VmStartInfo getStartInfo() {
		return this.startInfo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmSnapshot#getDebugInfo()
	 */
	public VmDebugInfo getDebugInfo() {
		return this.debugInfo;
	}
}
