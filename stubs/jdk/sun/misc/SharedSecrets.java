/*
 * Stand-in for the SAP JVM host: hands out the JavaUtilZipAccess that com.oracle.util.Checksums
 * uses; Adler32.update(ByteBuffer) is public on JDK 17. Patched into module jdk.unsupported.
 */
package sun.misc;

public final class SharedSecrets {

    private static final JavaUtilZipAccess javaUtilZipAccess = (adler32, buf) -> adler32.update(buf);

    private SharedSecrets() {
    }

    public static JavaUtilZipAccess getJavaUtilZipAccess() {
        return javaUtilZipAccess;
    }
}
