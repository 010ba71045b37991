package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.vmc.util.diag.DiagBufReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Reads VM start information; the values are skipped.
 */
@Deprecated
public class VmStartInfoImpl implements Serializable {

    VmStartInfoImpl(DiagBufReader reader) throws IOException {
        reader.readNodeStart("VmStartInfo");
        reader.readString();
        reader.readString();
        reader.readString();
        reader.readString();
        reader.readString();
        // vmTag, splittableArgs, jarMainClass, runWithMonitoringBoard
        reader.readString();
        reader.readString();
        reader.readString();
        reader.readBoolean();
        reader.readNodeEnd("VmStartInfo");
    }

    /**
     * Constructor. Skips the VM start information in the stream.
     *
     * @param stream the input stream with the start information
     *
     * @throws IOException if input information can not be extracted from stream
     */
    VmStartInfoImpl(DataInputStream stream) throws IOException {
        // Unused.
        stream.readUTF();
        stream.readUTF();
        stream.readUTF();
        stream.readUTF();
        stream.readUTF();
        // vmTag, splittableArgs, jarMainClass, runWithMonitoringBoard
        stream.readUTF();
        stream.readUTF();
        stream.readUTF();
        stream.readBoolean();
    }
}
