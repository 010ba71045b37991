package com.sap.vmc.core.monitor.vm;

/**
 * The
 * <code>InvalidVmException</code> class represents an exception caused by
 * an invalid virtual machine (VM) handle.
 */
@Deprecated
public class InvalidVmException extends Exception {
    private Vm vm;


    /**
     * Creates a new exception.
     *
     * @param vm handle to an invalid VM
     */
    public InvalidVmException(Vm vm) {
        this(vm,"Invalid VM handle: " + vm);
    }


    /**
     * Creates a new exception.
     * 
     * @param vm handle to an invalid VM
     * @param   msg additional detail message
     */
    public InvalidVmException(Vm vm, String msg) {
        super(msg);
        this.vm = vm;
    }


    /**
     * Returns the invalid VM handle.
     *
     * @return the handle to the invalid VM that caused the exception
     */
    public Vm getVmHandle() {
        return vm;
    }

}
