package com.belmerex.olg;

import com.belmerex.util.ByteSerializable;

import java.io.Serializable;

/**
 * A game in play: its info and one state per player slot. The parts are made through
 * createGameInfo and createPlayerState, so that a subclass chooses their types.
 */
public class GameState implements ByteSerializable, Serializable
{
    private static final long serialVersionUID = 1L;

    protected GameInfo info;
    protected GamePlayerState[] playerState;

    public GameState()
    {
    }

    public GameState(GameInfo info)
    {
        this.info = info;
        playerState = new GamePlayerState[info.getTotalPlayers()];
    }

    protected GameInfo createGameInfo()
    {
        return new GameInfo();
    }

    protected GamePlayerState createPlayerState()
    {
        return new GamePlayerState();
    }

    /**
     * @return the state of player number (0-based), or null for a number outside the slots
     */
    public GamePlayerState getPlayerState(int number)
    {
        return number >= 0 && number < playerState.length ? playerState[number] : null;
    }

    public void setPlayerState(GamePlayerState player, short number, boolean readyStatus)
    {
        player.setReady(readyStatus);
        playerState[number] = player;
    }

    @Override
    public int getSerializedSize()
    {
        int size = info.getSerializedSize();
        for (GamePlayerState player : playerState)
        {
            size += player.getSerializedSize();
        }
        return size;
    }

    @Override
    public int writeTo(byte[] buff, int pos)
    {
        final int start = pos;
        pos += info.writeTo(buff, pos);
        for (GamePlayerState player : playerState)
        {
            pos += player.writeTo(buff, pos);
        }
        return pos - start;
    }

    /**
     * Layout: the info, then one player block per player slot, in slot order.
     */
    @Override
    public int readFrom(byte[] buff, int pos)
    {
        final int start = pos;
        if (info == null)
        {
            info = createGameInfo();
        }
        pos += info.readFrom(buff, pos);
        playerState = new GamePlayerState[info.getTotalPlayers()];
        for (int i = 0; i < playerState.length; i++)
        {
            playerState[i] = createPlayerState();
            pos += playerState[i].readFrom(buff, pos);
        }
        return pos - start;
    }
}
