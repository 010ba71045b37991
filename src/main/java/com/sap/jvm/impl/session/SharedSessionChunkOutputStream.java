/*
 * Writes objects through ObjectOutputStream while handing object replacement and class annotation
 * to a SerializationCallbackImpl; the constructor turns replacement on, so each written object
 * passes through the callback.
 */
package com.sap.jvm.impl.session;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;

class SharedSessionChunkOutputStream extends ObjectOutputStream {

    private SerializationCallbackImpl callback;

    SharedSessionChunkOutputStream(OutputStream out, SerializationCallbackImpl callback) throws IOException {
        super(out);
        this.callback = callback;

        // Allow attempts to replace objects by calling #replaceObject().
        AccessController.doPrivileged(new PrivilegedAction<Object>() {
            public Object run() {
                enableReplaceObject(true);
                return null;
            }
        });
    }

    @Override
    protected Object replaceObject(Object obj) throws IOException {
        return callback.replaceObject(obj);
    }

    @Override
    protected void annotateClass(Class<?> cl) throws IOException {
        // Whatever the callback returns is written right after the class descriptor, so a reader
        // must consume it in that same order.
        writeObject(callback.annotateClass(cl));
    }

    @Override
    protected void annotateProxyClass(Class<?> cl) throws IOException {
        writeObject(callback.annotateProxyClass(cl));
    }

}
