package com.sap.jvm.impl.session;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.security.AccessController;
import java.security.PrivilegedAction;

class SharedSessionChunkInputStream extends ObjectInputStream {

    private DeserializationCallbackImpl callback;

    SharedSessionChunkInputStream(InputStream in, DeserializationCallbackImpl callback) throws IOException {
        super(in);
        this.callback = callback;

        // Allow attempts to find read-objects by calling resolveObject().
        AccessController.doPrivileged(new PrivilegedAction<Object>() {
            public Object run() {
                enableResolveObject(true);
                return null;
            }
        });
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        // read annotation (class loader reference)
        Object annotation = readObject();
        return callback.resolveClass(desc, annotation);
    }

    @Override
    protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
        // read annotation (class loader reference)
        Object annotation = readObject();
        return callback.resolveProxyClass(interfaces, annotation);
    }

    @Override
    protected Object resolveObject(Object obj) throws IOException {
        return callback.resolveObject(obj);
    }

    /**
     * This is called from the back-delegation callback adaptor to delegate to the default implementation of
     * {@link ObjectInputStream#resolveClass(ObjectStreamClass)}.
     *
     * This is necessary since {@link #resolveClass(ObjectStreamClass)} first reads the annotation from the stream
     * using {@link #readObject()} and then delegates to the callback. Calling the default implementation directly,
     * without first reading the annotation, would leave the object input stream in an inconsistent state. Hence,
     * the callback delegates back here.
     */
    Class<?> delegateResolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        return super.resolveClass(desc);
    }

    /**
     * @see #delegateResolveClass(ObjectStreamClass)
     */
    Class<?> delegateResolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
        return super.resolveProxyClass(interfaces);
    }

}
