/*
 * Builds a stored extended stack trace byte by byte and checks that the handler reads back every
 * kind of value in it. The stored data is one DiagBufWriter blob, prefixed by its length, with
 * four nodes: the trace with its throwable id and one frame, the classes, the strings and the
 * objects. Values in the frame and in objects refer to classes, strings and objects by the long
 * ids declared at the top of the class, and the reader resolves them into typed values. A second
 * trace points its frame at a class id that is not in the Classes node, so the frame's type and
 * associated type come back null. A further check shows that adding configurations, capturing a
 * trace and writing one give nothing back: no configuration, a null trace and a trace with no
 * elements.
 */
package com.sap.jvm.monitor.stacktrace;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

import com.sap.jvm.util.diag.DiagBufWriter;

public class ExtendedStackTraceTest {

    /**
     * Ids shared between the nodes: EX, STRING and INTS are class ids; THROWABLE, TEXT and ARRAY
     * are the ids of the throwable object, the string and the array.
     */
    private static final long EX = 0x100, STRING = 0x200, INTS = 0x300, THROWABLE = 0x1000, TEXT = 0x2000, ARRAY = 0x3000;

    /** A stored trace: class Ex (static and instance fields of every kind), a String and an int[]. */
    public static byte[] stored() throws IOException {
        return stored(EX);
    }

    /** The stored trace, its frame of the class at frameClass. */
    private static byte[] stored(long frameClass) throws IOException {
        // The frame names the class by frameClass, so passing an id that the Classes node does not
        // declare leaves the frame without a type.
        DiagBufWriter w = new DiagBufWriter();
        w.writeNodeStart("ExtendedStackTrace");
        // The trace's throwable id, matched by the first entry of the Objects node.
        w.writeLong(THROWABLE);
        w.writeNodeStart("StackTraceElement");
        w.writeLong(frameClass);
        w.writeString("Ex");
        w.writeLong(0);
        w.writeString("run");
        w.writeString("(I)V");
        w.writeBoolean(false);
        w.writeBoolean(true);
        // Of the two ints, 42 is the line number that the element reports.
        w.writeInt(7);
        w.writeInt(42);
        w.writeString("Ex.java");
        w.writeBoolean(false);
        w.writeInt(1);
        w.writeInt(1);
        w.writeLong(frameClass); // associated type
        w.writeInt(2); // locals, out of slot order
        // The text local is written before the count local, yet the test expects count at index 0
        // and text at index 1.
        w.writeString("Ltext");
        // A string local holds the string's id, TEXT, not its characters.
        w.writeLong(TEXT);
        w.writeInt(1);
        w.writeString("Icount");
        w.writeInt(3);
        w.writeNodeEnd("StackTraceElement");
        w.writeNodeEnd("ExtendedStackTrace");
        w.writeNodeStart("Classes");
        w.writeNodeStart("Class");
        w.writeLong(EX);
        w.writeLong(0);
        w.writeString("Ex");
        // Two static fields follow; a J field carries a long value and the U field has no value,
        // so it reads back as an UnknownValue.
        w.writeShort((short) 2);
        w.writeString("Jcounter");
        w.writeLong(99);
        w.writeString("Uunknown");
        // After the flag come the instance field names, which fix the order in which the Objects
        // node gives the throwable's field values.
        w.writeBoolean(true);
        // The first letter of each name gives the field's kind: boolean, byte, char, float,
        // double, short, int, long and three references.
        for (String field : new String[] { "Zflag", "Bb", "Cc", "Ff", "Dd", "Ss", "Ii", "Jj", "Lnil", "Lsome", "Larray" }) {
            w.writeString(field);
        }
        w.writeNodeEnd("Class");
        w.writeNodeStart("Class");
        w.writeLong(STRING);
        w.writeLong(0);
        w.writeString("java.lang.String");
        w.writeShort((short) 0);
        w.writeNodeEnd("Class");
        w.writeNodeStart("Class");
        w.writeLong(INTS);
        w.writeLong(0);
        // The array class names its element kind, I, instead of listing fields.
        w.writeString("[I");
        w.writeString("I");
        w.writeNodeEnd("Class");
        w.writeNodeEnd("Classes");
        w.writeNodeStart("Strings");
        // The string is stored under TEXT with its low bit set, while the local refers to plain
        // TEXT; the test expects that local to read as hello and to be read-only.
        w.writeLong(TEXT | 1);
        w.writeLong(STRING);
        w.writeString("hello");
        w.writeNodeEnd("Strings");
        w.writeNodeStart("Objects");
        // The throwable's field values, in declared field order: byte, char and short values are
        // all written as shorts, and each reference is written as a long id.
        w.writeLong(THROWABLE);
        w.writeLong(EX);
        w.writeBoolean(true);
        w.writeShort((short) -2);
        w.writeShort((short) 'x');
        w.writeFloat(1.5f);
        w.writeDouble(2.5);
        w.writeShort((short) 300);
        w.writeInt(-4);
        w.writeLong(1L << 40);
        // The three reference fields are 0 for null, 1 for a non-null value with nothing more
        // known, and ARRAY for the int array below.
        w.writeLong(0);
        w.writeLong(1);
        w.writeLong(ARRAY);
        w.writeLong(ARRAY);
        w.writeLong(INTS);
        // The array has length 5 but only two stored elements, 10 and 20, so index 1 reads 20 and
        // index 4 reads as unknown.
        w.writeInt(5);
        w.writeInt(2);
        w.writeInt(10);
        w.writeInt(20);
        w.writeNodeEnd("Objects");
        // The reader expects the blob's size first, as a four-byte big-endian int written by
        // DataOutputStream, and then the blob itself.
        byte[] blob = w.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(blob.length);
        data.write(blob);
        return out.toByteArray();
    }

