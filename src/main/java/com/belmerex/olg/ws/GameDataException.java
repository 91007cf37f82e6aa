/*
 * Game-data error type for this package that adds only the two base constructors: one with no
 * arguments, one taking an error id.
 */
package com.belmerex.olg.ws;

import com.belmerex.olg.BaseGameDataException;

import java.io.Serializable;

public class GameDataException extends BaseGameDataException implements Serializable
{
    private static final long serialVersionUID = 1L;

    public GameDataException()
    {
        super();
    }

    public GameDataException(int errorId)
    {
        super(errorId);
    }
}
