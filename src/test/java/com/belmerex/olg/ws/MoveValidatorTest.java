/*
 * Tests MoveValidator on the shared two-player board from GameStateTest. It covers the geometry of
 * single steps, long scout moves and diagonals under different option flags and modes, then the
 * history rules. Those rules are built up through pushMove and recordState and queried through
 * isBackAndForth, wouldRepeatState and checkMove. JUnit makes a new instance for each test, so
 * pieces moved or placed in one test do not reach the others.
 */
package com.belmerex.olg.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MoveValidatorTest
{
    /** Player 0: marshal (0,3), scout (1,3); player 1: general (0,6). */
    private final GameState state = GameStateTest.twoPlayers(new GameOptions(GameOptions.CLASSIC, 0));

    /**
     * Looks a piece up by square on the shared state, for the pieces that twoPlayers placed.
     */
    private Piece at(int player, int x, int y)
    {
        return ((GamePlayerState) state.getPlayerState(player)).getPiece((byte) x, (byte) y);
    }

    /**
     * Builds a new validator on every call, so move history never affects these legality checks.
     */
    private static boolean legal(int flags, byte mode, Piece piece, int x, int y, GameState state)
    {
        return new MoveValidator(new GameOptions(mode, flags)).isLegalMove(piece, (byte) x, (byte) y, state);
    }

    @Test
    void stepsAndLongMoves()
    {
        Piece marshal = at(0, 0, 3);
        assertTrue(legal(0, GameOptions.CLASSIC, marshal, 0, 4, state));
        // Without flags the marshal moves one square straight: diagonal steps and two-square moves
        // are refused until MOBILITY is set.
        assertFalse(legal(0, GameOptions.CLASSIC, marshal, 1, 4, state));
        assertFalse(legal(0, GameOptions.CLASSIC, marshal, 0, 5, state));
        assertTrue(legal(GameOptions.MOBILITY, GameOptions.CLASSIC, marshal, 0, 5, state));

        Piece scout = at(0, 1, 3);
        // The scout runs from (1,3) to (1,8) across empty squares in one straight move.
        assertTrue(legal(0, GameOptions.CLASSIC, scout, 1, 8, state));
        // Blocked squares at (2,4) and (3,4), a piece at (0,6).
        scout.moveTo((byte) 4, (byte) 4);
        // From (4,4) to (1,4) the path crosses the blocked squares at (3,4) and (2,4).
        assertFalse(legal(0, GameOptions.CLASSIC, scout, 1, 4, state));
        assertTrue(legal(0, GameOptions.CLASSIC, scout, 4, 0, state));
        scout.setX((byte) 0);
        scout.setY((byte) 8);
        // From (0,8) to (0,4) the path passes the general standing on (0,6).
        assertFalse(legal(0, GameOptions.CLASSIC, scout, 0, 4, state));
        // Range attack: the occupied target itself does not block.
        scout.setY((byte) 9);
        assertFalse(legal(0, GameOptions.CLASSIC, scout, 0, 6, state));
        // Targeting the general's square from (0,9) is refused plainly but allowed with
        // RANGE_ATTACK.
        assertTrue(legal(GameOptions.RANGE_ATTACK, GameOptions.CLASSIC, scout, 0, 6, state));
    }

    @Test
    void flagsBombsAndLightningCaptains()
    {
        Piece flag = GameStateTest.live(Piece.FLAG, 5, 5);
        assertFalse(legal(0, GameOptions.CLASSIC, flag, 5, 6, state));
        assertTrue(legal(GameOptions.MOVABLE_FLAG, GameOptions.CLASSIC, flag, 5, 6, state));
        flag.setY((byte) 7);
        // Even with MOVABLE_FLAG, the flag cannot jump from (5,7) to (0,6).
        assertFalse(legal(GameOptions.MOVABLE_FLAG, GameOptions.CLASSIC, flag, 0, 6, state));
        Piece bomb = GameStateTest.live(Piece.BOMB, 5, 5);
        assertFalse(legal(0, GameOptions.CLASSIC, bomb, 5, 6, state));
        assertTrue(legal(GameOptions.MOVABLE_BOMBS, GameOptions.CLASSIC, bomb, 5, 6, state));

        Piece captain = GameStateTest.live(Piece.CAPTAIN, 1, 5);
        assertFalse(legal(0, GameOptions.CLASSIC, captain, 1, 7, state));
        // In ULTIMATE_LIGHTNING mode the captain may move two squares and diagonally without
        // MOBILITY.
        assertTrue(legal(0, GameOptions.ULTIMATE_LIGHTNING, captain, 1, 7, state));
        assertTrue(legal(0, GameOptions.ULTIMATE_LIGHTNING, captain, 0, 4, state));
        // A diagonal step is blocked only when both corners are occupied.
        captain.setY((byte) 6);
        // From (1,6) to (0,5) the corner squares are (0,6), which holds the general, and (1,5),
        // which is empty, so the step is allowed.
        assertTrue(legal(0, GameOptions.ULTIMATE_LIGHTNING, captain, 0, 5, state));
        ((GamePlayerState) state.getPlayerState(1)).placePiece(Piece.SPY, (byte) 1, (byte) 5);
        assertFalse(legal(0, GameOptions.ULTIMATE_LIGHTNING, captain, 0, 5, state));
        // Long diagonals need mobility, and stop at the first piece passed.
        Piece far = GameStateTest.live(Piece.CAPTAIN, 3, 3);
        // From (3,3) to (6,6) the squares passed, (4,4) and (5,5), are empty and unblocked.
        assertTrue(legal(GameOptions.MOBILITY, GameOptions.ULTIMATE_LIGHTNING, far, 6, 6, state));
        assertFalse(legal(GameOptions.MOBILITY, GameOptions.ULTIMATE_LIGHTNING, far, 0, 6, state));
        // Empty blocked squares (2,4) and (3,5) stop a diagonal too.
        assertFalse(legal(GameOptions.MOBILITY, GameOptions.ULTIMATE_LIGHTNING, GameStateTest.live(Piece.CAPTAIN, 1, 3), 4, 6, state));
        // The same long diagonal is refused in CLASSIC mode even with MOBILITY.
        assertFalse(legal(GameOptions.MOBILITY, GameOptions.CLASSIC, far, 6, 6, state));
    }

    @Test
    void backAndForthAfterFiveMoves()
    {
        MoveValidator validator = new MoveValidator(new GameOptions(GameOptions.CLASSIC, 0));
        Piece marshal = at(0, 0, 3);
        // Alternates the target y as 4, 3, 4, 3, 4, so the marshal ends on (0,4) with a recorded
        // back-and-forth history.
        for (int i = 0; i < 5; i++)
        {
            byte toY = (byte) (i % 2 == 0 ? 4 : 3);
            validator.pushMove(marshal, (byte) 0, toY);
            marshal.moveTo((byte) 0, toY);
        }
        assertTrue(validator.isBackAndForth(marshal, (byte) 0, (byte) 3));
        // Only the square it came from counts: another target, or another piece with no recorded
        // moves, is not back-and-forth.
        assertFalse(validator.isBackAndForth(marshal, (byte) 1, (byte) 4));
        assertFalse(validator.isBackAndForth(at(0, 1, 3), (byte) 1, (byte) 4));
        assertEquals(MoveResult.IllegalBackAndForth, validator.checkMove(0, marshal, (byte) 0, (byte) 3, state));
        // With -1 as the first argument instead of 0, the same move is Okay.
        assertEquals(MoveResult.Okay, validator.checkMove(-1, marshal, (byte) 0, (byte) 3, state));
    }

    @Test
    void repeatedBoardAfterRecordState()
    {
        MoveValidator validator = new MoveValidator(new GameOptions(GameOptions.CLASSIC, 0));
        Piece marshal = at(0, 0, 3);
        // Takes a snapshot of the board before any moves, which wouldRepeatState later compares
        // against.
        validator.recordState(state);
        int[][] path = { { 1, 3 }, { 1, 4 }, { 0, 4 } };
        // (1,3) holds the scout: move it away first.
        at(0, 1, 3).moveTo((byte) 5, (byte) 3);
        for (int[] to : path)
        {
            validator.pushMove(marshal, (byte) to[0], (byte) to[1]);
            marshal.moveTo((byte) to[0], (byte) to[1]);
        }
        at(0, 5, 3).moveTo((byte) 1, (byte) 3);
        // Moving the marshal from (0,4) back to (0,3) would restore the snapshot board.
        assertTrue(validator.wouldRepeatState(marshal, (byte) 0, (byte) 3, state));
        // wouldRepeatState only tests the move; the marshal stays on (0,4).
        assertEquals(0, marshal.getX());
        assertEquals(4, marshal.getY());
        assertEquals(MoveResult.MoreSquaresViolation, validator.checkMove(0, marshal, (byte) 0, (byte) 3, state));
        // Undoing the latest move is left to isBackAndForth.
        assertFalse(validator.wouldRepeatState(marshal, (byte) 1, (byte) 4, state));
        // A move to a square that gives a board not seen before is Okay.
        assertEquals(MoveResult.Okay, validator.checkMove(0, marshal, (byte) 0, (byte) 5, state));

        // With these coordinates the call drops the recorded history, so the same return move is
        // no longer reported as a repeat.
        validator.clearHistoryIfJump((byte) 0, (byte) 1, (byte) 0, (byte) 2);
        assertFalse(validator.wouldRepeatState(marshal, (byte) 0, (byte) 3, state));
    }
}
