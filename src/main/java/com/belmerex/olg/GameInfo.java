package com.belmerex.olg;

import com.belmerex.util.ByteReader;
import com.belmerex.util.ByteSerializable;
import com.belmerex.util.ByteWriter;

import java.io.Serializable;
import java.util.Arrays;

/**
 * What is known of a game before it is played: its id, name, options, players and their names.
 * The options are made through createDefaultOptions and createOptions, so that a subclass chooses
 * their type.
 */
public class GameInfo implements ByteSerializable, Serializable
{
    private static final long serialVersionUID = 1L;

    protected GameOptions m_options;

    private short version;
    private int gameID;
    private String name;
    private short maxMoves;
    private byte totalPlayers;
    private short turnTime;
    private boolean privateGame;
    private String[] playerNames;

    public GameInfo()
    {
        m_options = createDefaultOptions();
        playerNames = new String[0];
    }

    /**
     * When options is null, options of the given mode with no option set are made.
     */
    public GameInfo(short version, int gameID, String name, short maxMoves, byte totalPlayers,
        short turnTime, boolean privateGame, byte mode, GameOptions options)
    {
        this.version = version;
        this.gameID = gameID;
        this.name = name;
        this.maxMoves = maxMoves;
        this.totalPlayers = totalPlayers;
        this.turnTime = turnTime;
        this.privateGame = privateGame;
        m_options = options != null ? options : createOptions(mode, 0);
        playerNames = new String[totalPlayers];
    }

    public GameInfo(String name)
    {
        this();
        this.name = name;
    }

    public GameInfo(byte[] buff, int pos)
    {
        this();
        readFrom(buff, pos);
    }

    protected GameOptions createDefaultOptions()
    {
        return new GameOptions(0);
    }

    protected GameOptions createOptions(byte mode, int opt)
    {
        return new GameOptions(mode, opt);
    }

    public GameOptions getGameOptions()
    {
        return m_options;
    }

    public String getName()
    {
        return name;
    }

    public byte getTotalPlayers()
    {
        return totalPlayers;
    }

    public short getPlayerCount()
    {
        return totalPlayers;
    }

    /**
     * @return the name of player number (0-based), or null if unknown
     */
    public String getPlayerName(int number)
    {
        return number >= 0 && number < playerNames.length ? playerNames[number] : null;
    }

    @Override
    public int getSerializedSize()
    {
        int size = 2 + 4 + ByteWriter.stringSize(name) + 2 + 1 + 2 + 1 + m_options.getSerializedSize();
        for (String playerName : playerNames)
        {
            size += ByteWriter.stringSize(playerName);
        }
        return size;
    }

    @Override
    public int writeTo(byte[] buff, int pos)
    {
        final int start = pos;
        ByteWriter.writeShort(version, buff, pos);
        ByteWriter.writeInt(gameID, buff, pos + 2);
        pos += 6 + ByteWriter.writeString(name, buff, pos + 6);
        ByteWriter.writeShort(maxMoves, buff, pos);
        buff[pos + 2] = totalPlayers;
        ByteWriter.writeShort(turnTime, buff, pos + 3);
        buff[pos + 5] = (byte) (privateGame ? 1 : 0);
        pos += 6 + m_options.writeTo(buff, pos + 6);
        for (String playerName : playerNames)
        {
            pos += ByteWriter.writeString(playerName, buff, pos);
        }
        return pos - start;
    }

    /**
     * Layout: version (short), game id (int), name (string), max moves (short), total players
     * (byte), turn time (short), private (byte 0/1), options (GameOptions layout), then one name
     * (string) per player. A string is a short byte count (-1 for null) and its UTF-8 bytes.
     */
    @Override
    public int readFrom(byte[] buff, int pos)
    {
        final int start = pos;
        version = ByteReader.readShort(buff, pos);
        gameID = ByteReader.readInt(buff, pos + 2);
        name = ByteReader.readString(buff, pos + 6);
        pos += 6 + ByteWriter.stringSize(name);
        maxMoves = ByteReader.readShort(buff, pos);
        totalPlayers = buff[pos + 2];
        turnTime = ByteReader.readShort(buff, pos + 3);
        privateGame = buff[pos + 5] != 0;
        pos += 6 + m_options.readFrom(buff, pos + 6);
        playerNames = new String[totalPlayers];
        for (int i = 0; i < totalPlayers; i++)
        {
            playerNames[i] = ByteReader.readString(buff, pos);
            pos += ByteWriter.stringSize(playerNames[i]);
        }
        return pos - start;
    }

    @Override
    public String toString()
    {
        return "Game " + gameID + " \"" + name + "\" (" + m_options + "), max moves " + maxMoves
            + ", turn time " + turnTime + (privateGame ? ", private" : "") + ", " + totalPlayers
            + " players: " + String.join(", ", Arrays.asList(playerNames));
    }
}
