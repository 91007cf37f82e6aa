/*
 * Tests GameState and its GamePlayerState entries: applying encoded moves, attack results, writing
 * and reading the whole state (with and without a pool of reusable pieces), money rules and board
 * queries. Each test starts from the same two-player board built by twoPlayers. It feeds the board
 * moves that move packs into a GameDataException, then checks the player states fetched through
 * player. Other test classes share twoPlayers and live, so changing the board they build changes
 * those tests too.
 */
package com.belmerex.olg.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GameStateTest
{
    /** Two players: player 0 with a marshal at (0,3) and a scout at (1,3), player 1 with a general at (0,6). */
    static GameState twoPlayers(GameOptions options)
    {
        // Only the options vary between callers, so each test picks the game mode and flags while
        // the other constructor arguments stay fixed.
        GameState state = new GameState(1, "test", (short) 0, (byte) 2, (short) 0, false, (byte) 0, options);
        state.addPlayer((short) 0, "alice", new Piece[] { live(Piece.MARSHAL, 0, 3), live(Piece.SCOUT, 1, 3) }, 8, true);
        state.addPlayer((short) 1, "bob", new Piece[] { live(Piece.GENERAL, 0, 6) }, 8, true);
        return state;
    }

    /**
     * Clears the active flag; attackOutcomes shows a piece killed in play turning active, so a
     * cleared flag is the state of a piece still standing on the board.
     */
    static Piece live(byte rank, int x, int y)
    {
        Piece p = new Piece(rank, (byte) x, (byte) y);
        p.setActive(false);
        return p;
    }

    /**
     * Fills the GameDataException from offset 0 of an eleven-byte array: two fixed leading bytes,
     * then each argument narrowed to a byte in parameter order, so -1 is stored as the byte 0xFF.
     */
    static GameDataException move(int player, int type, int rank, int fx, int fy, int tx, int ty, int def, int destroyed)
    {
        GameDataException m = new GameDataException();
        m.readFrom(new byte[] { 0, 1, (byte) player, (byte) type, (byte) rank, (byte) fx, (byte) fy, (byte) tx,
            (byte) ty, (byte) def, (byte) destroyed }, 0);
        return m;
    }

    private static GamePlayerState player(GameState state, int n)
    {
        // The cast throws ClassCastException if getPlayerState ever returns some other PlayerState
        // type.
        return (GamePlayerState) state.getPlayerState(n);
    }

    @Test
    void placeMoveBuyAndRescue()
    {
        GameState state = twoPlayers(new GameOptions(GameOptions.CLASSIC, 0));
        assertTrue(state.applyMove(move(1, 1, Piece.SPY, 5, 6, 5, 6, -1, -1)));
        // Applying the identical move a second time returns false; the first call changed the
        // state the second one depends on.
        assertFalse(state.applyMove(move(1, 1, Piece.SPY, 5, 6, 5, 6, -1, -1)));
        assertTrue(state.applyMove(move(0, 2, Piece.MARSHAL, 0, 3, 0, 4, -1, -1)));
        // The marshal is found on its target square with the moved flag set, so no piece remains
        // at (0,3) and the repeat below fails.
        assertTrue(player(state, 0).findLivePiece((byte) 0, (byte) 4).isMoved());
        assertFalse(state.applyMove(move(0, 2, Piece.MARSHAL, 0, 3, 0, 4, -1, -1)));

        // Money is added first because the type-4 move charges the rank value; with 30 added the
        // balance ends at 30 minus the MINER's value.
        player(state, 0).addMoney((short) 30);
        assertTrue(state.applyMove(move(0, 4, Piece.MINER, 2, 3, 2, 3, -1, -1)));
        assertEquals(30 - Piece.rankValue(Piece.MINER), player(state, 0).getMoney());
        assertTrue(state.applyMove(move(0, 5, Piece.SPY, 3, 3, 3, 3, -1, -1)));
        // The type-5 move is counted in getRescuesUsed, going from 0 to 1.
        assertEquals(1, player(state, 0).getRescuesUsed());
        assertFalse(state.applyMove(move(0, 9, Piece.SPY, 4, 3, 4, 3, -1, -1)));
    }

    @Test
    void attackOutcomes()
    {
        // Attacker wins: the general dies, the marshal moves in revealed.
        GameState state = twoPlayers(new GameOptions(GameOptions.CLASSIC, 0));
        Piece general = player(state, 1).getPiece((byte) 0, (byte) 6);
        assertTrue(state.applyMove(move(0, 3, Piece.MARSHAL, 0, 3, 0, 6, 1, 1)));
        // A killed piece reports isActive true, the opposite of the cleared flag that live sets.
        assertTrue(general.isActive());
        // getLastPieceKilled hands back the very instance fetched before the move, not a copy.
        assertSame(general, state.getLastPieceKilled());
        assertTrue(player(state, 0).findLivePiece((byte) 0, (byte) 6).isRevealed());

        // Defender wins: the moving scout dies and the general it hit is revealed.
        state = twoPlayers(new GameOptions(GameOptions.CLASSIC, 0));
        Piece scout = player(state, 0).getPiece((byte) 1, (byte) 3);
        // Against the first case only the defender byte changes, from 1 to 0, and the result
        // flips: the attacking scout dies instead.
        assertTrue(state.applyMove(move(0, 3, Piece.SCOUT, 1, 3, 0, 6, 0, 1)));
        assertTrue(scout.isActive());
        assertTrue(player(state, 1).getPiece((byte) 0, (byte) 6).isRevealed());

        // Both die.
        state = twoPlayers(new GameOptions(GameOptions.CLASSIC, 0));
        assertTrue(state.applyMove(move(1, 3, Piece.GENERAL, 0, 6, 0, 3, -1, 0)));
        assertFalse(state.hasPieceAt((byte) 0, (byte) 3));
        assertFalse(state.hasPieceAt((byte) 0, (byte) 6));
        // The repeat fails because nothing stands at (0,6) any more.
        assertFalse(state.applyMove(move(1, 3, Piece.GENERAL, 0, 6, 0, 3, -1, 0)));
    }

    @Test
    void writeThenReadGivesTheSameState()
    {
        GameState state = twoPlayers(new GameOptions(GameOptions.CLASSIC, GameOptions.ECONOMY));
        player(state, 0).addMoney((short) 12);
        // Moving, promoting, buying and killing first makes the round trip cover each kind of
        // piece change.
        player(state, 0).movePiece((byte) 1, (byte) 3, (byte) 1, (byte) 4);
        player(state, 0).promotePiece((byte) 0, (byte) 3);
        player(state, 1).buyPiece(Piece.SPY, (byte) 2, (byte) 6);
        assertTrue(player(state, 1).killPiece((byte) 0, (byte) 6));
        // The buffer is sized from getSerializedSize alone, and writeTo starts at offset 0.
        byte[] bytes = new byte[state.getSerializedSize()];
        state.writeTo(bytes, 0);

        GameState read = new GameState(bytes, 0);
        assertTrue(player(read, 0).matches(player(state, 0)));
        assertTrue(player(read, 1).matches(player(state, 1)));
        // Player 1 was given no money, so buying a SPY (rank value 15) leaves 0 - 15 = -15;
        // buyPiece, unlike spendMoney, lets the balance go negative.
        assertEquals(-15, player(read, 1).getMoney());
        // Comparing across players returns false, which shows that matches does not accept any two
        // states.
        assertFalse(player(read, 0).matches(player(state, 1)));

        // The piece pool: dead pieces of the ranks read are taken up, not new ones.
        Piece[][] pool = { { new Piece(Piece.SCOUT, (byte) 0, (byte) 0), new Piece(Piece.MARSHAL, (byte) 0, (byte) 0) },
            { new Piece(Piece.SPY, (byte) 0, (byte) 0) } };
        GameState pooled = new GameState(bytes, 0, pool);
        // The marshal at (0,3) is the second entry of player 0's pool, so pooled pieces are
        // matched by rank, not by their place in the array.
        assertSame(pool[0][1], player(pooled, 0).getPiece((byte) 0, (byte) 3));
        // The pooled SPY comes back with its active flag cleared, i.e. standing on the board,
        // because it was bought and never killed.
        assertFalse(pool[1][0].isActive());
        Piece[][] tooSmall = { { new Piece(Piece.SCOUT, (byte) 0, (byte) 0) }, {} };
        // Player 0's pool has no MARSHAL and player 1's pool is empty, so reading throws rather
        // than creating fresh pieces.
        assertThrows(IllegalStateException.class, () -> new GameState(bytes, 0, tooSmall));
    }

    @Test
    void moneyNeverGoesBelowZeroBySpending()
    {
        GamePlayerState p = player(twoPlayers(new GameOptions(GameOptions.CLASSIC, GameOptions.ECONOMY)), 0);
        p.addMoney((short) 5);
        // Spending 6 with a balance of 5 throws, and the following line shows that spending the
        // exact balance brings it to 0.
        assertThrows(IllegalStateException.class, () -> p.spendMoney((short) 6));
        p.spendMoney((short) 5);
        assertEquals(0, p.getMoney());
    }

    @Test
    void boardQueriesAndReport()
    {
        GameState state = twoPlayers(new GameOptions(GameOptions.CLASSIC, 0));
        assertTrue(state.isBlockedSquare((byte) 2, (byte) 4));
        assertFalse(state.isBlockedSquare((byte) 4, (byte) 4));
        assertTrue(state.hasPieceAt((byte) 1, (byte) 3));
        // Asking for a square that holds no piece returns null rather than throwing.
        assertNull(player(state, 0).findLivePiece((byte) 9, (byte) 9));
        PlacementSet placements = new PlacementSet();
        state.reportPieces(placements);
        // Three placements are reported, one for each piece that twoPlayers creates.
        assertEquals(3, placements.size());
        state.applyMove(move(1, 3, Piece.GENERAL, 0, 6, 0, 3, -1, 0));
        // After the general and the marshal kill each other, player 0's text marks the marshal
        // DEAD and still shows the scout at its square.
        assertTrue(player(state, 0).toString().contains("Marshal DEAD"));
        assertTrue(player(state, 0).toString().contains("Scout 1,3"));
    }
}
