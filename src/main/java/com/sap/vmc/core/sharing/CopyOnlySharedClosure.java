package com.sap.vmc.core.sharing;

/**
 * A shared closure that {@link SharingDomain#getCopyOnlySharedClosure(String)} hands out.
 */
@Deprecated
public abstract class CopyOnlySharedClosure extends SharedClosure {

    protected CopyOnlySharedClosure(SharingDomain domain, String name) {
        super(domain, name);
    }
}
