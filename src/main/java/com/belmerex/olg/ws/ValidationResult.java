package com.belmerex.olg.ws;

/**
 * Outcome of Setup.validate: NONE for a valid setup, otherwise the first fault found.
 */
public enum ValidationResult
{
    NONE, MISSING_NAME, INVALID_NAME, INVALID_GAMETYPE, NO_PIECES, INCORRECT_PIECECOUNT, NULL_PIECE,
    TOO_MANY_RANK_USED, INVALID_PIECE_LOCATION, INVALID_PIECE_RANK, NOT_ALL_PIECES_USED
}
