/*
 * Runs one monitoring operation in another VM through the attach API. Each public static method
 * builds a fresh instance for the Vm and sends the operation through HotSpotVirtualMachine's
 * non-public executeCommand, reached by reflection. It reads the reply as raw bytes or UTF-8 lines
 * and detaches in a finally block. Attaching is lazy: initAttachAPI asks the target to start its
 * attach server, attaches by pid, and remembers a failure.
 */
package com.sap.jvm.impl.monitor;

import com.sap.jvm.monitor.vm.InvalidVmException;
import com.sap.jvm.monitor.vm.MonitorOperation;
import com.sap.jvm.monitor.vm.Vm;
import com.sun.tools.attach.AttachNotSupportedException;
import com.sun.tools.attach.VirtualMachine;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import sun.tools.attach.HotSpotVirtualMachine;

public final class AttachVM {

	/**
	 * Null until initAttachAPI attaches; detach acts only when this is set.
	 */
	private HotSpotVirtualMachine attachedVm;
	/**
	 * Set after a failed attach, so later calls on this instance throw at once without retrying or
	 * printing again.
	 */
	private boolean attachFailed = false;

	private int pid;
	private Vm vm;
	private Method execCmdMethod;

	private static final ArrayList<String> EMPTY_RESULT_LIST = new ArrayList<String>(
			0);
	private static final byte[] EMPTY_RESULT_ARRAY = new byte[] {};

