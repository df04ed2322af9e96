package com.talrolor.kaya.common.scripting.expressionoasis.functions;

import java.util.HashSet;
import java.util.Set;

import org.vedantatree.expressionoasis.ExpressionContext;

public class CollectionFunctions
{
    /**
     * Constructs a new CollectionFunctions instance with the given ExpressionContext.
     *
     * @param expressionContext The current expression context.
     */
    public CollectionFunctions(final ExpressionContext expressionContext)
    {
    }

    /**
     * Determines whether two comma-delimited strings represents the same set of values.
     * This comparison assumes that the strings to not have duplicates.
     * 
     * @param str1 comma-delimited string 1.
     * @param str2 comma-delimited string 2.
     * @return True if the set of values from the two strings are equivalent.
     */
    public Boolean setEquals(String str1, String str2)
    {
        return setEquals(str1, str2, ",");
    }

    /**
     * Determines whether two delimited strings represents the same set of values.
     * This comparison assumes that the strings to not have duplicates.
     * 
     * @param str1 delimited string 1.
     * @param str2 delimited string 2.
     * @param delimiter regular expression separating the values.
     * @return True if the set of values from the two strings are equivalent.
     */
    public Boolean setEquals(String str1, String str2, String delimiter)
    {
        Set<String> set1 = new HashSet<>();
        // The delimiter is a regular expression, so characters such as "|" or "." must be escaped.
        // Trailing empty values are dropped by split, so "a,b," and "a,b" compare equal.
        String[] strArray1 = str1.split(delimiter);
        for (String temp : strArray1)
        {
            set1.add(temp);
        }

        Set<String> set2 = new HashSet<>();
        String[] strArray2 = str2.split(delimiter);
        for (String temp : strArray2)
        {
            set2.add(temp);
        }

        // Order and repetition are ignored: "a,b" equals "b,a", and "a,a" equals "a".
        return set1.equals(set2);
    }
}
