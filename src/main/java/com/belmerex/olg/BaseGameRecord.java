package com.belmerex.olg;

import com.belmerex.util.ByteReader;
import com.belmerex.util.ByteSerializable;
import com.belmerex.util.ByteWriter;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The record of a played game: how it ended (flag), how many turns it lasted, each player's
 * reserve and a description.
 */
public class BaseGameRecord implements ByteSerializable, Serializable
{
    private static final long serialVersionUID = 1L;

    protected byte flag;
    private short turnCount;
    private short[] reserve;
    private String description;

    public BaseGameRecord()
    {
        reserve = new short[0];
    }

    /**
     * One reserve per player of the options.
     */
    public BaseGameRecord(GameOptions options)
    {
        reserve = new short[options.getPlayers()];
    }

    public short getTurnCount()
    {
        return turnCount;
    }

    /**
     * @param player player number, counted from 1
     */
    public int getReserve(int player)
    {
        return reserve[player - 1];
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Bytes written by this class's writeTo.
     */
    public int getByteSize()
    {
        return 1 + 2 + 1 + 2 * reserve.length + ByteWriter.stringSize(description);
    }

    @Override
    public int getSerializedSize()
    {
        return getByteSize();
    }

    @Override
    public int writeTo(byte[] buff, int pos)
    {
        final int start = pos;
        buff[pos] = flag;
        ByteWriter.writeShort(turnCount, buff, pos + 1);
        buff[pos + 3] = (byte) reserve.length;
        pos += 4;
        for (short r : reserve)
        {
            ByteWriter.writeShort(r, buff, pos);
            pos += 2;
        }
        pos += ByteWriter.writeString(description, buff, pos);
        return pos - start;
    }

    /**
     * Layout: flag (byte), turn count (short), player count (byte), one reserve (short) per player,
     * description (string: short byte count, -1 for null, then UTF-8).
     */
    @Override
    public int readFrom(byte[] buff, int pos)
    {
        final int start = pos;
        flag = buff[pos];
        turnCount = ByteReader.readShort(buff, pos + 1);
        reserve = new short[buff[pos + 3]];
        pos += 4;
        for (int i = 0; i < reserve.length; i++)
        {
            reserve[i] = ByteReader.readShort(buff, pos);
            pos += 2;
        }
        description = ByteReader.readString(buff, pos);
        pos += ByteWriter.stringSize(description);
        return pos - start;
    }

    @Override
    public String toString()
    {
        return "Record: " + getDescription() + " (flag " + flag + ") after " + turnCount
            + " turns, reserves " + Arrays.toString(reserve) + "\n";
    }
}
