package com.belmerex.olg;

import java.io.Serializable;

/**
 * A game of some type, which may be played in a special mode.
 */
public class BaseGame implements Serializable
{
    private static final long serialVersionUID = 1L;

    private int gameType;
    private boolean specialMode;

    public int getGameType()
    {
        return gameType;
    }

    public void setGameType(int gameType)
    {
        this.gameType = gameType;
    }

    public boolean isSpecialMode()
    {
        return specialMode;
    }

    public void setSpecialMode(boolean specialMode)
    {
        this.specialMode = specialMode;
    }
}
