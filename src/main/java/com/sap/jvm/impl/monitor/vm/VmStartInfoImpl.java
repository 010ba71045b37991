package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.monitor.vm.VmStartInfo;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Implementation of
 * {@link com.sap.jvm.monitor.vm.VmStartInfo}.
 */
public class VmStartInfoImpl implements VmStartInfo, Serializable {

	/**
	 * Serial ID.
	 */
	private static final long serialVersionUID = -431014019137855987L;

	/**
	 * The Java VM version.
	 */
	private final String vmVersion;

	/**
	 * The VM working directory.
	 */
	private final String workingDir;

	/**
	 * The VM flags.
	 */
	private final String[] vmFlags;

	/**
	 * The VM arguments.
	 */
	private final String[] vmArgs;

	/**
	 * The Java Argument String.
	 */
	private final String javaArgs;

	/**
	 * The VM Tag.
	 */
	private final String vmTag;

	/**
	 * Java mainclass.
	 */
	private final String mainClass;

	/**
	 * Java Arguments.
	 */
	private final String[] javaArgsArray;

	/**
	 * Jar Filename from a splittable Java VM.
	 */
	private final String jarFilename;

	/**
	 * Whether or not a VM is running with a monitoring board.
	 */
	private final boolean runWithMonitoringBoard;

	/**
	 * Construct a VmStartInfo from reader.
	 * 
	 * @param reader
	 *            reader
	 * @throws IOException
	 *             On communication error
	 */
	VmStartInfoImpl(DiagBufReader reader) throws IOException {
		reader.readNodeStart("VmStartInfo");
		this.vmVersion = reader.readString();
		this.workingDir = reader.readString();
		String tmpVmFlags = reader.readString();
		String tmpVmArgs = reader.readString();
		this.javaArgs = reader.readString();
		String vmTagTemp;
		try {
			vmTagTemp = reader.readString();
		} catch (IOException e) {
			vmTagTemp = "";
		}
		this.vmTag = vmTagTemp;
		String splittableArgs;
		try {
			splittableArgs = reader.readString();
		} catch (IOException e) {
			splittableArgs = "";
		}
		String jarMainClass;
		try {
			jarMainClass = reader.readString();
		} catch (IOException e) {
			jarMainClass = "";
		}
		boolean _runWithMonitoringBoard;
		try {
			_runWithMonitoringBoard = reader.readBoolean();
		} catch (IOException e) {
			_runWithMonitoringBoard = false;
		}
		this.runWithMonitoringBoard = _runWithMonitoringBoard;
		reader.readNodeEnd("VmStartInfo");

		ArrayList<String> ar = new ArrayList<String>();

		// filling the "flags" array with tokens from tmpVmFlags
		if (!"".equals(tmpVmFlags)) {
			StringTokenizer st = new StringTokenizer(tmpVmFlags, "\001");
			while (st.hasMoreTokens()) {
				ar.add(st.nextToken());
			}
		}
		this.vmFlags = ar.toArray(new String[ar.size()]);
		ar.clear();

		// filling the "arguments" array with tokens from tmpVmArgs
		if (!"".equals(tmpVmArgs)) {
			StringTokenizer st = new StringTokenizer(tmpVmArgs, "\001");
			while (st.hasMoreTokens()) {
				ar.add(st.nextToken());
			}
		}
		this.vmArgs = ar.toArray(new String[ar.size()]);

		String toSplit = splittableArgs;
		String splitChar = "\001";
		if (splittableArgs.length() == 0) {
			toSplit = this.javaArgs;
			splitChar = " ";
		}

		if (toSplit.length() == 0) {
			this.mainClass = null;
			this.javaArgsArray = new String[0];
			this.jarFilename = null;
		} else {
			StringTokenizer st = new StringTokenizer(toSplit, splitChar);
			ar.clear();
			while (st.hasMoreTokens()) {
				ar.add(st.nextToken());
			}

			if (jarMainClass.length() > 0) {
				this.mainClass = jarMainClass;
				this.jarFilename = ar.get(0);
			} else {
				this.mainClass = ar.get(0);
				this.jarFilename = null;
			}

			this.javaArgsArray = new String[ar.size() - 1];

			for (int i = 1; i < ar.size(); i++) {
				this.javaArgsArray[i - 1] = ar.get(i);
			}
		}
	}

