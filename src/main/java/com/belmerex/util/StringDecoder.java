package com.belmerex.util;

import java.util.Base64;

/**
 * Turns the text of a saved-game answer back into bytes: the protocol sends Base64, and line
 * breaks within it are allowed.
 */
public final class StringDecoder
{
    private StringDecoder()
    {
    }

    public static byte[] decode(String text)
    {
        return Base64.getMimeDecoder().decode(text);
    }
}
