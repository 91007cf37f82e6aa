/*
 * Tests the static helpers of GameStoreTables that choose the live or archive table by the age of
 * a date, the GameInfoFactory used through the GameInfoProvider interface, and how SpecialGame
 * derives its special mode from the game type or from an explicit flag.
 */
package com.belmerex.olg.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.belmerex.olg.GameInfoProvider;

class GameStoreTablesTest
{
    @Test
    void oldYearsGoToTheArchive()
    {
        LocalDateTime now = LocalDateTime.now();
        Date twoYearsAgo = Timestamp.valueOf(now.minusYears(2));
        assertFalse(GameStoreTables.isArchived(new Date()));
        // A date one year back stays live and one two years back is archived, so the cutoff falls
        // between those ages; java.util.Date and Timestamp inputs agree.
        assertFalse(GameStoreTables.isArchived(new Date(Timestamp.valueOf(now.minusYears(1)).getTime())));
        assertTrue(GameStoreTables.isArchived(new Date(twoYearsAgo.getTime())));
        assertTrue(GameStoreTables.isArchived(twoYearsAgo));
        // Null is accepted by both the Date and the Timestamp overload and counts as not archived.
        assertFalse(GameStoreTables.isArchived((Date) null));
        assertFalse(GameStoreTables.isArchived((Timestamp) null));
        // The epoch is not archived, even though it is far older than two years.
        assertFalse(GameStoreTables.isArchived(new Date(0)));
        assertEquals(GameStoreTables.ARCHIVE_TABLE, GameStoreTables.tableFor(twoYearsAgo));
        assertEquals(GameStoreTables.LIVE_TABLE, GameStoreTables.tableFor(new Date()));
    }

    @Test
    void factoryNamesTheInfo()
    {
        GameInfoProvider provider = new GameInfoFactory();
        assertEquals("Saturday league", provider.createGameInfo("Saturday league").getName());
    }

    @Test
    void specialModeFromTypeOrBase()
    {
        SpecialGame game = new SpecialGame();
        assertFalse(game.isSpecialMode());
        game.setGameType(74);
        // Game type 74 alone turns special mode on.
        assertTrue(game.isSpecialMode());
        game.setGameType(1);
        game.setSpecialMode(true);
        // After switching to type 1, the explicit flag still makes isSpecialMode true.
        assertTrue(game.isSpecialMode());
    }
}
