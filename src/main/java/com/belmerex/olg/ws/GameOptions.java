/*
 * Defines this package's game option bit masks and mode bytes, plus static tables and helpers that
 * convert between them and localized names or short abbreviations. Mode bytes double as indexes
 * into MODE_NAMES, MODE_NAMES_SHORT and MODE_ABBREV, so the constants and those arrays must stay
 * in the same order. Option names come from OPT_NAMES, indexed by bit position. Instances add
 * typed tests over the mode and flags held by the base class, and isWeirdGame classifies a flag
 * set using one pair of masks per mode family.
 */
package com.belmerex.olg.ws;

import com.belmerex.util.ByteSerializable;
import com.belmerex.util.Messages;
import com.belmerex.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Game options. GameOptions bit field is as follows.
 * 0         - one time bombs
 * 1         - radius bombs
 * 2         - secrecy
 * 3         - complete visibility
 * 4         - range attack
 * 5         - economy
 * 6         - movable flag
 * 7         - aggression
 * 8         - super spy
 * 9         - mobility
 * 10        - blitzkrieg
 * 11        - visible flag
 * 12        - remain visible
 * 13        - rescue
 * 14        - probability kill
 * 15        - movable bombs
 * 16        - seer scouts
 */

public class GameOptions extends com.belmerex.olg.GameOptions implements ByteSerializable,
    Serializable
{
    /**
     * Each mask is a single bit whose position equals the index of its key in OPT_NAMES, and
     * fillOptionNames relies on that match. Adding an option means appending both a bit and a key.
     */
    public static final int ONE_TIME_BOMBS = 1;
    public static final int RADIUS_BOMBS = 1 << 1;
    public static final int SECRECY = 1 << 2;
    public static final int COMPLETE_VISIBILITY = 1 << 3;
    public static final int RANGE_ATTACK = 1 << 4;
    public static final int ECONOMY = 1 << 5;
    public static final int MOVABLE_FLAG = 1 << 6;
    public static final int AGGRESSION = 1 << 7;
    public static final int SUPER_SPY = 1 << 8;
    public static final int MOBILITY = 1 << 9;
    public static final int BLITZKRIEG = 1 << 10;
    public static final int VISIBLE_FLAG = 1 << 11;
    public static final int REMAIN_VISIBLE = 1 << 12;
    public static final int RESCUE = 1 << 13;
    public static final int PROBABILITY_KILL = 1 << 14;
    public static final int MOVABLE_BOMBS = 1 << 15;
    public static final int SEER_SCOUTS = 1 << 16;

    /**
     * Mode values run consecutively from 0 because they index the name and abbreviation arrays
     * below; PELOTON's entries use the DUEL key and the PEL abbreviation.
     */
    public static final byte CLASSIC = 0;
    public static final byte BARRAGE = 1;
    public static final byte ULTIMATE_LIGHTNING = 2;
    public static final byte PELOTON = 3;
    public final static byte ROCK_PAPER_SCISSORS = 4;

    /**
     * One row per mode, labelled in the same order as the mode constants.
     */
    public final static byte[][] PIECECOUNT = {
    /* @formatter:off */
    { 1, 1, 2, 3, 4, 4, 4, 5, 8, 1, 6, 1 }, // Classic
    { 1, 1, 0, 0, 0, 0, 0, 1, 2, 1, 1, 1 }, // Barrage
    { 1, 1, 1, 1, 2, 2, 2, 2, 4, 1, 2, 1 }, // Ultimate Lightning
    { 1, 1, 0, 0, 0, 0, 0, 2, 2, 1, 2, 1 }, // Peloton
    { 0, 0, 0, 0, 0, 0, 3, 3, 0, 0, 3, 1 } // Rock Paper Scissors
    /* @formatter:on */
    };

    /**
     * One total per mode, in the same order as the PIECECOUNT rows.
     */
    public final static byte[] PIECETOTAL = { 40, 8, 20, 10, 10 };

    private static final long serialVersionUID = 1L;

    private static final String[] MODE_NAMES = { "CLASSIC", "BARRAGE",
        "ULTIMATELIGHTNING", "DUEL", "ROCKPAPERSCISSORS" };

    private static final String[] MODE_NAMES_SHORT = { "CLASSIC", "BARRAGE",
        "ULTIMATELIGHTNING_SHORT", "DUEL", "ROCKPAPERSCISSORS_SHORT" };

    private static final String[] OPT_NAMES = { "ONETIMEBOMBS", "RADIUSBOMBS",
        "SECRECY", "COMPLETEVIS", "RANGEATTACK", "ECONOMY", "MOVABLEFLAG",
        "AGGRESSION", "SUPERSPY", "MOBILITY", "BLITZKRIEG", "VISIBLEFLAG",
        "REMAINVISIBLE", "RESCUE", "PROBABILITYKILL", "MOVABLEBOMBS",
        "SEERSCOUTS" };

    /**
     * Masks used by isWeirdGame. For modes other than Ultimate Lightning, a flag set is weird if
     * it shares any bit with the WITH mask or shares no bit with the WITHOUT mask. The UL pair is
     * used the same way for Ultimate Lightning.
     */
    private static final int WEIRD_GAMES_WITH_NOT_UL = 124911;

    private static final int WEIRD_GAMES_WITHOUT_NOT_UL = 16;

    private static final int WEIRD_GAMES_WITH_UL = 116590;

    private static final int WEIRD_GAMES_WITHOUT_UL = 8321;

    private static final String[] MODE_ABBREV = { "CLS", "BRG", "UL", "PEL",
        "RPS" };

    /**
     * Returns null, not an UNKNOWN text, for any mode outside 0 to 4, negatives included, so
     * callers must handle null. Example: modeName((byte) 2) looks up the ULTIMATELIGHTNING key.
     */
    static public String modeName(byte m)
    {
        String n = null;
        if (m >= 0 && m < MODE_NAMES.length)
        {
            n = Messages.getString(MODE_NAMES[m]);
        }
        return n;
    }

    /**
     * Same bounds rule as modeName, but Ultimate Lightning and Rock Paper Scissors use separate
     * _SHORT keys while the other modes share their long keys.
     */
    static public String modeShortName(byte m)
    {
        String n = null;
        if (m >= 0 && m < MODE_NAMES_SHORT.length)
        {
            n = Messages.getString(MODE_NAMES_SHORT[m]);
        }
        return n;
    }

    /**
     * Returns a list of names of the game options set in the given bit field.
     * 
     * @return ArrayList of names of game options, or null if no option is set.
     */
    static public ArrayList<String> getOptionNames(int options)
    {
        ArrayList<String> names = null;
        // Only a zero field gives null. A field with only bits above 16 set gives an empty list,
        // because fillOptionNames ignores those bits.
        if (options != 0)
        {
            names = new ArrayList<String>();
            fillOptionNames(options, names);
        }
        return names;
    }

    /**
     * Replaces the contents of the given list with the names of the game
     * options set in the given bit field.
     */
    static public void fillOptionNames(int options, List<String> names)
    {
        // A null list leaves the call with nothing to do.
        if (names != null)
        {
            names.clear();
            // Walks the low 17 bits from bit 0 upward, shifting the local copy right each round,
            // so names come out in bit order. Example: options 5 (ONE_TIME_BOMBS | SECRECY) adds
            // ONETIMEBOMBS in the first round, skips the second round, and adds SECRECY in the
            // third.
            for (int x = 0; x < OPT_NAMES.length; x++)
            {
                if ((options & 1) > 0)
                {
                    names.add(Messages.getString(OPT_NAMES[x]));
                }
                options >>= 1;
            }
        }
    }

    public GameOptions(byte type, int options)
    {
        super(type, options);
    }

    public GameOptions(byte type, int options, int modePlayers)
    {
        super(type, options, modePlayers);
    }

    /**
     * Builds options from a player count alone; GameInfo.createDefaultOptions calls this with 0.
     */
    public GameOptions(int players)
    {
        super(players);
    }

    /**
     * Package-private. The verdict depends on the current mode, so the same flags can be weird in
     * one mode and not in another.
     */
    boolean isWeirdGame()
    {
        boolean weird = false;
        int flags = getFlags();
        // Weird if any disallowed option is set or none of the expected ones
        if (getMode() == ULTIMATE_LIGHTNING)
        {
            // The UL masks form a separate pair from the other modes' masks. The two tests are
            // OR-ed, so either one alone marks the game weird.
            weird = (flags & WEIRD_GAMES_WITH_UL) > 0;
            weird |= (flags & WEIRD_GAMES_WITHOUT_UL) == 0;
        }
        else
        {
            weird = (flags & WEIRD_GAMES_WITH_NOT_UL) > 0;
            weird |= (flags & WEIRD_GAMES_WITHOUT_NOT_UL) == 0;
        }
        return weird;
    }

    /**
     * The index of the matching entry becomes the mode, so "UL" gives 2. A string matching no
     * abbreviation gives -1, which modeAbbrev and modeName both treat as out of range.
     */
    static public byte parseModeAbbrev(String abbrev)
    {
        byte mode = -1;
        for (byte i = 0; i < MODE_ABBREV.length; ++i)
        {
            if (StringUtil.isEqual(abbrev, MODE_ABBREV[i]))
            {
                mode = i;
                break;
            }
        }
        return mode;
    }

    /**
     * Inverse of parseModeAbbrev for modes 0 to 4: modeAbbrev(3) returns "PEL" and
     * parseModeAbbrev("PEL") returns 3. Any other value returns null.
     */
    static public String modeAbbrev(byte mode)
    {
        String abbrev = null;
        if (mode >= 0 && mode < MODE_ABBREV.length)
        {
            abbrev = MODE_ABBREV[mode];
        }
        return abbrev;
    }

    public boolean isClassic()
    {
        return isMode(CLASSIC);
    }

    public boolean isUltimateLightning()
    {
        return isMode(ULTIMATE_LIGHTNING);
    }

    /**
     * The PELOTON mode is reported as duel, matching the DUEL key used for its name.
     */
    public boolean isDuel()
    {
        return isMode(PELOTON);
    }

    public boolean isBarrage()
    {
        return isMode(BARRAGE);
    }

    public boolean isRockPaperScissors()
    {
        return isMode(ROCK_PAPER_SCISSORS);
    }

    /**
     * Each option test checks one mask from above through the base class's hasOption.
     */
    public boolean isOneTimeBombs()
    {
        return hasOption(ONE_TIME_BOMBS);
    }

    public boolean isRadiusBombs()
    {
        return hasOption(RADIUS_BOMBS);
    }

    public boolean isSecrecy()
    {
        return hasOption(SECRECY);
    }

    public boolean isCompleteVisibility()
    {
        return hasOption(COMPLETE_VISIBILITY);
    }

    public boolean isRangeAttack()
    {
        return hasOption(RANGE_ATTACK);
    }

    public boolean isEconomy()
    {
        return hasOption(ECONOMY);
    }

    public boolean isMovableFlag()
    {
        return hasOption(MOVABLE_FLAG);
    }

    public boolean isAggression()
    {
        return hasOption(AGGRESSION);
    }

    public boolean isSuperSpy()
    {
        return hasOption(SUPER_SPY);
    }

    public boolean isMobility()
    {
        return hasOption(MOBILITY);
    }

    public boolean isBlitzkrieg()
    {
        return hasOption(BLITZKRIEG);
    }

    public boolean isVisibleFlag()
    {
        return hasOption(VISIBLE_FLAG);
    }

    public boolean isRescue()
    {
        return hasOption(RESCUE);
    }

    public boolean isRemainVisible()
    {
        return hasOption(REMAIN_VISIBLE);
    }

    public boolean isProbabilityKill()
    {
        return hasOption(PROBABILITY_KILL);
    }

    public boolean isMovableBombs()
    {
        return hasOption(MOVABLE_BOMBS);
    }

    public boolean isSeerScouts()
    {
        return hasOption(SEER_SCOUTS);
    }
}
