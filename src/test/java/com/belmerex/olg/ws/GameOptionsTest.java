/*
 * Pins down mode and option names read from the message bundle, the order in which option names
 * are listed, that option names survive a GameInfo byte round trip, and which option sets count as
 * weird for each mode.
 */
package com.belmerex.olg.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class GameOptionsTest
{
    @Test
    void modeNamesComeFromTheBundle()
    {
        assertEquals("Barrage", GameOptions.modeName(GameOptions.BARRAGE));
        assertEquals("Duel", GameOptions.modeName(GameOptions.PELOTON));
        // For an unknown mode this method gives null, while GameInfo.modeName falls back to
        // Unknown.
        assertNull(GameOptions.modeName((byte) 5));
        assertEquals("Lightning", GameOptions.modeShortName(GameOptions.ULTIMATE_LIGHTNING));
        assertEquals("Duel", GameInfo.modeName(GameOptions.PELOTON));
        assertEquals("Unknown", GameInfo.modeName(9));
        assertEquals(GameOptions.ULTIMATE_LIGHTNING, GameOptions.parseModeAbbrev("UL"));
        // Abbreviations are parsed case-sensitively, and an unmatched abbreviation gives -1.
        assertEquals(-1, GameOptions.parseModeAbbrev("ul"));
        assertEquals("RPS", GameOptions.modeAbbrev(GameOptions.ROCK_PAPER_SCISSORS));
        assertNull(GameOptions.modeAbbrev((byte) -1));
    }

    @Test
    void optionNamesInBitOrderOrFixedOrder()
    {
        // With no option bits set, the result is null rather than an empty list.
        assertNull(GameOptions.getOptionNames(0));
        assertEquals(Arrays.asList("One-Time Bombs", "Economy"), GameOptions.getOptionNames(33));
        List<String> names = new ArrayList<String>(Arrays.asList("old"));
        // fillOptionNames first clears the entry already in the list and skips bit 20, for which
        // no name comes back.
        GameOptions.fillOptionNames(GameOptions.SEER_SCOUTS | 1 << 20, names);
        assertEquals(Arrays.asList("Seer Scouts"), names);
        // A combination of two options has no single name, so Unknown comes back.
        assertEquals("Unknown", GameInfo.optionName(GameOptions.ECONOMY | GameOptions.RESCUE));

        GameInfo info = new GameInfo(7, "named", (short) 0, (byte) 2, (short) 0, false, (byte) 0,
            new GameOptions(GameOptions.BARRAGE, GameOptions.ONE_TIME_BOMBS | GameOptions.AGGRESSION));
        // GameInfo lists the names in a fixed order, with Aggression first, rather than in bit
        // order.
        assertEquals(Arrays.asList("Aggression", "One-Time Bombs"), info.getOptionNames());
        assertEquals("Barrage", info.getModeName());
    }

    @Test
    void readInfoHoldsThisPackagesOptions()
    {
        GameInfo info = new GameInfo(7, "named", (short) 0, (byte) 2, (short) 0, false, (byte) 0,
            new GameOptions(GameOptions.CLASSIC, GameOptions.RESCUE));
        byte[] bytes = new byte[info.getSerializedSize()];
        info.writeTo(bytes, 0);
        // The copy read back must still resolve option names, so Rescue survives the round trip.
        GameInfo read = new GameInfo(bytes, 0);
        assertEquals(Arrays.asList("Rescue"), read.getOptionNames());
        assertEquals(info.toString(), read.toString());
        // A default GameInfo gives an empty list of option names, not null.
        assertFalse(new GameInfo().getOptionNames().iterator().hasNext());
    }

    @Test
    void weirdGamesByMode()
    {
        // Whether a game counts as weird depends on its mode: Classic with range attack alone is
        // normal, but Classic with no options or with economy added is weird, and Ultimate
        // Lightning accepts aggression but not range attack.
        assertFalse(new GameOptions(GameOptions.CLASSIC, GameOptions.RANGE_ATTACK).isWeirdGame());
        assertTrue(new GameOptions(GameOptions.CLASSIC, 0).isWeirdGame());
        assertTrue(new GameOptions(GameOptions.CLASSIC, GameOptions.RANGE_ATTACK | GameOptions.ECONOMY).isWeirdGame());
        assertFalse(new GameOptions(GameOptions.ULTIMATE_LIGHTNING, GameOptions.AGGRESSION).isWeirdGame());
        assertTrue(new GameOptions(GameOptions.ULTIMATE_LIGHTNING, GameOptions.RANGE_ATTACK).isWeirdGame());
    }
}
