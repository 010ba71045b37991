package com.sap.jvm.monitor.vm;

public interface ThreadIoInfo
{
	/**
	 * Returns the number of bytes read from a socket.
	 * @return the number of bytes read from a socket.
	 */
	long getNetworkBytesRead();

	/**
	 * Returns the number of bytes written to a socket.
	 * @return the number of bytes written to a socket.
	 */
	long getNetworkBytesWritten();

	/**
	 * Returns the number of bytes read from a file.
	 * @return the number of bytes read from a file.
	 */
	long getFileBytesRead();

	/**
	 * Returns the number of bytes written to a file.
	 * @return the number of bytes written to a file.
	 */
	long getFileBytesWritten();

	/**
	 * Returns the number of bytes read from any other target than a file or socket.
	 * @return the number of bytes read
	 * @deprecated this is obsolete
	 */
	@Deprecated
	long getOtherBytesRead();

	/**
	 * Returns the number of bytes written to anything other than a file or socket.
	 * @return the number of bytes written
	 * @deprecated this is obsolete
	 */
	@Deprecated
	long getOtherBytesWritten();

	/**
	 * Returns the number of files opened since start.
	 * @return the number of files opened
	 */
	long getNumberOfFilesOpened();

	/**
	 * Returns the number of files still open. Note that this value is measured exactly at the very moment
	 * when the entire threads image is walked, and that it may be imprecise because of the one thread walking 
	 * the threads images while the measured thread is still running.
	 * @return the number of files still open
	 * @deprecated this is obsolete
	 */
	@Deprecated
	long getNumberOfFilesStillOpen();

	/**
	 * Returns the number of sockets opened since start.
	 * @return the number of sockets opened
	 */
	long getNumberOfSocketsOpened();

	/**
	 * Returns the number of sockets still open. Note that this value is measured exactly at the very moment
	 * when the entire threads image is walked, and that it may be imprecise because of the one thread walking 
	 * the threads images while the measured thread is still running.
	 * @return the number of sockets still open
	 * @deprecated this is obsolete
	 */
	@Deprecated
	long getNumberOfSocketsStillOpen();

	/**
	 * Returns the number of network bytes received by the thread regardless of which protocol, protocol endpoint,
	 * or layer is used.
	 * 
	 * @return the number of network bytes received
	 * @deprecated this is obsolete
	 */
	@Deprecated
	long getNetworkBytesReceived();

	/**
	 * Returns the number of network bytes sent by the thread regardless of which protocol, protocol endpoint,
	 * or layer is used.
	 * 
	 * @return the number of network bytes sent
	 * @deprecated this is obsolete
	 */
	@Deprecated
	long getNetworkBytesSent();
}
