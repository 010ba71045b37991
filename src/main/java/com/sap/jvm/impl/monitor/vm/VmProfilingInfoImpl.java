package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.monitor.vm.VmProfilingInfo;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Implementation of
 * {@link com.sap.jvm.monitor.vm.VmProfilingInfo}.
 */
public final class VmProfilingInfoImpl implements VmProfilingInfo,
		Serializable {

	/**
	 * Serial ID.
	 */
	private static final long serialVersionUID = -341452031690305343L;

	/**
	 * Nr of active profiling runs in VM.
	 */
	private final int nrOfActiveRuns;

	/**
	 * Is command line profiling enabled.
	 */
	private final boolean isCommandLineProfilingEnabled;

	/**
	 * Is profiler attached.
	 */
	private final boolean isProfilerAttached;

	/**
	 * Profiling port.
	 */
	private final int port;

	/**
	 * Has attachable profiling run.
	 */
	private boolean hasAttachableRun;

	/**
	 * Constructor using diag-bufreader.
	 * 
	 * @param reader
	 *            Reader
	 * @throws IOException
	 *             If IOException occures.
	 */
	public VmProfilingInfoImpl(DiagBufReader reader) throws IOException {
		reader.readNodeStart("VmProfilingInfo");
		this.nrOfActiveRuns = reader.readInt();
		this.isCommandLineProfilingEnabled = reader.readBoolean();
		this.isProfilerAttached = reader.readBoolean();
		this.port = reader.readInt();
		this.hasAttachableRun = reader.readBoolean();
		reader.readNodeEnd("VmProfilingInfo");
	}

	/**
	 * Constructor using a data input stream.
	 * 
	 * @param stream
	 *            Input stream containing deserialized object data.
	 * @throws IOException
	 *             If reading from input does not work.
	 */
	public VmProfilingInfoImpl(DataInputStream stream) throws IOException {
		this.nrOfActiveRuns = stream.readInt();
		this.isCommandLineProfilingEnabled = stream.readBoolean();
		this.isProfilerAttached = stream.readBoolean();
		this.port = stream.readInt();
		this.hasAttachableRun = stream.readBoolean();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmProfilingInfo#
	 * getNrOfActiveProfilingRuns()
	 */
	public int getNrOfActiveProfilingRuns() {
		return this.nrOfActiveRuns;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmProfilingInfo#getProfilingPort()
	 */
	public int getProfilingPort() {
		return this.port;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmProfilingInfo#hasAttachableProfilingRun()
	 */
	public boolean hasAttachableProfilingRun() {
		return this.hasAttachableRun;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmProfilingInfo#
	 * isCommandLineProfilingEnabled()
	 */
	public boolean isCommandLineProfilingEnabled() {
		return this.isCommandLineProfilingEnabled;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmProfilingInfo#isProfilerAttached()
	 */
	public boolean isProfilerAttached() {
		return this.isProfilerAttached;
	}
}
