package com.sap.jvm;

/**
 * The usage of a VM option, as returned by {@link VMOption#getUsage()}. The VM reports it
 * as the index of the constant.
 */
public enum VMOptionUsage
{
    PRODUCT,
    MANAGEABLE,
    DIAGNOSTIC,
    EXPERIMENTAL
}
