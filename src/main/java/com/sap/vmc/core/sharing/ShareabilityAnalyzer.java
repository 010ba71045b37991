package com.sap.vmc.core.sharing;

/**
 * Tells which {@link ShareabilityProperties} reason flags apply to a class.
 */
@Deprecated
public abstract class ShareabilityAnalyzer {

    protected abstract int getShareabilityFlags(Class clazz);
}
