/*
 * Routes an Adler32 update over a ByteBuffer through the JDK's internal zip access object, which
 * SharedSecrets provides.
 */
package com.oracle.util;

import java.nio.ByteBuffer;
import java.util.zip.Adler32;

import sun.misc.JavaUtilZipAccess;
import sun.misc.SharedSecrets;

public class Checksums
{
    private Checksums() { }

    public static void update(Adler32 ad, ByteBuffer bb) {
        javaUtilZipAccess.update(ad, bb);
    }

    /**
     * Fetched once when the class initializes, so it is set before update can run.
     */
    private static JavaUtilZipAccess javaUtilZipAccess
        = SharedSecrets.getJavaUtilZipAccess();
}
