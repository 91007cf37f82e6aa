/*
 * Gives GameInfoProvider callers a new GameInfo built from the given text on each call.
 */
package com.belmerex.olg.ws;

import com.belmerex.olg.GameInfo;
import com.belmerex.olg.GameInfoProvider;

public class GameInfoFactory implements GameInfoProvider {

    public GameInfo createGameInfo(String infoText) {
        return new GameInfo(infoText);
    }

}
