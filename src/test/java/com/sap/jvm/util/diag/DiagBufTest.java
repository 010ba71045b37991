/*
 * Writes a node "Rec" with six typed values into a diagnostic buffer and reads it back through the
 * reader and through a dumping visitor. The reader must be called with the same node name, the
 * same value types in the same order, and then the node end. Wrong names, an early node end and
 * malformed bytes raise IOException. The com.sap.vmc codec must write buffers this reader accepts
 * and read buffers this writer produces.
 */
package com.sap.jvm.util.diag;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class DiagBufTest {

    /**
     * Each call builds a fresh buffer, so every reader below starts at the beginning; close
     * returns the finished bytes.
     */
    private static byte[] write() {
        DiagBufWriter w = new DiagBufWriter();
        w.writeNodeStart("Rec");
        w.writeLong(-5L);
        w.writeInt(42);
        w.writeBoolean(true);
        w.writeShort((short) 7);
        w.writeDouble(1.5);
        w.writeString("h\u00e9llo");
        w.writeNodeEnd("Rec");
        return w.close();
    }

    @Test
    void roundTripAndDump() throws IOException {
        DiagBufReader r = new DiagBufReader(write());
        // readNodeStart checks the name and returns the element count: long, int, boolean, short,
        // double and string make 6.
        assertEquals(6, r.readNodeStart("Rec"));
        assertEquals(-5L, r.readLong());
        assertEquals(42, r.readInt());
        assertTrue(r.readBoolean());
        assertEquals(7, r.readShort());
        assertEquals(1.5, r.readDouble());
        // The non-ASCII é must survive the string encoding.
        assertEquals("h\u00e9llo", r.readString());
        r.readNodeEnd("Rec");
        r.close();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new DiagBufReader(write()).acceptVisitor(new DiagBufVisitor.DiagBufDumper(new PrintStream(out, true)));
        String dump = out.toString();
        // The dumper names each node with its element count and indents each value beneath it.
        assertTrue(dump.contains("start node 'Rec' with 6 elements"), dump);
        assertTrue(dump.contains("    int 42") && dump.contains("string 'h\u00e9llo'"), dump);
    }

    @Test
    void wrongNodeOrElementCountIsRejected() throws IOException {
        assertThrows(IOException.class, () -> new DiagBufReader(write()).readNodeStart("Other"));
        DiagBufReader r = new DiagBufReader(write());
        r.readNodeStart("Rec");
        r.readLong();
        // Ending the node after 1 of its 6 elements is rejected.
        assertThrows(IOException.class, () -> r.readNodeEnd("Rec"));
        // Eight arbitrary bytes are already rejected by the constructor, before any read.
        assertThrows(IOException.class, () -> new DiagBufReader(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }));
    }

    @Test
    void vmcCodecReadsTheSameBuffer() throws IOException {
        com.sap.vmc.util.diag.DiagBufWriter w = new com.sap.vmc.util.diag.DiagBufWriter();
        w.writeNodeStart("Rec");
        w.writeInt(3);
        w.writeString("x");
        w.writeNodeEnd("Rec");
        byte[] buf = w.close();
        DiagBufReader r = new DiagBufReader(buf);
        // The vmc writer's node carries 2 elements, counted the same way as in this package.
        assertEquals(2, r.readNodeStart("Rec"));
        assertEquals(3, r.readInt());
        assertEquals("x", r.readString());
        // The reverse direction: the vmc reader parses a buffer from this package's writer.
        com.sap.vmc.util.diag.DiagBufReader v = new com.sap.vmc.util.diag.DiagBufReader(write());
        assertEquals(6, v.readNodeStart("Rec"));
        assertEquals(-5L, v.readLong());
    }
}
