package com.belmerex.util;

import java.util.ResourceBundle;

/**
 * Texts shown to the user, from the messages bundle.
 */
public final class Messages
{
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.belmerex.util.messages");

    private Messages()
    {
    }

    /**
     * Throws MissingResourceException for a key the bundle does not hold.
     */
    public static String getString(String key)
    {
        return BUNDLE.getString(key);
    }
}
