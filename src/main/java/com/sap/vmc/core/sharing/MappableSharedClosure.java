package com.sap.vmc.core.sharing;

/**
 * A shared closure that {@link SharingDomain#getMappableSharedClosure(String)} hands out.
 */
@Deprecated
public abstract class MappableSharedClosure extends SharedClosure {

    protected MappableSharedClosure(SharingDomain domain, String name) {
        super(domain, name);
    }
}
