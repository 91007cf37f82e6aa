/*
 * Tests Piece: combat results from getMoveOutcome under its four flags, rank values and point
 * values, rank names, symbols and labels. Each combat check builds two new pieces on adjacent
 * squares, so no board or game state is involved.
 */
package com.belmerex.olg.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class PieceTest
{
    /**
     * Forwards the four booleans positionally, with the attacker on (0,0) and the defender on
     * (0,1).
     */
    private static byte outcome(byte attacker, byte defender, boolean firstMove, boolean defuse, boolean scout,
        boolean roll)
    {
        return new Piece(attacker, (byte) 0, (byte) 0).getMoveOutcome(new Piece(defender, (byte) 0, (byte) 1),
            firstMove, defuse, scout, roll);
    }

    @Test
    void fixedOutcomes()
    {
        assertEquals(Piece.ATTACKER_WINS, outcome(Piece.SPY, Piece.MARSHAL, false, false, false, false));
        // The spy wins whether it attacks the marshal or is attacked by it.
        assertEquals(Piece.ATTACKER_WINS, outcome(Piece.MARSHAL, Piece.SPY, false, false, false, false));
        assertEquals(Piece.ATTACKER_WINS, outcome(Piece.GENERAL, Piece.COLONEL, false, false, false, false));
        assertEquals(Piece.DEFENDER_WINS, outcome(Piece.COLONEL, Piece.GENERAL, false, false, false, false));
        assertEquals(Piece.ATTACKER_WINS, outcome(Piece.MINER, Piece.BOMB, false, false, false, false));
        // Setting the third flag flips a miner's attack on a bomb to DEFENDER_WINS, while a scout
        // then beats the bomb.
        assertEquals(Piece.DEFENDER_WINS, outcome(Piece.MINER, Piece.BOMB, false, false, true, false));
        assertEquals(Piece.ATTACKER_WINS, outcome(Piece.SCOUT, Piece.BOMB, false, false, true, false));
        assertEquals(Piece.DEFENDER_WINS, outcome(Piece.MARSHAL, Piece.BOMB, false, false, false, false));
        assertEquals(Piece.FLAG_CAPTURED, outcome(Piece.SCOUT, Piece.FLAG, false, false, false, false));
        // With the second flag set, a spy still captures the flag and also beats a general.
        assertEquals(Piece.FLAG_CAPTURED, outcome(Piece.SPY, Piece.FLAG, false, true, false, false));
        assertEquals(Piece.ATTACKER_WINS, outcome(Piece.SPY, Piece.GENERAL, false, true, false, false));
        assertEquals(Piece.BOTH_DIE, outcome(Piece.MAJOR, Piece.MAJOR, false, false, false, false));
        // Equal ranks both die unless the first flag is set, which gives the win to the attacker.
        assertEquals(Piece.ATTACKER_WINS, outcome(Piece.MAJOR, Piece.MAJOR, true, false, false, false));
    }

    @Test
    void rolledOutcomesOnCertainEntries()
    {
        // 101 always wins, 0 never does.
        assertEquals(Piece.FLAG_CAPTURED, outcome(Piece.MARSHAL, Piece.FLAG, false, false, false, true));
        // With the roll flag set, a marshal still loses to a bomb and still captures a flag.
        assertEquals(Piece.DEFENDER_WINS, outcome(Piece.MARSHAL, Piece.BOMB, false, false, false, true));
    }

    @Test
    void valuesNamesAndLabels()
    {
        assertEquals(27, Piece.rankValue(Piece.MARSHAL));
        assertEquals(15, Piece.rankValue(Piece.SPY));
        // A bomb has no rank value; rankValue returns the NO_PIECE constant.
        assertEquals(Piece.NO_PIECE, Piece.rankValue(Piece.BOMB));
        // Point values follow a separate scale from rank values: the marshal is worth 27 by rank
        // value but 9 in points, and a bomb 5 in points.
        assertEquals(9, new Piece(Piece.MARSHAL, (byte) 0, (byte) 0).getPointValue());
        assertEquals(5, new Piece(Piece.BOMB, (byte) 0, (byte) 0).getPointValue());
        assertEquals(1, new Piece(Piece.SPY, (byte) 0, (byte) 0).getPointValue());
        assertEquals("Lieutenant", Piece.getRankName(Piece.LIEUTENANT));
        // A rank past the known ones has no name and returns null.
        assertNull(Piece.getRankName((byte) 12));
        assertEquals("Flag", new Piece(Piece.FLAG, (byte) 0, (byte) 0).toString());
        assertEquals('1', Piece.getRankSymbol(Piece.MARSHAL));
        assertEquals('S', Piece.getRankSymbol(Piece.SPY));
        // A bomb has no symbol; the char 0 is returned.
        assertEquals(0, Piece.getRankSymbol(Piece.BOMB));
        // The label depends on its argument: the marshal's symbol is '1', but getLabel(1) gives
        // "10".
        assertEquals("10", new Piece(Piece.MARSHAL, (byte) 0, (byte) 0).getLabel(1));
        assertEquals("B", new Piece(Piece.BOMB, (byte) 0, (byte) 0).getLabel(0));
    }
}
