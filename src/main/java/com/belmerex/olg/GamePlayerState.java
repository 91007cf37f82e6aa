package com.belmerex.olg;

import com.belmerex.util.ByteReader;
import com.belmerex.util.ByteSerializable;
import com.belmerex.util.ByteWriter;
import com.belmerex.util.StringUtil;

import java.io.Serializable;

/**
 * One player of a game: number, name, reserve and whether the player is ready.
 */
public class GamePlayerState implements ByteSerializable, Serializable
{
    private static final long serialVersionUID = 1L;

    private short number;
    private String name;
    private int totalTypes;
    private boolean ready;

    public GamePlayerState()
    {
    }

    public GamePlayerState(short number, String name, int totalTypes)
    {
        this.number = number;
        this.name = name;
        this.totalTypes = totalTypes;
    }

    public short getNumber()
    {
        return number;
    }

    public void setReady(boolean ready)
    {
        this.ready = ready;
    }

    /**
     * Same number, name, reserve and ready status.
     */
    public boolean matches(GamePlayerState p)
    {
        return p != null && number == p.number && StringUtil.isEqual(name, p.name)
            && totalTypes == p.totalTypes && ready == p.ready;
    }

    @Override
    public int getSerializedSize()
    {
        return 2 + ByteWriter.stringSize(name) + 4 + 1;
    }

    @Override
    public int writeTo(byte[] buff, int pos)
    {
        final int start = pos;
        ByteWriter.writeShort(number, buff, pos);
        pos += 2 + ByteWriter.writeString(name, buff, pos + 2);
        ByteWriter.writeInt(totalTypes, buff, pos);
        buff[pos + 4] = (byte) (ready ? 1 : 0);
        return pos + 5 - start;
    }

    /**
     * Returns the bytes this class read, without a subclass's part. Layout: number (short), name
     * (string: short byte count, -1 for null, then UTF-8), reserve (int), ready (byte 0/1).
     */
    @Override
    public int readFrom(byte[] buff, int pos)
    {
        final int start = pos;
        number = ByteReader.readShort(buff, pos);
        name = ByteReader.readString(buff, pos + 2);
        pos += 2 + ByteWriter.stringSize(name);
        totalTypes = ByteReader.readInt(buff, pos);
        ready = buff[pos + 4] != 0;
        return pos + 5 - start;
    }
}
