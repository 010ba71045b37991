/*
 * Describes a class filter pattern that failed to parse, together with the character range from
 * startIndex up to but not including endIndex where the problem lies; getPatternWithError marks
 * that range in the pattern text.
 */
package com.sap.jvm.util;

@SuppressWarnings("serial")
public final class ClassFilterParseException extends Exception {

    private final String pattern;
    private final int startIndex;
    private final int endIndex;

    public ClassFilterParseException(final String theMessage, final String thePattern, final int theStartIndex, final int theEndIndex) {
        super(theMessage);
        assert (theStartIndex <= theEndIndex);
        // An empty pattern skips the end bound check, because getPatternWithError returns a fixed
        // marker for it without slicing.
        assert ((thePattern.length() == 0) || (theEndIndex <= thePattern.length()));
        pattern = thePattern;
        startIndex = theStartIndex;
        endIndex = theEndIndex;
    }

    public String getPattern() {

        return pattern;
    }

    public int getStartIndex() {

        return startIndex;
    }

    public int getEndIndex() {

        return endIndex;
    }

    /**
     * Class filter pattern containing ">" and "<" to indicate the error location.
     */
    public String getPatternWithError() {

        // The "empty" pattern is a special case
        if (pattern.length() == 0) {
            return "><";
        }

        // The capacity covers the pattern plus the two marker characters.
        final StringBuilder result = new StringBuilder(pattern.length() + 2);

        // For pattern "a.b*c" with start 2 and end 4, the result is "a.>b*<c".
        result.append(pattern.substring(0, startIndex));
        result.append('>');
        result.append(pattern.substring(startIndex, endIndex));
        result.append('<');
        result.append(pattern.substring(endIndex));

        return result.toString();
    }
}
