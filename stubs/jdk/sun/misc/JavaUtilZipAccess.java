/*
 * Stand-in for the SAP JVM host: the JDK-internal access interface that com.oracle.util.Checksums
 * uses; patched into module jdk.unsupported.
 */
package sun.misc;

import java.nio.ByteBuffer;
import java.util.zip.Adler32;

public interface JavaUtilZipAccess {
    void update(Adler32 adler32, ByteBuffer buf);
}