	/**
	 * Construct a VmStartInfo from a DataInputStream.
	 * 
	 * @param stream
	 *            DataInputStream to get the object from.
	 * @throws IOException
	 *             On communication error.
	 */
	public VmStartInfoImpl(DataInputStream stream) throws IOException {
		this.vmVersion = stream.readUTF();
		this.workingDir = stream.readUTF();
		String tmpVmFlags = stream.readUTF();
		String tmpVmArgs = stream.readUTF();
		this.javaArgs = stream.readUTF();

		String vmTagTemp = "";

		if (stream.available() >= 1) {
			vmTagTemp = stream.readUTF();
		}

		this.vmTag = vmTagTemp;

		String splittableArgs = "";
		if (stream.available() >= 1) {
			splittableArgs = stream.readUTF();
		}

		String jarMainClass = "";
		if (stream.available() >= 1) {
			jarMainClass = stream.readUTF();
		}

		boolean _runWithMonitoringBoard = false;
		if (stream.available() >= 1) {
			_runWithMonitoringBoard = stream.readBoolean();
		}

		this.runWithMonitoringBoard = _runWithMonitoringBoard;

		ArrayList<String> ar = new ArrayList<String>();

		// filling the "flags" array with tokens from tmpVmFlags
		if (tmpVmFlags != null) {
			StringTokenizer st = new StringTokenizer(tmpVmFlags, "\001");
			while (st.hasMoreTokens()) {
				ar.add(st.nextToken());
			}
		}
		this.vmFlags = ar.toArray(new String[ar.size()]);
		ar.clear();

		// filling the "arguments" array with tokens from tmpVmArgs
		if (tmpVmArgs != null) {
			StringTokenizer st = new StringTokenizer(tmpVmArgs, "\001");
			while (st.hasMoreTokens()) {
				ar.add(st.nextToken());
			}
		}
		this.vmArgs = ar.toArray(new String[ar.size()]);

		String toSplit = splittableArgs;
		String splitChar = "\001";
		if (splittableArgs.length() == 0) {
			toSplit = this.javaArgs;
			splitChar = " ";
		}

		if (toSplit.length() == 0) {
			this.mainClass = null;
			this.javaArgsArray = new String[0];
			this.jarFilename = null;
		} else {
			StringTokenizer st = new StringTokenizer(toSplit, splitChar);
			ar.clear();
			while (st.hasMoreTokens()) {
				ar.add(st.nextToken());
			}

			if (jarMainClass.length() > 0) {
				this.mainClass = jarMainClass;
				this.jarFilename = ar.get(0);
			} else {
				this.mainClass = ar.get(0);
				this.jarFilename = null;
			}

			this.javaArgsArray = new String[ar.size() - 1];

			for (int i = 1; i < ar.size(); i++) {
				this.javaArgsArray[i - 1] = ar.get(i);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmStartInfo#getVmVersion()
	 */
	public String getVmVersion() {
		return this.vmVersion;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmStartInfo#getWorkingDirectory()
	 */
	public String getWorkingDirectory() {
		return this.workingDir;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmStartInfo#getVmFlags()
	 */
	public String[] getVmFlags() {
		return this.vmFlags;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmStartInfo#getVmArguments()
	 */
	public String[] getVmArguments() {
		return this.vmArgs;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmStartInfo#getJavaArguments()
	 */
	public String getJavaArguments() {

		if (mainClass == null) {
			return javaArgs;
		} else {
			String result = mainClass;
			for (String arg : javaArgsArray) {
				result += " " + arg;
			}
			return result;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmStartInfo#getVmTag()
	 */
	public String getVmTag() {
		return this.vmTag;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmStartInfo#getJavaArgumentsAsArray()
	 */
	public String[] getJavaArgumentsAsArray() {
		return this.javaArgsArray;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmStartInfo#getMainClass()
	 */
	public String getMainClass() {
		return this.mainClass;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmStartInfo#getJarFilename()
	 */
	public String getJarFilename() {
		return this.jarFilename;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.jvm.monitor.vm.VmStartInfo#isRunningWithAMonitoringBoard()
	 */
	public boolean isRunningWithAMonitoringBoard() {
		return this.runWithMonitoringBoard;
	}

}
