/*
 * Covers the internals provider's virtualization info, a JIT request and reply through the
 * diagnostic buffer format, and TypeInfo ids and class loader registration.
 */
package com.sap.jvm.monitor;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.sap.jvm.internals.InternalsProviderFactory;
import com.sap.vmc.util.diag.DiagBufReader;
import com.sap.vmc.util.diag.DiagBufWriter;

class DiagAndTypeInfoTest {

    @Test
    void virtualizationInfoIsWhatThisMachineSays() {
        int pid = (int) ProcessHandle.current().pid();
        Properties info = InternalsProviderFactory.getInternalsProvider().getVmInternalsByProcessId(pid).getVirtualizationInfo();
        boolean dmi = Files.exists(Path.of("/sys/class/dmi/id/sys_vendor")) || Files.exists(Path.of("/sys/hypervisor/type"));
        // Non-empty virtualization info is only accepted where one of these sysfs files exists.
        assertTrue(dmi || info.isEmpty(), info.toString());
        // A process id with no matching VM gives null rather than an exception.
        assertNull(InternalsProviderFactory.getInternalsProvider().getVmInternalsByProcessId(Integer.MAX_VALUE));
    }

    @Test
    void diagProviderAnswersTheJitRequests() throws Exception {
        DiagBufWriter request = new DiagBufWriter();
        request.writeNodeStart("DIAGREQUEST");
        request.writeString("jit.localCodeCache");
        request.writeNodeEnd("DIAGREQUEST");
        // The request is framed as a DIAGREQUEST node around the request name, and close() yields
        // the bytes sent to the provider.
        DiagBufReader reply = new DiagBufReader(DiagProviderFactory.get().getDiagnosticInfo(request.close()));
        // The reply must open with a JITLOCALCODECACHE node whose first int is positive.
        reply.readNodeStart("JITLOCALCODECACHE");
        assertTrue(reply.readInt() > 0);
    }

    @Test
    void typeIdsAreStableAndDistinctAndLoaderInfoGoesToTheVm() throws Exception {
        // Ids stay the same across calls and differ between classes, and a class loader gets an id
        // as well.
        assertEquals(TypeInfo.getId(String.class), TypeInfo.getId(String.class));
        assertNotEquals(TypeInfo.getId(String.class), TypeInfo.getId(Integer.class));
        ClassLoader app = DiagAndTypeInfoTest.class.getClassLoader();
        assertEquals(TypeInfo.getId(app), TypeInfo.getId(app));
        assertNotEquals(TypeInfo.getId(app), TypeInfo.getId(String.class));
        TypeInfo info = new TypeInfo();
        // A second TypeInfo may not be created while the first exists.
        assertThrows(IllegalStateException.class, TypeInfo::new);
        try (URLClassLoader loader = new URLClassLoader(new URL[] { Path.of("target").toUri().toURL() })) {
            assertTrue(info.setClassLoaderInfo(loader, "plugin loader", loader.getURLs(), new ClassLoader[] { app }));
            info.setClassLoaderDisabled(loader);
            // Once a loader is disabled, registering it again returns false, even with null URLs
            // and parents.
            assertFalse(info.setClassLoaderInfo(loader, "plugin loader", null, null));
        }
    }
}
