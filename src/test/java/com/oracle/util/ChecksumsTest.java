/*
 * Checks that feeding a direct ByteBuffer through Checksums.update gives the same Adler-32 value
 * as updating with the plain byte array.
 */
package com.oracle.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.util.zip.Adler32;

import org.junit.jupiter.api.Test;

class ChecksumsTest {

    @Test
    void adlerOverByteBufferMatchesPlainAdler() {
        byte[] data = "checksum over a byte buffer".getBytes();
        Adler32 plain = new Adler32();
        plain.update(data);
        Adler32 viaBuffer = new Adler32();
        // flip sets the limit to the bytes written and the position to zero, so the buffer holds
        // exactly the data.
        ByteBuffer direct = ByteBuffer.allocateDirect(data.length).put(data).flip();
        Checksums.update(viaBuffer, direct);
        assertEquals(plain.getValue(), viaBuffer.getValue());
        // The update must consume the whole buffer, leaving its position at the limit.
        assertFalse(direct.hasRemaining());
    }
}
