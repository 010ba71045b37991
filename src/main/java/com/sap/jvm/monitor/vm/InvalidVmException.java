package com.sap.jvm.monitor.vm;

/**
 * The class for invalid VM handles.
 * 
 */
public final class InvalidVmException extends Exception {
    private static final long serialVersionUID = -8695140580939836186L;

    private Vm vm;
    
    /**
     * Creates a new instance of this class.
     * 
     * @param vm
     *            The invalid VM handle.
     */
    public InvalidVmException(Vm vm) {
    	this(vm, "Invalid VM handle: " + vm);
    }
 
    /**
     * Creates a new instance of this class.
     * 
     * @param vm
     *            The invalid VM handle.
     * @param msg
     *            The exception message.
     */
   public InvalidVmException(Vm vm, String msg) {
        super(msg);
        this.vm = vm;
    }
  

    /**
     * Gets the VM handle which caused the exception.
     * 
     * @return The invalid VM handle.
     */
    public Vm getVmHandle() {
        return this.vm;
    }
}
