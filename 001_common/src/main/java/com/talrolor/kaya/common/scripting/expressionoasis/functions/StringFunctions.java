/*
 * String helpers that accept a null string and a start index past the end without throwing, taking
 * Long indexes and narrowing them to int before calling String.substring.
 */
package com.talrolor.kaya.common.scripting.expressionoasis.functions;

import org.vedantatree.expressionoasis.ExpressionContext;

public class StringFunctions
{
    /**
     * Constructs a new StringFunctions instance with the given ExpressionContext.
     *
     * @param expressionContext The current expression context.
     */
    public StringFunctions(final ExpressionContext expressionContext)
    {
    }

    public Integer length(String str)
    {
        // A null string yields -1, which keeps it apart from the empty string, whose length is 0.
        return (str == null) ? -1 : str.length();
    }

    public String substring(String str, Long beginIndex)
    {
        if (str == null)
        {
            return null;
        }

        // A start past the end gives "" rather than an exception: "abc" with beginIndex 5 returns
        // "", while beginIndex 3 passes this check and substring(3) also returns "".
        if (str.length() < beginIndex)
        {
            return "";
        }

        return str.substring(beginIndex.intValue());
    }

    public String substring(String str, Long beginIndex, Long endIndex)
    {
        if (str == null)
        {
            return null;
        }

        if (str.length() < beginIndex)
        {
            return "";
        }

        return str.substring(beginIndex.intValue(), endIndex.intValue());
    }
}
