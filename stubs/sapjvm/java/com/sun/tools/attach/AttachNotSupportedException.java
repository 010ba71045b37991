/*
 * Stand-in for the SAP JVM host: the SAP JVM's attach side (see VirtualMachine): a VM that cannot be
 * attached to.
 */
package com.sun.tools.attach;

public class AttachNotSupportedException extends Exception {

	private static final long serialVersionUID = 1L;

	public AttachNotSupportedException() {
	}
}
