/*
 * Provides a partial delegate for extended stack traces that reads and writes a length-prefixed
 * form. readExtendedStackTrace reads a big-endian int length, then that many raw bytes, and parses
 * them through DiagBufReader and ExtendedStackTraceHelper. A length of zero or less gives a dummy
 * trace instead. writeExtendedStackTrace writes only a zero length, so its output reads back as
 * the dummy trace. Subclasses must supply getRawStackTrace.
 */
package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.ExtendedStackTrace;
import com.sap.jvm.monitor.stacktrace.ExtendedStackTraceHandler;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@Deprecated
public class ExtendedStackTraceHandlerBase extends ExtendedStackTraceHandler {
    
    protected static abstract class ExtendedStackTraceHandlerBaseDelegateImpl implements ExtendedStackTraceHandlerDelegate {

        protected abstract byte[] getRawStackTrace(Throwable throwable, 
                int maxDepth, int maxNrOfComponentsInEachFrame,
                int maxNrOfObjects, String acceptedClassNames);
        
        public ExtendedStackTrace getExtendedStackTrace(Throwable throwable, 
                int maxDepth, int maxNrOfComponentsInEachFrame,
                int maxNrOfObjects, String acceptedClassNames) {
            return null;
        }

        public ExtendedStackTrace readExtendedStackTrace(InputStream in) 
        throws IOException {
            byte[] rawBytes;
            // DataInputStream does not buffer ahead, so after readInt the raw stream is positioned
            // exactly at the first payload byte that readRawBytes reads.
            DataInputStream dataInputStream = new DataInputStream(in);
            int lengthOfStackTrace = dataInputStream.readInt();
            if (lengthOfStackTrace > 0) {
            	rawBytes = readRawBytes(in, lengthOfStackTrace);
            	DiagBufReader bufRead = new DiagBufReader(rawBytes);
            	return ExtendedStackTraceHelper.getStackTraceFromReader(bufRead);
            } else {
            	return ExtendedStackTraceHelper.createDummyStackTrace();
            }
        }

        /**
         * Reads in chunks of at most 8192 bytes, so 20000 bytes arrive as 8192, 8192 and 3616;
         * each chunk is written whole, which gives exactly length bytes when readBytes fills every
         * chunk.
         */
        private static byte[] readRawBytes(InputStream in, int length)
        throws IOException {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int remaining = length;
            while (remaining > 0) {
                byte[] chunk = new byte[Math.min(remaining, 8192)];
                ExtendedStackTraceHelper.readBytes(in, chunk);
                buffer.write(chunk, 0, chunk.length);
                remaining -= chunk.length;
            }
            return buffer.toByteArray();
        }
        
        public void writeExtendedStackTrace(OutputStream out, 
                Throwable throwable, int maxDepth,
                int maxNrOfComponentsInEachFrame, int maxNrOfObjects,
                String acceptedClassNames) throws IOException {
        	DataOutputStream dataOutputStream = new DataOutputStream(out);
        	dataOutputStream.writeInt(0);
        } 
    }
}
