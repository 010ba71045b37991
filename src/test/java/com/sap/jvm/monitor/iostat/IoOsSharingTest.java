/*
 * Covers per-thread I/O probes, disk space and service lookups in OsInfo, and the shared pool and
 * closure table summaries.
 */
package com.sap.jvm.monitor.iostat;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sap.jvm.monitor.os.OsInfo;
import com.sap.jvm.monitor.sharing.SharedClosureTableInfo;
import com.sap.jvm.monitor.sharing.SharedPoolInfo;

class IoOsSharingTest {

    @TempDir
    Path dir;

    @Test
    void probesCountTheCreatingThreadsBytesSinceTheLastReset() throws Exception {
        Path file = dir.resolve("data");
        IoProbe written = IoStatistics.createProbe(IoStatType.FILEIO_BYTES_WRITTEN);
        IoProbe read = IoStatistics.createProbe(IoStatType.FILEIO_BYTES_READ);
        // A real probe, not a dummy one, is required for the counts below.
        assertFalse(read.isDummy());
        Files.write(file, new byte[30000]);
        // The probe created before the write counts at least the 30000 bytes written.
        assertTrue(written.getValue() >= 30000);
        read.reset();
        // After reset the read count starts again, so it must be below the file size before the
        // read.
        assertTrue(read.getValue() < 30000);
        Files.readAllBytes(file);
        assertTrue(read.getValue() >= 30000);
        read.close();
        // A closed probe throws on read.
        assertThrows(IoStatException.class, read::getValue);
        // Network byte probes cannot be created and throw instead.
        assertThrows(IoStatException.class, () -> IoStatistics.createProbe(IoStatType.NETIO_BYTES_READ));
    }

    @Test
    void osInfoReportsSpaceAndServices() {
        File tmp = dir.toFile();
        assertEquals(tmp.getTotalSpace(), OsInfo.getTotalSpaceWithError(tmp.getPath()));
        assertTrue(OsInfo.getUsableSpaceWithError(tmp.getPath()) > 0);
        assertTrue(OsInfo.getFreeSpace(tmp.getPath()) >= OsInfo.getUsableSpace(tmp.getPath()));
        // The WithError variant returns -1 for a missing path, while the plain getTotalSpace
        // returns 0.
        assertEquals(-1, OsInfo.getFreeSpaceWithError(tmp.getPath() + "/no/such/dir"));
        assertEquals(0, OsInfo.getTotalSpace(tmp.getPath() + "/no/such/dir"));
        // Service names resolve to their port numbers for the given protocol, and unknown names
        // give -1.
        assertEquals(22, OsInfo.getServiceByName("ssh", "tcp"));
        assertEquals(80, OsInfo.getServiceByName("www", "tcp"));
        assertEquals(-1, OsInfo.getServiceByName("no-such-service", "tcp"));
    }

    @Test
    void sharedPoolInformationIsEmpty() {
        // The pool reports zero entries in both tables, and no closure names are listed.
        assertEquals("SharedPool[lockTable=0, closureTable=0]", SharedPoolInfo.get().toString());
        assertEquals(0, SharedClosureTableInfo.getNames().length);
    }
}
