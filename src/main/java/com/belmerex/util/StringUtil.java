package com.belmerex.util;

public final class StringUtil
{
    private StringUtil()
    {
    }

    /**
     * True for null and for the empty string.
     */
    public static boolean isEmpty(String s)
    {
        return s == null || s.isEmpty();
    }

    /**
     * Null-safe equality; two nulls are equal.
     */
    public static boolean isEqual(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean areEqual(String a, String b)
    {
        return isEqual(a, b);
    }
}
