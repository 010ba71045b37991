/*
 * Holds a class filter pattern string, stored as passed to the constructor and returned unchanged
 * by getPattern.
 */
package com.sap.jvm.util;

@SuppressWarnings("unused")
public final class ClassFilter {
    private final String pattern;

    public ClassFilter(final String thePattern) throws ClassFilterParseException {

        pattern = thePattern;
    }

    public String getPattern() {

        return pattern;
    }
}
