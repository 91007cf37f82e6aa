/*
 * Checked exception for a game with no stored move data. Its message carries the game id.
 */
package com.belmerex.olg.ws;

public class NoMoveDataException extends Exception
{
    private static final long serialVersionUID = 1L;

    public NoMoveDataException(int game_id)
    {
        super("No move data found in ws_gamestore for game ID " + game_id);
    }
}
