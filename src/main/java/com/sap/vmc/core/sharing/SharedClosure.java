package com.sap.vmc.core.sharing;

/**
 * Common superclass of all types of shared closures.
 */
@Deprecated
public abstract class SharedClosure {

    private SharingDomain domain;
    private String name;

    protected SharedClosure(SharingDomain domain, String name) {
        if (name == null || name.indexOf('/') != -1) {
            throw new IllegalArgumentException("Invalid name: '" + (name == null ? "<null>" : name) + "'");
        }
        this.domain = domain;
        this.name = name;
    }

    /**
     * Returns the sharing domain where this shared closure is registered.
     */
    public SharingDomain getDomain() {
        return domain;
    }

    /**
     * Returns this shared closure's name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the size of this shared closure.
     */
    public abstract int getSize();

    /**
     * Returns whether this shared closure is currently pinned.
     */
    public abstract boolean isPinned();

    /**
     * Unpins this shared closure.
     */
    public abstract void unpin();

    /**
     * Whether this shared closure is the current version of a shared closure with the same name.
     */
    public abstract boolean isCurrent();
}
