package com.sap.jvm.monitor.vm;

import com.sap.jvm.monitor.MonitoringPermission;
import com.sap.jvm.util.Tracer;
import com.sap.jvm.util.TracerFactory;

/**
 * Allows a monitored VM to reserve a preallocated ("virtual") amount of memory
 * in the internal C memory that can be reused if an {@link OutOfMemoryError}
 * occurs.
 * 
 * Should be the first reserve-related API to be called on the virtual machine
 * that actually reserves the memory at the very start up of the VM.
 * Therefore, the memory reserve is already available even in the earliest stages
 * when reading command line options and initializing the Java heap.
 * 
 * Can be queried to find out if and how much memory is reserved, and to
 * determine if the reserve is currently avaible for reuse. If so, the reserved
 * memory can also be assigned back to the process by calling the method
 * {@link #reserveMemory(long)}.
 * 
 * Only one user can get an instance of {@code MemoryReserve} at a time.
 * Afterwards, the instance cannot be returned. Trying to call
 * {@link #getMemoryReserve()} again might only be successful, if the owner of
 * the reserve has died, and this owner's {@link ClassLoader} is a
 * {@link WeakReference} that has been collected by the garbage collector.</p>
 * 
 * 
 * 
 */
public class MemoryReserve {
	private static final String IMPLEMENTATION_CLASS = "com.sap.jvm.impl.monitor.vm.MemoryReserveImpl$MemoryReserveDelegateImpl";
	private static MemoryReserveDelegate delegate = Factory.getInstance();
	
	private static boolean reserveInUse= false;

	protected interface MemoryReserveDelegate {
		long reserveMemory(long nrOfBytes);
		boolean isUsed();
	}

	static class Factory {
		static MemoryReserveDelegate getInstance() {
			MemoryReserveDelegate control = null;
			try {
				Class clazz = Class.forName(IMPLEMENTATION_CLASS);
				control = (MemoryReserveDelegate) clazz
						.newInstance();
			} catch (ClassNotFoundException ex) {
				Tracer tracer = TracerFactory.getTracer(MemoryReserve.class);
				tracer.error("Cannot find the implementation class", ex);
			} catch (InstantiationException ex) {
				Tracer tracer = TracerFactory.getTracer(MemoryReserve.class);
				tracer.error("Cannot instantiate the implementation class", ex);
			} catch (IllegalAccessException ex) {
				Tracer tracer = TracerFactory.getTracer(MemoryReserve.class);
				tracer.error("Cannot access the implementation class", ex);
			}
			return control;
		}
	}
	
	// Not for external use
	protected MemoryReserve() {
		synchronized(MemoryReserve.class) {
			if (reserveInUse) {
				throw new IllegalStateException("Memory Reserve already in use");
			}
			else {
				reserveInUse= true;
			}
		}
	}
	
	/**
	 * Returns the Memory Reserve instance.
	 * 
	 * @return The Memory Reserve.
	 * @throws IllegalStateException If a second reserve instance should be obtained.
	 * 
	 * @throws UnsupportedOperationException
	 *             If the monitoring VM does not support this API
	 *             
	 * @throws SecurityException
	 *             If the caller does not have the
	 *             {@link com.sap.jvm.monitor.MonitoringPermission#EXECUTE_PERMISSION}.
	 */
	public static MemoryReserve getMemoryReserve() throws IllegalStateException {

		MonitoringPermission
				.checkPermission(MonitoringPermission.EXECUTE_PERMISSION);

		return new MemoryReserve();
	}

	/**
	 * Returns the number of bytes that were actually assigned back to the
	 * process, i.e. the returned value could be smaller than the requested one,
	 * if not enough memory is available, or <code>0</code> if no memory can be
	 * assigned. Consequently, this method returns exactly <code>nrOfBytes
	 * </code> only if the whole reserve was assigned back to the process.
	 * 
	 * @param nrOfBytes Defines the maximum number of bytes to reserve
	 * @return The number of bytes that were assigned
	 * 
	 * @throws IllegalArgumentException
     *            If {@code nrOfBytes} is negative.
	 */
	public long reserveMemory(long nrOfBytes) {
		return delegate.reserveMemory(nrOfBytes);
	}
	
	/**
	 * Checks whether the reserve already has been used, i.e. it returns
	 * <code>true</code>, if the virtual machine had already used the reserve,
	 * or <code>false</code>, if the virtual machine had not needed the reserve
	 * or the reserve was successfully allocated by {@link #reserveMemory(long)}.
	 * Some VM implementations can report this.
	 * 
	 * @return <code>true</code>, if the reserve has been used,
     * <code>false</code> otherwise.
	 */
	public boolean isUsed() {
		return delegate.isUsed();
	}
}
