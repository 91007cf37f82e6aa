package com.belmerex.olg.ws;

/**
 * Outcome of MoveValidator.checkMove.
 */
public enum MoveResult
{
    Okay, IllegalBackAndForth, MoreSquaresViolation
}
