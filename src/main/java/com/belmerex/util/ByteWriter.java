package com.belmerex.util;

import java.nio.charset.StandardCharsets;

/**
 * Writes big-endian numbers and strings that ByteReader reads back.
 */
public final class ByteWriter
{
    private ByteWriter()
    {
    }

    public static void writeShort(short value, byte[] buff, int pos)
    {
        buff[pos] = (byte) (value >> 8);
        buff[pos + 1] = (byte) value;
    }

    public static void writeInt(int value, byte[] buff, int pos)
    {
        buff[pos] = (byte) (value >> 24);
        buff[pos + 1] = (byte) (value >> 16);
        buff[pos + 2] = (byte) (value >> 8);
        buff[pos + 3] = (byte) value;
    }

    /**
     * Writes a short byte count, then the UTF-8 bytes; null is written as the count -1.
     * 
     * @return the number of bytes written, the same as stringSize
     */
    public static int writeString(String value, byte[] buff, int pos)
    {
        if (value == null)
        {
            writeShort((short) -1, buff, pos);
            return 2;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeShort((short) bytes.length, buff, pos);
        System.arraycopy(bytes, 0, buff, pos + 2, bytes.length);
        return 2 + bytes.length;
    }

    public static int stringSize(String value)
    {
        return 2 + (value == null ? 0 : value.getBytes(StandardCharsets.UTF_8).length);
    }
}