    @Test
    void aStoredTraceIsReadWithEveryKindOfValue() throws IOException {
        ExtendedStackTrace trace = ExtendedStackTraceHandler.readExtendedStackTrace(new ByteArrayInputStream(stored()));
        ExtendedStackTraceElement e = trace.getElement(0);
        assertEquals("Ex.run(I)V line 42", e.getClassName() + "." + e.getMethodName() + e.getMethodSignature() + " line " + e.getLineNumber());
        assertEquals("count", e.getName(0));
        assertEquals(3, ((IntValue) e.getValue(0)).getValue());
        assertEquals("hello", ((StringReference) e.getValue(1)).getValue());
        assertTrue(((StringReference) e.getValue(1)).isReadOnly());
        assertEquals("Ex", e.getAssociatedType(0).getName());
        ObjectReference throwable = trace.getThrowable();
        ObjectType ex = (ObjectType) throwable.getType();
        // Static values are indexed in the order they were written: counter first, then unknown.
        assertEquals(99, ((LongValue) ex.getStaticValue(0)).getValue());
        assertTrue(ex.getStaticValue(1) instanceof UnknownValue);
        assertTrue(((BooleanValue) throwable.getValue(0)).getValue());
        assertEquals(-2, ((ByteValue) throwable.getValue(1)).getValue());
        assertEquals('x', ((CharValue) throwable.getValue(2)).getValue());
        assertEquals(1.5f, ((FloatValue) throwable.getValue(3)).getValue());
        assertEquals(2.5, ((DoubleValue) throwable.getValue(4)).getValue());
        assertEquals(300, ((ShortValue) throwable.getValue(5)).getValue());
        assertEquals(-4, ((IntValue) throwable.getValue(6)).getValue());
        assertEquals(1L << 40, ((LongValue) throwable.getValue(7)).getValue());
        // The field written as 0 reads back as Java null, not as a value object.
        assertNull(throwable.getValue(8));
        assertTrue(throwable.getValue(9) instanceof NonNullValue);
        ArrayReference array = (ArrayReference) throwable.getValue(10);
        assertEquals(5, array.getLength());
        assertEquals(20, ((IntValue) array.getValue(1)).getValue());
        assertTrue(array.getValue(4) instanceof UnknownValue);
        // Reading the same field twice gives equal values.
        assertEquals(throwable.getValue(6), throwable.getValue(6));
        e = ExtendedStackTraceHandler.readExtendedStackTrace(new ByteArrayInputStream(stored(0x999))).getElement(0);
        assertNull(e.getType()); // a class that is not in the trace
        assertNull(e.getAssociatedType(0));
    }

    @Test
    void configurationAndCaptureAreNoLongerSupported() throws IOException {
        // The handler refuses the configuration and keeps none.
        assertFalse(ExtendedStackTraceHandler.addExtendedStackTraceConfig(
            new ExtendedStackTraceConfig("Ex", 1, FrameInfoType.LOCALS, FrameInfoType.LOCALS)));
        assertEquals(0, ExtendedStackTraceHandler.getExtendedStackTraceConfigs().length);
        assertNull(ExtendedStackTraceHandler.getExtendedStackTrace(new Throwable(), 1, 1, 1));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writing a trace for a live throwable still produces input that the reader accepts, and
        // it holds no elements.
        ExtendedStackTraceHandler.writeExtendedStackTrace(out, new Throwable(), 1, 1, 1);
        assertEquals(0, ExtendedStackTraceHandler.readExtendedStackTrace(new ByteArrayInputStream(out.toByteArray()))
            .getNrOfStackTraceElements());
    }
}
