package com.belmerex.olg;

/**
 * Creates the game info of a game from its text.
 */
public interface GameInfoProvider
{
    public GameInfo createGameInfo(String infoText);
}
