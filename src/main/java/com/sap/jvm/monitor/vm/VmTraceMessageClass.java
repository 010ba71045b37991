package com.sap.jvm.monitor.vm;

/**
 * Message classes for messages written to the VM trace.
 */
public enum VmTraceMessageClass {
    // this must match what is used in VM!
    ERROR(0), WARNING(1), INFO(2);

    private final int _value;

    private VmTraceMessageClass(int value) {
        _value = value;
    }    
    
    public int getValue() {
        return _value;
    }
    
    
}
