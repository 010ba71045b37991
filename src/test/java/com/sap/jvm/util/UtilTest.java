/*
 * Checks the com.sap.jvm.util helpers: number formatting and parsing, deflate and inflate, MD5
 * hex, hex parsing, splitting, HTML escaping and duration text. It also covers the string pool and
 * the class filter pattern. Date formatting runs in child JVMs through HostHooksTest.run because
 * the time zone must be set at startup. Two tracer families write to System.err, which traced
 * captures, at a level taken from the JKERNEL_TRACE_LEVEL property.
 */
package com.sap.jvm.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.Supplier;
import java.util.zip.DataFormatException;

import org.junit.jupiter.api.Test;

import com.sap.jvm.platform.HostHooksTest;

class UtilTest {

    @Test
    void utilityHelpers() throws DataFormatException {
        // 255 in base 16 is FF, padded with zeros to 4 digits; digits are upper case.
        assertEquals("00FF", Utility.itoa(255, 16, 4));
        // The two-argument form pads decimal 7 to width 3, giving "007".
        assertEquals("007", Utility.itoa(7, 3));
        assertEquals(12, Utility.atoi("12"));
        // Unparsable text yields the given default instead of throwing.
        assertEquals(-1, Utility.atoi("x", -1));
        // The long run of 'a' compresses well, so the deflated form must be shorter and must
        // inflate back byte for byte.
        byte[] data = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaabc".getBytes();
        byte[] packed = Utility.deflate(data);
        assertTrue(packed.length < data.length);
        assertArrayEquals(data, Utility.inflate(packed));
        // The hash is returned as 32 upper-case hex digits.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Utility.getMD5Hash("abc"));
        assertArrayEquals(new byte[] { 0x0A, (byte) 0xFF }, Utility.getByteRepresentation("0AFF"));
        // The empty field between the two commas is dropped, not returned as "".
        assertArrayEquals(new String[] { "a", "b" }, Utility.split("a,,b", ","));
        assertEquals("&lt;&auml;&gt;", Utility.escapeHtmlEntities("<\u00e4>"));
        // 90061 seconds is 86400 + 3600 + 60 + 1, so each unit appears once.
        assertEquals("1d 1h 1m 1s", Utility.secondsToHumanReadable(90061));
        // The "$" is matched literally, unlike the regular expression anchor String.replaceAll
        // would treat it as.
        assertEquals("x-y-z", Utility.replaceAll("x$y$z", "$", "-"));
        assertEquals(32, Utility.generateGuid().length());
    }

    @Test
    void stringPoolAndClassFilter() throws ClassFilterParseException {
        // pool must return the very instance of the interned literal, not an equal new string.
        assertSame("ab", StringPool.pool(new StringBuilder("a").append('b')));
        // Offset 1 and length 2 of "xaby" give "ab", which again maps to the pooled instance.
        assertSame("ab", StringPool.pool("xaby".toCharArray(), 1, 2));
        assertEquals("(!java.*)&(!sun.*)", new ClassFilter("(!java.*)&(!sun.*)").getPattern());
    }

    /** Prints a summer and a winter time stamp. */
    public static final class Stamps {
        public static void main(String[] args) {
            System.out.print(Utility.formatDate(1783141234000L) + " / " + Utility.formatDate(1767330034000L));
        }
    }

    @Test
    void timeStampsCarryTheOffsetInForceThen() throws Exception {
        // The same two instants print with the zone's offset at each moment, +02:00 and +01:00 in
        // Europe/Berlin, and with "Z" under UTC.
        assertEquals("2026-07-04 07:00:34+02:00 / 2026-01-02 06:00:34+01:00",
            HostHooksTest.run(Stamps.class, "-Duser.timezone=Europe/Berlin"));
        assertEquals("2026-07-04 05:00:34Z / 2026-01-02 05:00:34Z", HostHooksTest.run(Stamps.class, "-Duser.timezone=UTC"));
    }

    /**
     * Swaps System.err for an autoflushing buffer and restores it in finally, so a failing
     * Runnable cannot leave the test run without its error stream.
     */
    private static String traced(Runnable r) {
        PrintStream old = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            r.run();
        } finally {
            System.setErr(old);
        }
        return out.toString();
    }

    @Test
    void tracersPrintUpToTheConfiguredLevel() {
        Tracer t = TracerFactory.getTracer(UtilTest.class);
        com.sap.vmc.core.Tracer v = com.sap.vmc.core.TracerFactory.getTracer("vmcComp");
        // With the property cleared, both tracers print only errors, so the trace calls below must
        // stay silent.
        System.clearProperty("JKERNEL_TRACE_LEVEL");
        String out = traced(() -> {
            t.error("broken");
            t.trace("hidden");
            v.error("vmc broken");
            v.trace(com.sap.vmc.core.Tracer.LEVEL_EXTENSIVE, "vmc hidden");
        });
        // Lines are tab-separated: severity, then the class or component name, then the message.
        assertTrue(out.contains("\tError\t" + UtilTest.class.getName() + "\tbroken"), out);
        assertTrue(out.contains("\tError\tvmcComp\tvmc broken"), out);
        assertFalse(out.contains("hidden"), out);
        assertFalse(t.isNormalLogged());
        // Level 3 lets extensive traces through; they print as "Debug", while a vmc trace without
        // a level prints as "Warning".
        System.setProperty("JKERNEL_TRACE_LEVEL", "3");
        try {
            out = traced(() -> {
                t.trace(Tracer.LEVEL_EXTENSIVE, "deep", new IllegalStateException("boom"));
                v.trace("vmc warn");
            });
        } finally {
            // The property is cleared in finally so other tests start from the default level.
            System.clearProperty("JKERNEL_TRACE_LEVEL");
        }
        // A given throwable is appended after "-->" as its class name and message.
        assertTrue(out.contains("\tDebug\t" + UtilTest.class.getName() + "\tdeep\t--> java.lang.IllegalStateException: boom"), out);
        assertTrue(out.contains("\tWarning\tvmcComp\tvmc warn"), out);
    }
}