	private AttachVM(Vm vm) {
		if (vm == null) {
			throw new IllegalArgumentException();
		}
		this.vm = vm;
		// look up the non-public executeCommand method reflectively
		Class[] partypes = new Class[2];
		partypes[0] = String.class;
		partypes[1] = Object[].class;
		execCmdMethod = null;
		try {
			execCmdMethod = HotSpotVirtualMachine.class.getDeclaredMethod(
					"executeCommand", partypes);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// A failed lookup prints its cause and then surfaces as NullPointerException, so no
		// instance exists without the method; setAccessible is needed because executeCommand is
		// not public.
		if (execCmdMethod == null) {
			throw new NullPointerException();
		}
		execCmdMethod.setAccessible(true);

		// If reading state info throws InvalidVmException, the exception is swallowed and pid
		// stays -1.
		pid = -1;
		try {
			pid = vm.getStateInfo().getPid();
		} catch (InvalidVmException e) {
		}
		attachedVm = null;
		attachFailed = false;
	}

	private void detach() {
		if (attachedVm != null) {
			try {
				attachedVm.detach();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean supportsOperation(Vm vm, MonitorOperation op)
			throws InvalidVmException {
		AttachVM attachVm = new AttachVM(vm);
		boolean result = false;
		try {
			result = attachVm.supportsOperation(op);
		} finally {
			attachVm.detach();
		}
		return result;
	}

	private boolean supportsOperation(MonitorOperation op)
			throws InvalidVmException {
		boolean result = false;
		try {
			// check the command in the target VM
			InputStream is = executeOperation(MonitorOperation.HAS_OPERATION, op
					.getOperationID());
			if (is != null) {
				ArrayList<String> asw = getLinesFromInputStream(is);
				if ((asw.size() > 0) && asw.get(0).startsWith("true")) {
					result = true;
				}
				is.close();
			}
		} catch (AttachNotSupportedException e) {
		} catch (IOException ioe) {
		} catch (UnsupportedOperationException e) {
			// fall-through and return false
		}
		return result;
	}

	public static byte[] executeRawOperation(Vm vm, MonitorOperation op,
			String... args)
 throws InvalidVmException {
		AttachVM attachVm = new AttachVM(vm);
		// Stays empty only when attaching is unsupported; the instance method returns null when
		// the command gave no stream or reading failed.
		byte[] result = EMPTY_RESULT_ARRAY;
		try {
			result = attachVm.executeRawOperation(op, args);
		} catch (AttachNotSupportedException e) {
			System.err.println(e.getMessage());
		} finally {
			attachVm.detach();
		}
		return result;
	}

	private byte[] executeRawOperation(MonitorOperation operation, String... args)
			throws InvalidVmException, AttachNotSupportedException {
		byte[] result = null;
		try {
			InputStream is = executeOperation(operation,
					args);
			if (is != null) {
				result = getBytesFromInputStream(is);
				is.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return result;
	}

	private byte[] getBytesFromInputStream(InputStream is)
			throws IOException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		BufferedInputStream stream = new BufferedInputStream(is);
		int bytesRead;
		// Copies in 8 KB chunks until end of stream; closing the buffered wrapper also closes is.
		byte[] buffer = new byte[8192];
		while ((bytesRead = stream.read(buffer)) != -1) {
			out.write(buffer, 0, bytesRead);
		}
		stream.close();
		return out.toByteArray();

	}

	public static ArrayList<String> executeStringOperation(Vm vm,
			MonitorOperation op, String... args)
 throws InvalidVmException {
		AttachVM attachVm = new AttachVM(vm);
		// Empty list when attaching is unsupported; null is possible for the same reasons as in
		// executeRawOperation.
		ArrayList<String> result = EMPTY_RESULT_LIST;
		try {
			result = attachVm.executeStringOperation(op, args);
		} catch (AttachNotSupportedException e) {
			System.err.println(e.getMessage());
		} finally {
			attachVm.detach();
		}
		return result;
	}

	private ArrayList<String> executeStringOperation(MonitorOperation operation,
			String... args)
 throws InvalidVmException, AttachNotSupportedException {
		ArrayList<String> result = null;
		try {
			InputStream is = executeOperation(operation,
					args);
			if (is != null) {
				result = getLinesFromInputStream(is);
				is.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return result;
	}

	/**
	 * Executes the specified operation in the attached VM and returns the
	 * stream with its output. This version does not do error handling.
	 * 
	 * @param operation
	 * @param args
	 *            operation arguments
	 * @return output stream of the operation, or null if the command could not
	 *         be invoked
	 * @throws IOException
	 */
	private InputStream executeOperation(MonitorOperation operation,
			String... args)
 throws InvalidVmException, IOException, AttachNotSupportedException {
		initAttachAPI();
		assert (attachedVm != null);
		assert (execCmdMethod != null);
		String operationName = operation.getOperationID();
		// args is wrapped as a single element, so invoke passes it as the Object[] parameter
		// instead of spreading it; a String[] fits there because it is an Object[].
		Object[] arglist = new Object[] {
			operationName, args
		};
		Object retobj = null;
		try {
			retobj = execCmdMethod.invoke(attachedVm, arglist);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			// An exception thrown inside executeCommand becomes UnsupportedOperationException with
			// the original as cause; argument or access errors are printed, and null is returned.
			throw new UnsupportedOperationException(operationName
					+ " not supported by monitored VM", e);
		}
		return (InputStream) retobj;
	}

	/**
	 * Starts attach API if VM is attachable.
	 * 
	 * @throws InvalidVmException
	 * @throws IOException
	 * @throws AttachNotSupportedException
	 */
	private void initAttachAPI() throws InvalidVmException, IOException,
			AttachNotSupportedException {
		if ((attachedVm == null) && !attachFailed) {
			int trials = 0;
			// Calls startAttachServer up to 10 times, sleeping 50 ms after each and stopping early
			// once the server reports started, so at most about 500 ms is spent; the attach is
			// tried even if it never reports started.
			while (!vm.attachServerIsStarted() && (trials < 10)) {
				vm.startAttachServer();
				trials++;
				try {
					Thread.sleep(50);
				} catch (InterruptedException ie) {
				}
			}

			String pidString = Integer.toString(pid);
			try {
				VirtualMachine hotspotVM = VirtualMachine.attach(pidString);
				// Only a HotSpotVirtualMachine is kept, since executeCommand is looked up on that
				// class; any other result or attach error leaves attachedVm null.
				if (hotspotVM instanceof HotSpotVirtualMachine) {
					attachedVm = (HotSpotVirtualMachine) hotspotVM;
				}
			} catch (AttachNotSupportedException e) {
			} catch (IOException ioe) {
			}
		}

		if (attachedVm == null) {
			// The warning prints only on the first failure for this instance.
			if (!attachFailed) {
				System.err.println("Could not start attach server in VM with pid " + pid+ ".\n"
						+ "Maybe target VM version is too old or target VM is not responsive. "
						+ "Some commands won't be available.");
			}
			attachFailed = true;
			throw new AttachNotSupportedException();
		}

	}

	private ArrayList<String> getLinesFromInputStream(InputStream is)
			throws IOException {
		ArrayList<String> result = new ArrayList<String>();
		// Decodes as UTF-8; readLine drops line terminators, and an empty stream gives an empty
		// list.
		InputStreamReader isr = new InputStreamReader(new BufferedInputStream(
				is), "UTF-8");
		BufferedReader br = new BufferedReader(isr);
		String thisLine = null;
		while ((thisLine = br.readLine()) != null) {
			result.add(thisLine);
		}
		br.close();
		return result;
	}

}
