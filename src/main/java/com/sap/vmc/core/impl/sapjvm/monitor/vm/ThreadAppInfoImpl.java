/*
 * Reads a thread's application context from a "ThreadAppInfo" node: a nested annotation node of
 * key/value string pairs, then a short allocation tag. Keys that ThreadAnnotationKey.get maps to
 * user, session, request or application fill the matching field. Other keys are read and dropped,
 * and a repeated key overwrites the earlier value. Missing values become empty strings, and client
 * and component name are always empty, so no string getter returns null. equals and hashCode use
 * all seven values, and toString prints them.
 */
package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.jvm.monitor.vm.ThreadAnnotationKey;
import com.sap.vmc.core.monitor.vm.ThreadAppInfo;
import com.sap.vmc.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * Implements interface {@link ThreadAppInfo}.
 * 
 * @deprecated For internal use only
 */
@SuppressWarnings("javadoc")
@Deprecated
public class ThreadAppInfoImpl implements ThreadAppInfo {

    /* The client name of the thread's current activity */
    private final String client;

    /* The user name of the thread's current activity */
    private final String user;

    /* Session id of the thread's current activity */
    private final String sessionId;

    /* Request id of the thread's current activity */
    private final String requestId;

    /* The application name of the thread's current activity */
    private final String appName;

    /* The component name of the thread's current activity */
    private final String compName;

    /* The allocation tag of the thread */
    private final short tag;

    /**
     * Constructor
     * @param reader
     * @throws IOException
     */
    ThreadAppInfoImpl(DiagBufReader reader) throws IOException {
        // The outer node holds the annotation node followed by the tag, and the reads must follow
        // that layout.
        reader.readNodeStart("ThreadAppInfo");

        // The start call returns the element count, which counts keys and values separately; for
        // example, 6 elements give 3 pairs.
        int nrOfElements = reader.readNodeStart("ThreadAppInfo.Annotations");

        // Only checked when assertions are enabled; without them, integer division reads
        // floor(n/2) pairs, so 5 elements give 2 pairs, or 4 strings.
        assert (nrOfElements % 2) == 0;
        int nrOfPairs = nrOfElements / 2;
        String key = null;
        String value = null;
        ThreadAnnotationKey annotationKey = null;
        String tmpUser = null;
        String tmpRequestId = null;
        String tmpSessionId = null;
        String tmpAppName = null;
        for (int i = 0; i < nrOfPairs; i++) {
            // Key and value are always both read, even when the key is ignored, so the reader
            // stays aligned on pair boundaries.
            key = reader.readString();
            value = reader.readString();
            // A pair whose key matches none of the four constants below falls through every branch
            // and is discarded.
            annotationKey = ThreadAnnotationKey.get(key);
            if (annotationKey == ThreadAnnotationKey.USER) {
                tmpUser = value;
            } else if (annotationKey == ThreadAnnotationKey.SESSION) {
                tmpSessionId = value;
            } else if (annotationKey == ThreadAnnotationKey.REQUEST) {
                tmpRequestId = value;
            } else if (annotationKey == ThreadAnnotationKey.APPLICATION) {
                tmpAppName = value;
            }
        }
        // Empty-string defaults let hashCode, equals and toString call methods on these fields
        // without null checks.
        user = tmpUser == null ? "" : tmpUser;
        sessionId = tmpSessionId == null ? "" : tmpSessionId;
        requestId = tmpRequestId == null ? "" : tmpRequestId;
        appName = tmpAppName == null ? "" : tmpAppName;
        reader.readNodeEnd("ThreadAppInfo.Annotations");
        // The tag comes after the annotation node in the buffer, so it can only be read once that
        // node is closed.
        tag = reader.readShort();

        reader.readNodeEnd("ThreadAppInfo");
        // Client and component name have no source in the buffer and are fixed to empty strings
        // once reading is done.
        client = "";
        compName = "";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadAppInfo#getClient()
     */
    public String getClient() {
        return client;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadAppInfo#getUser()
     */
    public String getUser() {
        return user;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadAppInfo#getSessionId()
     */
    public String getSessionId() {
        return sessionId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadAppInfo#getRequestId()
     */
    public String getRequestId() {
        return requestId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadAppInfo#getApplicationName()
     */
    public String getApplicationName() {
        return appName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadAppInfo#getComponentName()
     */
    public String getComponentName() {
        return compName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.vm.ThreadAppInfo#getThreadTag()
     */
    public short getThreadTag() {
        return tag;
    }

    @Override
    public int hashCode() {
        // XOR of the six string hashes and the tag; the cast sign-extends the short, so tag -1
        // contributes 0xFFFFFFFF. It uses the same values that equals compares, so equal objects
        // get equal hashes.
        return getClient().hashCode() ^ getUser().hashCode() ^ getSessionId().hashCode() ^ getRequestId().hashCode()
                ^ getApplicationName().hashCode() ^ getComponentName().hashCode() ^ (int) getThreadTag();
    }

    @Override
    public boolean equals(Object obj) {
        // Requires exactly the same runtime class, so a subclass or another ThreadAppInfo
        // implementation is never equal, even with identical values.
        if (obj == null || !obj.getClass().equals(this.getClass())) {
            return false;
        }

        // The getters are compared pairwise; each is non-null here, so calling equals on the other
        // object's values is safe from NullPointerException.
        ThreadAppInfo tmp = (ThreadAppInfo) obj;
        if (tmp.getClient().equals(this.getClient()) && tmp.getUser().equals(this.getUser())
                && tmp.getSessionId().equals(this.getSessionId()) && tmp.getRequestId().equals(this.getRequestId())
                && tmp.getApplicationName().equals(this.getApplicationName())
                && tmp.getComponentName().equals(this.getComponentName()) && tmp.getThreadTag() == this.getThreadTag()) {
            return true;
        }
        return false;
    }
    
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("ThreadAppInfoImpl [");
        buffer.append("application name=\"").
               append(this.getApplicationName()).append("\", ");
        buffer.append("client=\"").
               append(this.getClient()).append("\", ");
        buffer.append("componentName=\"").
               append(this.getComponentName()).append("\", ");
        buffer.append("request identifier=\"").
               append(this.getRequestId()).append("\", ");
        buffer.append("session identifier=\"").
               append(this.getSessionId()).append("\", ");
        buffer.append("user=\"").
               append(this.getUser()).append("\", ");
        // The thread tag is printed under the label "allocation identifier", which matches the
        // field's description as the allocation tag.
        buffer.append("allocation identifier=\"").
               append(this.getThreadTag()).append("\"]");
        return buffer.toString();
    }
}
