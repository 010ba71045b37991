/*
 * Checks that the current JVM is the only one known and that its encoded handle round-trips. The
 * handle is the VM index as eight hex digits, a dash and an eight-hex-digit id, and decoding a
 * string with a changed id or index gives a handle that is not valid.
 */
package com.sap.jvm.monitor.vm;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class VmHandleTest {

    @Test
    void currentVmIsTheOnlyVmAndRoundTripsThroughItsHandle() {
        Vm vm = VmFactory.getCurrentVm();
        assertTrue(vm.isValid());
        assertEquals(0, vm.getVmIndex());
        Vm[] all = VmFactory.getAllVms();
        assertEquals(1, all.length);
        assertEquals(vm.encode(), all[0].encode());
        assertEquals(vm.encode(), VmInfo.encode());
        assertTrue(vm.encode().matches("00000000-[0-9A-F]{8}"), vm.encode());
        Vm decoded = VmFactory.decode(vm.encode());
        assertTrue(decoded.isValid());
        // The id is the eight hex digits after the dash; flipping its lowest bit gives an id that
        // matches no JVM.
        int uid = Integer.parseInt(vm.encode().substring(9), 16);
        assertFalse(VmFactory.decode(String.format("00000000-%08X", uid ^ 1)).isValid());
        // The same id under index 1 is not valid either, since index 0 is the only VM.
        assertFalse(VmFactory.decode("00000001" + vm.encode().substring(8)).isValid());
        // A string not in the handle format decodes to null rather than to an invalid handle.
        assertNull(VmFactory.decode("garbage"));
    }
}
