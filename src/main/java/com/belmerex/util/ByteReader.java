package com.belmerex.util;

import java.nio.charset.StandardCharsets;

/**
 * Reads big-endian numbers and strings written by ByteWriter.
 */
public final class ByteReader
{
    private ByteReader()
    {
    }

    public static short readShort(byte[] buff, int pos)
    {
        return (short) (((buff[pos] & 0xFF) << 8) | (buff[pos + 1] & 0xFF));
    }

    public static int readInt(byte[] buff, int pos)
    {
        return ((buff[pos] & 0xFF) << 24) | ((buff[pos + 1] & 0xFF) << 16)
            | ((buff[pos + 2] & 0xFF) << 8) | (buff[pos + 3] & 0xFF);
    }

    /**
     * Reads a short byte count, then that many UTF-8 bytes; a count of -1 stands for null.
     */
    public static String readString(byte[] buff, int pos)
    {
        short length = readShort(buff, pos);
        return length < 0 ? null : new String(buff, pos + 2, length, StandardCharsets.UTF_8);
    }
}
