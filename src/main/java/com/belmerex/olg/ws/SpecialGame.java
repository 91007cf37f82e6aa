/*
 * Reports special mode when the base class already does or when the game type is 74.
 */
package com.belmerex.olg.ws;

import com.belmerex.olg.BaseGame;

import java.io.Serializable;

public class SpecialGame extends BaseGame implements Serializable
{
    private static final long serialVersionUID = 1L;

    @Override
    public boolean isSpecialMode()
    {
        return super.isSpecialMode() || (getGameType() == 74);
    }
}
