package com.belmerex.olg;

import com.belmerex.util.ByteReader;
import com.belmerex.util.ByteSerializable;
import com.belmerex.util.ByteWriter;

import java.io.Serializable;

/**
 * The mode of a game, its option bits and the number of players the mode is played by.
 */
public class GameOptions implements ByteSerializable, Serializable
{
    private static final long serialVersionUID = 1L;

    private byte mode;
    private int flags;
    private int players;

    public GameOptions(byte mode, int flags)
    {
        this(mode, flags, 2);
    }

    public GameOptions(byte mode, int flags, int players)
    {
        this.mode = mode;
        this.flags = flags;
        this.players = players;
    }

    /**
     * Mode 0 with no option set.
     */
    public GameOptions(int players)
    {
        this((byte) 0, 0, players);
    }

    public byte getMode()
    {
        return mode;
    }

    public boolean isMode(byte m)
    {
        return mode == m;
    }

    public int getFlags()
    {
        return flags;
    }

    /**
     * True when any bit of option is set.
     */
    public boolean hasOption(int option)
    {
        return (flags & option) != 0;
    }

    public int getPlayers()
    {
        return players;
    }

    @Override
    public int getSerializedSize()
    {
        return 6;
    }

    @Override
    public int writeTo(byte[] buff, int pos)
    {
        buff[pos] = mode;
        ByteWriter.writeInt(flags, buff, pos + 1);
        buff[pos + 5] = (byte) players;
        return getSerializedSize();
    }

    /**
     * Layout: mode (1 byte), option bits (int, 4 bytes), players (1 byte).
     */
    @Override
    public int readFrom(byte[] buff, int pos)
    {
        mode = buff[pos];
        flags = ByteReader.readInt(buff, pos + 1);
        players = buff[pos + 5];
        return getSerializedSize();
    }

    @Override
    public String toString()
    {
        return "mode " + mode + ", options " + flags;
    }
}
