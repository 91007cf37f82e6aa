package com.belmerex.olg;

import com.belmerex.util.ByteReader;
import com.belmerex.util.ByteSerializable;
import com.belmerex.util.ByteWriter;

/**
 * A game data error with its error id, and the record of one move: turn, player (0-based), type
 * (1 place, 2 move, 3 attack, 4 buy, 5 rescue), piece rank, from and to squares, and the defending
 * and destroyed player numbers of an attack.
 */
public class BaseGameDataException extends Exception implements ByteSerializable
{
    private static final long serialVersionUID = 1L;

    private static final String[] TYPE_NAMES = { "place", "move", "attack", "buy", "rescue" };

    private short turn;
    private byte playerNumber;
    private byte type;
    private byte pieceRank;
    private byte fromX;
    private byte fromY;
    private byte toX;
    private byte toY;
    private byte defenderNumber;
    private byte destroyedNumber;

    public BaseGameDataException()
    {
        super();
    }

    public BaseGameDataException(int errorId)
    {
        super("Game data error " + errorId);
    }

    public short getTurn()
    {
        return turn;
    }

    public byte getPlayerNumber()
    {
        return playerNumber;
    }

    public byte getType()
    {
        return type;
    }

    public byte getPieceRank()
    {
        return pieceRank;
    }

    public byte getFromX()
    {
        return fromX;
    }

    public byte getFromY()
    {
        return fromY;
    }

    public byte getToX()
    {
        return toX;
    }

    public byte getToY()
    {
        return toY;
    }

    public byte getDefenderNumber()
    {
        return defenderNumber;
    }

    public byte getDestroyedNumber()
    {
        return destroyedNumber;
    }

    @Override
    public int getSerializedSize()
    {
        return 11;
    }

    @Override
    public int writeTo(byte[] buff, int pos)
    {
        ByteWriter.writeShort(turn, buff, pos);
        byte[] fields = { playerNumber, type, pieceRank, fromX, fromY, toX, toY, defenderNumber,
            destroyedNumber };
        System.arraycopy(fields, 0, buff, pos + 2, fields.length);
        return getSerializedSize();
    }

    /**
     * Layout: turn (short), then one byte each: player, type, rank, from x, from y, to x, to y,
     * defender, destroyed.
     */
    @Override
    public int readFrom(byte[] buff, int pos)
    {
        turn = ByteReader.readShort(buff, pos);
        playerNumber = buff[pos + 2];
        type = buff[pos + 3];
        pieceRank = buff[pos + 4];
        fromX = buff[pos + 5];
        fromY = buff[pos + 6];
        toX = buff[pos + 7];
        toY = buff[pos + 8];
        defenderNumber = buff[pos + 9];
        destroyedNumber = buff[pos + 10];
        return getSerializedSize();
    }

    @Override
    public String toString()
    {
        String action = type >= 1 && type <= TYPE_NAMES.length ? TYPE_NAMES[type - 1] : "type " + type;
        return "player " + playerNumber + " " + action + " rank " + pieceRank + " from " + fromX + ","
            + fromY + " to " + toX + "," + toY + " defender " + defenderNumber + " destroyed "
            + destroyedNumber;
    }
}
