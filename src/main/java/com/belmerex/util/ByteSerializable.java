package com.belmerex.util;

/**
 * An object that writes itself to and reads itself from a byte array.
 */
public interface ByteSerializable
{
    /**
     * @return the number of bytes writeTo writes
     */
    public int getSerializedSize();

    /**
     * @return the number of bytes written from pos
     */
    public int writeTo(byte[] buff, int pos);

    /**
     * @return the number of bytes read from pos
     */
    public int readFrom(byte[] buff, int pos);
}
