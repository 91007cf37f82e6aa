package com.belmerex.util;

/**
 * An object made of several byte-serialized parts, such as a whole saved game.
 */
public interface BinarySerializable
{
    /**
     * @return the number of bytes writeTo writes
     */
    public int serializedSize();

    /**
     * @return the number of bytes written from start
     */
    public int writeTo(byte[] buffer, int start);

    /**
     * @return the number of bytes read from start
     */
    public int readFrom(byte[] buffer, int start);
}
