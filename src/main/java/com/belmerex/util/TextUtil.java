/*
 * String helpers: matches compares two strings with optional case folding, while isEmpty and
 * isEqual hand their work to StringUtil.
 */
package com.belmerex.util;

public final class TextUtil
{
    private TextUtil()
    {
    }

    /**
     * Null-safe comparison, ignoring case when asked; two nulls match.
     */
    public static boolean matches(String a, String b, boolean ignoreCase)
    {
        if (a == null || b == null)
        {
            // When either side is null, the result is true only if both are null.
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    public static boolean isEmpty(String s)
    {
        return StringUtil.isEmpty(s);
    }

    public static boolean isEqual(String a, String b)
    {
        return StringUtil.isEqual(a, b);
    }
}
