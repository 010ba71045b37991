package com.sap.vmc.core.impl.common.monitor.stacktrace;

import com.sap.vmc.core.monitor.stacktrace.ExtendedStackTrace;
import com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceElement;
import com.sap.vmc.core.monitor.stacktrace.ObjectReference;

/**
 * This class implements ExtendedStackTrace.
 */
@Deprecated
public final class ExtendedStackTraceImpl implements ExtendedStackTrace {
    
    private ObjectReference throwable;
    
    private final ExtendedStackTraceElement[] elements;
    
    /**
     * Creates an ExtendedStackTraceImpl with a specified throwable and a given
     * stack trace
     * 
     * @param trace
     *            the reference to the throwable of the stack trace.
     * @param tEs
     *            contains the elements of the stack.
     * @throws NullPointerException
     *             if trace or tEs is null.
     */
    public ExtendedStackTraceImpl(final ObjectReference trace,
            final ExtendedStackTraceElement[] tEs) {
        if (trace == null) {
            throw new NullPointerException("throwable is null");
        }
        if (tEs == null) {
            throw new NullPointerException("elements is null");
        }
        this.throwable = trace;
        this.elements = (ExtendedStackTraceElement[]) tEs.clone();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.vmc.core.monitor.stacktrace.ExtendedStackTrace#getThrowable()
     */
    public ObjectReference getThrowable() {
        return this.throwable;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.vmc.core.monitor.stacktrace.ExtendedStackTrace#getNrOfStackTraceElements
     * ()
     */
    public int getNrOfStackTraceElements() {
        return this.elements.length;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.stacktrace.ExtendedStackTrace#getElement(int)
     */
    public ExtendedStackTraceElement getElement(int index) {
        return this.elements[index];
    }
    
}
