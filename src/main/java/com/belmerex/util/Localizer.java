package com.belmerex.util;

/**
 * Localized texts; reads the same bundle as Messages.
 */
public final class Localizer
{
    private Localizer()
    {
    }

    public static String get(String key)
    {
        return Messages.getString(key);
    }
}
