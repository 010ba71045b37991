/*
 * Checks the platform entry points against the running JVM: capability flags, engine type, the VM
 * option list, where the extension classes were loaded from, and typed reads of single -XX flags.
 */
package com.sap.jvm;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.management.ManagementFactory;

import org.junit.jupiter.api.Test;

import com.sap.jvm.impl.monitor.vm.natives.VmXXOptionValue;
import com.sap.vmc.core.SystemInfo;
import com.sap.vmc.core.VmcCapabilities;

class PlatformTest {

    @Test
    void capabilitiesComeFromTheStandInOnTheBootClassPath() {
        // A null loader means Capabilities was loaded by the bootstrap class loader.
        assertNull(Capabilities.class.getClassLoader());
        assertTrue(Capabilities.hasVmMonitoring());
        assertTrue(Capabilities.hasVMOptionAPI());
        assertFalse(Capabilities.hasExtendedStackTrace());
        assertTrue(VmcCapabilities.hasVmMonitoring());
        assertFalse(VmcCapabilities.hasSharedClasses());
    }

    @Test
    void systemInfoReportsTheSapJvm() {
        assertTrue(SystemInfo.isSAPJVM());
        assertEquals(SystemInfo.TYPE_SAPJVM, SystemInfo.getEngineType());
        assertEquals(6, SystemInfo.getVMType());
    }

    @Test
    void vmOptionsListTheRunningJvmsFlags() {
        VMOption[] options = VMOption.getVMOptions();
        // The running JVM is expected to expose well over a hundred options.
        assertTrue(options.length > 100);
        String maxHeap = "-XX:MaxHeapSize=" + ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax();
        VMOption found = null;
        for (VMOption o : options) {
            // Boolean flags share one syntax string, while the format shows the current setting
            // with + or -.
            if (o.getSyntax().equals("-XX:[+|-]UseSerialGC")) {
                assertTrue(o.getFormat().equals("-XX:+UseSerialGC") || o.getFormat().equals("-XX:-UseSerialGC"));
                assertEquals(VMOptionUsage.PRODUCT, o.getUsage());
            }
            if (o.getFormat().startsWith("-XX:MaxHeapSize=")) {
                found = o;
            }
        }
        assertNotNull(found);
        // The syntax names the value type in angle brackets, unlike the format, which carries the
        // actual number.
        assertEquals("-XX:MaxHeapSize=<size_t>", found.getSyntax());
        assertTrue(found.getDescription().contains("product"), found.getDescription());
    }

    @Test
    void bootstrapNamesWhereTheExtensionsWereLoadedFrom() {
        String path = Bootstrap.getExtensionsJarPath();
        // isFile only succeeds when the path is a directory tree holding the class, not a jar
        // file.
        assertTrue(new File(path, "com/sap/jvm/Bootstrap.class").isFile(), path);
        assertTrue(Bootstrap.areExtensionsAvailable());
        assertTrue(Bootstrap.enableExtensions());
        assertFalse(Bootstrap.areToolsExtensionsAvailable());
        assertFalse(Bootstrap.enableToolsExtensions());
    }

    @Test
    void xxOptionValueReadsRealFlagsAndRejectsUnknownOnes() {
        VmXXOptionValue parallel = new VmXXOptionValue("ParallelGCThreads");
        assertEquals(VmXXOptionValue.TYPE_UINT, parallel.getDataTape());
        assertTrue(parallel.getUIntValue().signum() >= 0);
        VmXXOptionValue bool = new VmXXOptionValue("UseCompressedOops");
        assertEquals(VmXXOptionValue.TYPE_BOOLEAN, bool.getDataTape());
        // The flag must read false exactly when -XX:-UseCompressedOops was on the launch line, so
        // without it the test expects true.
        assertEquals(ManagementFactory.getRuntimeMXBean().getInputArguments().contains("-XX:-UseCompressedOops"), !bool.getBoolValue());
        assertEquals(VmXXOptionValue.TYPE_INT, new VmXXOptionValue("MaxInlineLevel").getDataTape());
        // Unknown flag names fail at construction rather than on a later read.
        assertThrows(IllegalStateException.class, () -> new VmXXOptionValue("NoSuchFlagAnywhere"));
    }
}
