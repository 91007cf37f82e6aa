/*
 * Tests Setup parsing from a comma line of a name followed by game type and rank, x, y triples,
 * and from a forty-letter string. It also checks the order in which validate reports faults and
 * how findPiece mirrors the far side. BARRAGE_LINE and CLASSIC_LETTERS are shared with
 * SetupClientTest and SetupIOTest.
 */
package com.belmerex.olg.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SetupTest
{
    /** A Barrage army on row 0: marshal, general, miner, two scouts, spy, bomb, flag. */
    static final String BARRAGE_LINE = "front,1 0 0 0 1 1 0 7 2 0 8 3 0 8 4 0 9 5 0 10 6 0 11 7 0";

    /** A Classic army of forty letters, one per square, row by row. */
    static final String CLASSIC_LETTERS = "LKJJIIIHHHHGGGGFFFFEEEEEDDDDDDDDCBBBBBBM";

    @Test
    void parseReadsWhatToStringWrites()
    {
        Setup setup = Setup.parse(BARRAGE_LINE);
        assertEquals("front", setup.getName());
        // After the name come the game type 1 and then eight rank, x, y triples, so the spy is
        // rank 9 at (5,0).
        assertEquals(1, setup.getGameType());
        assertEquals(Piece.SPY, setup.getPiece((byte) 5, (byte) 0).getRank());
        // Parsing what toString writes and writing it again gives the same text.
        assertEquals(setup.toString(), Setup.parse(setup.toString()).toString());
    }

    @Test
    void parseRefusesBadLines()
    {
        assertTrue(assertThrows(IllegalArgumentException.class, () -> Setup.parse("no comma here"))
            .getMessage().contains("Invalid format"));
        assertTrue(assertThrows(IllegalArgumentException.class, () -> Setup.parse("x,7 0 0 0"))
            .getMessage().contains("Invalid game type: 7"));
        assertTrue(assertThrows(IllegalArgumentException.class, () -> Setup.parse("x,1 0 zero 0"))
            .getMessage().contains("Invalid setup token"));
        // Seven pieces parse but do not make a Barrage army.
        assertThrows(IllegalArgumentException.class, () -> Setup.parse(BARRAGE_LINE.substring(0, 50)));
        // A full army followed by an incomplete rank, x, y group.
        assertThrows(IllegalArgumentException.class, () -> Setup.parse(BARRAGE_LINE + " 1"));
    }

    @Test
    void validateNamesTheFirstFault()
    {
        // Each line breaks one rule while the rules checked before it pass, so validate reports
        // the first fault in its order.
        assertEquals(ValidationResult.MISSING_NAME, new Setup("", (byte) 1).validate());
        assertEquals(ValidationResult.INVALID_NAME, new Setup("a,b", (byte) 1).validate());
        assertEquals(ValidationResult.INVALID_GAMETYPE, new Setup("a", (byte) 5).validate());
        assertEquals(ValidationResult.NO_PIECES, new Setup("a", (byte) 1).validate());
        Setup nine = barrageWithLast(Piece.FLAG, 7, 0);
        nine.addPiece(Piece.SCOUT, (byte) 8, (byte) 0);
        // Seven pieces plus a flag plus an extra scout make nine, one more than a Barrage army.
        assertEquals(ValidationResult.INCORRECT_PIECECOUNT, nine.validate());
        // A second MARSHAL in the last slot is too many of that rank.
        assertEquals(ValidationResult.TOO_MANY_RANK_USED, barrageWithLast(Piece.MARSHAL, 7, 0).validate());
        // x of 10 falls outside the board.
        assertEquals(ValidationResult.INVALID_PIECE_LOCATION, barrageWithLast(Piece.FLAG, 10, 0).validate());
        // Rank 12 is not a known rank, the same value for which getRankName returns null.
        assertEquals(ValidationResult.INVALID_PIECE_RANK, barrageWithLast(12, 7, 0).validate());
        Setup nulls = new Setup("a", (byte) 1);
        for (int i = 0; i < 8; i++)
        {
            nulls.addPiece(null);
        }
        // Eight null pieces pass the count check and fail with NULL_PIECE.
        assertEquals(ValidationResult.NULL_PIECE, nulls.validate());
    }

    private static Setup barrageWithLast(int rank, int x, int y)
    {
        Setup setup = new Setup("a", (byte) 1);
        byte[] ranks = { 0, 1, 7, 8, 8, 9, 10 };
        for (byte i = 0; i < ranks.length; i++)
        {
            setup.addPiece(ranks[i], i, (byte) 0);
        }
        setup.addPiece((byte) rank, (byte) x, (byte) y);
        return setup;
    }

    @Test
    void parsePiecesReadsLettersRowByRow()
    {
        Setup setup = new Setup("letters", (byte) 0, CLASSIC_LETTERS);
        // Forty letters fill the squares row by row from (0,0), and the result is a valid Classic
        // setup.
        assertTrue(setup.isValid());
        assertEquals(Piece.MARSHAL, setup.getPiece((byte) 0, (byte) 0).getRank());
        assertEquals(Piece.FLAG, setup.getPiece((byte) 9, (byte) 3).getRank());
        // An unknown letter and a string shorter than forty letters both throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new Setup("z", (byte) 0, "Z"));
        assertThrows(IllegalArgumentException.class, () -> new Setup("short", (byte) 0, "LK"));
    }

    @Test
    void findPieceMirrorsTheFarSide()
    {
        // All eight pieces stand on y = 9, the far side.
        Setup setup = Setup.parse("far,1 0 0 9 1 1 9 7 2 9 8 3 9 8 4 9 9 5 9 10 6 9 11 7 9");
        assertNull(setup.getPiece((byte) 9, (byte) 0));
        // getPiece finds nothing at (9,0), but findPiece with mirroring finds the marshal stored
        // at (0,9).
        assertEquals(Piece.MARSHAL, setup.findPiece((byte) 9, (byte) 0, true).getRank());
    }
}
