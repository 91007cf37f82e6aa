/*
 * Checks army strength bookkeeping: the starting strengths for a given piece count, how a lost
 * rank's strength is shared out, how the last round spreads flag and bomb strength, and that
 * taking a piece from the tracker changes only the army of that piece's row.
 */
package com.belmerex.olg.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ArmyTest
{
    @Test
    void strengthsAfterALossAndTheLastRound()
    {
        Army classic = new Army(40);
        assertEquals(200, classic.getStrength(Piece.SCOUT));
        // Rank 12 lies past the twelve ranks, so its expected strength is zero.
        assertEquals(0, classic.getStrength(12));

        Army army = new Army(8);
        int[] ones = new int[12];
        Arrays.fill(ones, 1);
        // 1000 / 8 = 125 leaves the marshal, and 125 / 6 = 20 goes to each rank still held.
        army.applyLoss(Piece.MARSHAL, ones);
        assertEquals(0, army.getStrength(Piece.MARSHAL));
        // The expected 145 and 270 are each rank's strength before the loss plus the 20 share.
        assertEquals(145, army.getStrength(Piece.GENERAL));
        assertEquals(270, army.getStrength(Piece.SCOUT));
        // Flag and bomb strength (290) is spread over the four ranks left: 72 each.
        army.concludeRound(true, ones);
        assertTrue(army.isConcluded());
        assertEquals(0, army.getStrength(Piece.FLAG));
        // The spy's expected 217 is its 145 after the loss plus the 72 share.
        assertEquals(217, army.getStrength(Piece.SPY));

        // After reset, the scout is back at the maximum and the spy is back at zero.
        army.reset();
        assertEquals(Army.MAX_STRENGTH, army.getStrength(Piece.SCOUT));
        assertEquals(0, army.getStrength(Piece.SPY));
        assertTrue(army.isComplete());
    }

    @Test
    void takePieceTellsTheArmiesOfItsRow()
    {
        int[] counts = new int[12];
        for (int rank = 0; rank < 12; rank++)
        {
            counts[rank] = GameOptions.PIECECOUNT[GameOptions.BARRAGE][rank];
        }
        PieceTracker tracker = new PieceTracker(2, counts);
        Army watching = new Army(8);
        Army other = new Army(8);
        Piece[] pieces = new Piece[8];
        for (int slot = 0; slot < 8; slot++)
        {
            pieces[slot] = GameStateTest.live((byte) slot, slot, 0);
            tracker.putPiece(0, slot, pieces[slot], watching);
            tracker.putPiece(1, slot, GameStateTest.live((byte) slot, slot, 9), other);
        }
        // This takes slot 1 of row 0, yet the piece object itself stays active; only the army
        // watching row 0 loses its general strength.
        tracker.takePiece(0, 1);
        assertTrue(pieces[1].isActive());
        assertEquals(0, watching.getStrength(Piece.GENERAL));
        assertEquals(125, other.getStrength(Piece.GENERAL));
    }
}
