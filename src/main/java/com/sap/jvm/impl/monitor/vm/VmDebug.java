/*
 * Routes debugger control requests to native VM calls: the nested delegate implements the public
 * VmDebug delegate interface and turns each request into a VmNatives call, while the static helper
 * converts a SuspendPolicy into the integer index those calls expect. Every attach variant passes
 * a from/to port pair, built as (port, port) for a single port, (-1, -1) when none is given, or
 * the range's endpoints. Per-thread restriction is read and toggled through VmNatives for the
 * current thread, or looked up by id or Thread object. The default port range is handed on to the
 * current VM object.
 */
package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.jvm.monitor.vm.InvalidVmException;
import com.sap.jvm.monitor.vm.PortRange;
import com.sap.jvm.monitor.vm.SuspendPolicy;
import com.sap.jvm.util.ClassFilter;
import com.sap.jvm.util.Tracer;
import com.sap.jvm.util.TracerFactory;

/**
 * This class is responsible for controlling a VM's debug support.
 */
public class VmDebug extends com.sap.jvm.monitor.vm.VmDebug {

    /**
     * The delegate for this class.
     *
     */
    public static final class VmDebugDelegateImpl implements com.sap.jvm.monitor.vm.VmDebug.VmDebugDelegate {

        /**
         * {@inheritDoc}
         */
        public boolean attachDebugger(int port, SuspendPolicy suspendPolicy) {
            // A single port is passed as both bounds, so port 8000 becomes the range 8000..8000.
            return VmNatives.attachDebugger(port, port, VmDebug.getSuspendPolicyIndex(suspendPolicy));
        }

        /**
         * {@inheritDoc}
         */
        public boolean attachDebugger(SuspendPolicy suspendPolicy) {
            return VmNatives.attachDebugger(-1, -1, VmDebug.getSuspendPolicyIndex(suspendPolicy));
        }

        /**
         * {@inheritDoc}
         */
        public boolean attachDebugger(PortRange range, SuspendPolicy suspendPolicy) {
            // A null range fails here with a NullPointerException when its endpoints are read.
            return VmNatives.attachDebugger(range.getFromPort(), range.getToPort(),
                    VmDebug.getSuspendPolicyIndex(suspendPolicy));
        }

        /**
         * {@inheritDoc}
         */
        public boolean attachRestrictedDebugger(SuspendPolicy suspendPolicy, ClassFilter classFilter) {
            // Restricted attach also passes the filter's pattern, or null when no filter is given,
            // with the same port conventions as the plain attach overloads.
            return VmNatives.attachRestrictedDebugger(-1, -1, VmDebug.getSuspendPolicyIndex(suspendPolicy),
                    classFilter == null ? null : classFilter.getPattern());
        }

        /**
         * {@inheritDoc}
         */
        public boolean attachRestrictedDebugger(int port, SuspendPolicy suspendPolicy, ClassFilter classFilter) {
            return VmNatives.attachRestrictedDebugger(port, port, VmDebug.getSuspendPolicyIndex(suspendPolicy),
                    classFilter == null ? null : classFilter.getPattern());
        }

        /**
         * {@inheritDoc}
         */
        public boolean attachRestrictedDebugger(PortRange range, SuspendPolicy suspendPolicy, ClassFilter classFilter) {
            return VmNatives.attachRestrictedDebugger(range.getFromPort(), range.getToPort(),
                    VmDebug.getSuspendPolicyIndex(suspendPolicy),
                    classFilter == null ? null : classFilter.getPattern());
        }

        /** 
         * {@inheritDoc}
         */
        public boolean attachLocalDebugger(int port, SuspendPolicy suspendPolicy) {
            return VmNatives.attachLocalDebugger(port, port, VmDebug.getSuspendPolicyIndex(suspendPolicy));
        }

        /** 
         * {@inheritDoc}
         */
        public boolean attachLocalDebugger(SuspendPolicy suspendPolicy) {
            return VmNatives.attachLocalDebugger(-1, -1, VmDebug.getSuspendPolicyIndex(suspendPolicy));
        }
        
        /** 
         * {@inheritDoc}
         */
        public boolean attachLocalDebugger(PortRange range, SuspendPolicy suspendPolicy) {
            return VmNatives.attachLocalDebugger(range.getFromPort(), range.getToPort(), 
                    VmDebug.getSuspendPolicyIndex(suspendPolicy));
        }

        /**
         * {@inheritDoc}
         */
        public boolean detachDebugger() {
            return VmNatives.detachDebugger();
        }

        /**
         * {@inheritDoc}
         */
        public boolean addRestrictedDebugThread() {
            // Clears the current thread's restricted flag; the boolean result reports whether a
            // change was made, so a second call in a row returns false.
            if (!VmNatives.isThreadRestricted()) {
                // current thread is already unrestricted
                return false;
            }
            VmNatives.clearThreadRestricted();
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public boolean removeRestrictedDebugThread() {
            // Mirror of the method above: sets the flag, returning false with no change if the
            // thread is already restricted.
            if (VmNatives.isThreadRestricted()) {
                // current thread is already restricted
                return false;
            }
            VmNatives.setThreadRestricted();
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public void setDefaultDebugPortRange(PortRange range) {
            try {
                // An InvalidVmException is only logged as an error; the caller returns normally
                // and gets no sign that the range was not set.
                com.sap.jvm.monitor.vm.VmFactory.getCurrentVm().setDefaultDebugPortRange(range);
            } catch(InvalidVmException e) {
                Tracer tracer = TracerFactory.getTracer(VmDebug.class);
                tracer.error("Unexpected exception during setting the default port range.", e);
            }
        }

        /**
         * {@inheritDoc}
         */
        public boolean isThreadRestricted() {
            return VmNatives.isThreadRestricted();
        }

        /**
         * {@inheritDoc}
         */
        public boolean isThreadRestricted(long threadId) {
            // An id that resolves to no thread gives false instead of an exception, unlike the
            // Thread overload, which throws on null.
            Thread thread = VmHelper.getThread(threadId);
            if (thread != null) {
                return isThreadRestricted(thread);
            }
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isThreadRestricted(Thread thread) {
            if (thread == null) {
                throw new NullPointerException("Thread parameter is null.");
            }
            return VmNatives.isThreadRestricted(thread);
        }
    }

    /**
     * Return the suspend policy index used by the VmNatives class.
     *
     * @param suspendPolicy the suspend policy; not <code>null</code>
     * @return the suspend policy index
     */
    public static int getSuspendPolicyIndex(SuspendPolicy suspendPolicy) {
        // Maps SUSPEND_NONE to 0 and SUSPEND_ALL to 1; any other constant throws
        // IllegalArgumentException, and a null policy throws NullPointerException from the switch
        // itself, so every attach call given null fails before reaching VmNatives.
        switch(suspendPolicy) {
            case SUSPEND_NONE:
                return 0;
            case SUSPEND_ALL:
                return 1;
            default:
                throw new IllegalArgumentException("Invalid suspend policy " + suspendPolicy);
        }
    }
}
