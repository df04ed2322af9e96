/*
 * Stand-in for the ExpressionOasis expression engine, which no registry serves: only the members
 * that this project calls, written from its callers.
 */
package org.vedantatree.utils;

public class StringUtils
{
    /**
     * True for a string that is not null and not blank.
     */
    public static boolean isQualifiedString(String string)
    {
        return string != null && string.trim().length() > 0;
    }
}
