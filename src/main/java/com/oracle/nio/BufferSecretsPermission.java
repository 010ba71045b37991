package com.oracle.nio;

import java.security.BasicPermission;

public final class BufferSecretsPermission
    extends BasicPermission
{

    private static final long serialVersionUID = 0;

    /**
     * Constructs a {@link BufferSecretsPermission} with the given
     * target name.
     *
     * @param   name  The target name, which must be {@code "access"}
     *
     * @throws  IllegalArgumentException
     *          If {@code name} is not {@code "access"}
     */
    public BufferSecretsPermission(String name) {
        super(name);
        if (!name.equals("access"))
            throw new IllegalArgumentException();
    }
}
