package com.sap.jvm.impl.monitor.vm;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Retrieve information from heap dump file.
 * 
 */
public final class HeapDumpInfo {

    private static final int MAGIC_NUMBER =   0x4a415641;
    private static final int HPROF_UTF8   =   0x01;
    
    private static final String[] VERSIONS = { " PROFILE 1.0\0", " PROFILE 1.0.1\0", " PROFILE 1.0.2\0" };

    private String filename;

    /**
     * Creates a {@link HeapDumpInfo} object.
     * 
     * @param filename
     *            the name of the dump file.
     */
    public HeapDumpInfo(String filename) {
        this.filename = filename;
    }

    private int readVersionHeader(DataInputStream dis) throws IOException {
        int candidatesLeft = VERSIONS.length;
        boolean[] matched = new boolean[VERSIONS.length];

        for (int i = 0; i < candidatesLeft; i++) {
            matched[i] = true;
        }

        int pos = 0;
        while (candidatesLeft > 0) {
            char c = (char)dis.readByte();

            for (int i = 0; i < VERSIONS.length; i++) {
                if (matched[i]) {
                    if (c != VERSIONS[i].charAt(pos)) {
                        matched[i] = false;
                        candidatesLeft--;
                    } else if (pos == VERSIONS[i].length() - 1) {
                        return i;
                    }
                }
            }
            pos++;
        }

        throw new IOException("Version string not recognized at byte " + 
                              (pos+3));
    }

    /**
     * Get the information from the dump file.
     * 
     * @return a newline separated string of information associated with
     *         the dump file read from the dump file.
     * @exception IOException
     *                if an error occurs when reading from the dump file.
     */
    public String getInformation() throws IOException {
        DataInputStream dis =
            new DataInputStream(new BufferedInputStream(new FileInputStream(filename)));

        int i = dis.readInt();

        if (i != MAGIC_NUMBER) {
            dis.close();
            throw new IOException("Wrong magic number");
        }

        readVersionHeader(dis);

        int identifierSize = dis.readInt();

        if (identifierSize != 4 && identifierSize != 8) {
            dis.close();
            throw new IOException("Wrong identifier size of " +
                                  identifierSize + ".");
        }
        
        String info = "Dump file created " + new Date(dis.readLong()) + "\n";

        while (true) {
            int type;

            try {
                type = dis.readUnsignedByte(); 
            } catch (EOFException e) {
                break;        // read to end of file
            }

            dis.readInt();    // skip time

            int length = dis.readInt();

            if (type != HPROF_UTF8) {
                dis.skipBytes(length);
                continue;
            }

            if (identifierSize == 4) {
                dis.readInt();    // skip ID.
            } else {
                dis.readLong();
            }

            byte[] chars = new byte[length - identifierSize];

            dis.readFully(chars);

            info += new String(chars);

            break;
        }
        
        dis.close();
        
        return info;
    }

}
