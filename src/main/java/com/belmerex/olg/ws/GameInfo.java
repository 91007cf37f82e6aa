/*
 * Extends the shared game description with lookups that turn this package's mode bytes and option
 * bit constants into localized text through Messages. The two static switches each map one mode or
 * option constant to a message key and fall back to the UNKNOWN key. getOptionNames and
 * getModeName read this instance's options and pass them through those switches. The factory
 * overrides return this package's GameOptions, the type getOptionNames casts the stored options
 * to.
 */
package com.belmerex.olg.ws;

import com.belmerex.util.ByteSerializable;
import com.belmerex.util.Messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameInfo extends com.belmerex.olg.GameInfo
    implements ByteSerializable, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Package-private no-argument constructor; GameState.createGameInfo uses it to get an empty
     * object that readFrom then fills from bytes.
     */
    GameInfo()
    {
    }

    /**
     * Passes zero as the leading short argument to the base constructor; mode is a byte matching
     * the GameOptions mode constants such as CLASSIC.
     */
    public GameInfo(int gameID, String name, short maxMoves, byte totalPlayers,
        short turnTime, boolean privateGame, byte mode, GameOptions options)
    {
        super((short) 0, gameID, name, maxMoves, totalPlayers, turnTime,
            privateGame, mode, options);
    }

    public GameInfo(String name)
    {
        super(name);
    }

    public GameInfo(byte[] buff, int pos)
    {
        super(buff, pos);
    }

    /**
     * Takes an int, so any value can be passed: 0 to 4 match the mode constants, and every other
     * value, negatives included, yields the UNKNOWN text rather than null. PELOTON maps to the
     * DUEL key. Example: modeName(3) returns the text for DUEL, and modeName(9) returns the text
     * for UNKNOWN.
     */
    public static String modeName(int m)
    {
        String n = null;
        switch (m)
        {
        case GameOptions.CLASSIC:
            n = Messages.getString("CLASSIC");
            break;
        case GameOptions.BARRAGE:
            n = Messages.getString("BARRAGE");
            break;
        case GameOptions.ULTIMATE_LIGHTNING:
            n = Messages.getString("ULTIMATELIGHTNING");
            break;
        case GameOptions.PELOTON:
            n = Messages.getString("DUEL");
            break;
        case GameOptions.ROCK_PAPER_SCISSORS:
            n = Messages.getString("ROCKPAPERSCISSORS");
            break;
        default:
            n = Messages.getString("UNKNOWN");
        }
        return n;
    }

    /**
     * Expects exactly one option bit. A combined value such as AGGRESSION | ECONOMY matches no
     * case and gives the UNKNOWN text, so a whole bit field must be tested one bit at a time, as
     * getOptionNames does.
     */
    public static String optionName(int o)
    {
        String n = null;
        switch (o)
        {
        case GameOptions.AGGRESSION:
            n = Messages.getString("AGGRESSION");
            break;
        case GameOptions.BLITZKRIEG:
            n = Messages.getString("BLITZKRIEG");
            break;
        case GameOptions.REMAIN_VISIBLE:
            n = Messages.getString("REMAINVISIBLE");
            break;
        case GameOptions.COMPLETE_VISIBILITY:
            n = Messages.getString("COMPLETEVIS");
            break;
        case GameOptions.ECONOMY:
            n = Messages.getString("ECONOMY");
            break;
        case GameOptions.MOVABLE_FLAG:
            n = Messages.getString("MOVABLEFLAG");
            break;
        case GameOptions.MOBILITY:
            n = Messages.getString("MOBILITY");
            break;
        case GameOptions.ONE_TIME_BOMBS:
            n = Messages.getString("ONETIMEBOMBS");
            break;
        case GameOptions.PROBABILITY_KILL:
            n = Messages.getString("PROBABILITYKILL");
            break;
        case GameOptions.RADIUS_BOMBS:
            n = Messages.getString("RADIUSBOMBS");
            break;
        case GameOptions.RANGE_ATTACK:
            n = Messages.getString("RANGEATTACK");
            break;
        case GameOptions.RESCUE:
            n = Messages.getString("RESCUE");
            break;
        case GameOptions.MOVABLE_BOMBS:
            n = Messages.getString("MOVABLEBOMBS");
            break;
        case GameOptions.SECRECY:
            n = Messages.getString("SECRECY");
            break;
        case GameOptions.SUPER_SPY:
            n = Messages.getString("SUPERSPY");
            break;
        case GameOptions.VISIBLE_FLAG:
            n = Messages.getString("VISIBLEFLAG");
            break;
        case GameOptions.SEER_SCOUTS:
            n = Messages.getString("SEERSCOUTS");
            break;
        default:
            n = Messages.getString("UNKNOWN");
        }
        return n;
    }

    /**
     * Collects one localized name per option set on this game, in the fixed order of the checks
     * below rather than bit order, so aggression comes first even though it is bit 7. Returns an
     * empty list when no option is set. The cast requires m_options to hold this package's
     * GameOptions.
     */
    public Iterable<String> getOptionNames()
    {
        List<String> names = new ArrayList<String>();
        GameOptions options = (GameOptions) m_options;
        if (options.isAggression())
        {
            names.add(optionName(GameOptions.AGGRESSION));
        }
        if (options.isOneTimeBombs())
        {
            names.add(optionName(GameOptions.ONE_TIME_BOMBS));
        }
        if (options.isRangeAttack())
        {
            names.add(optionName(GameOptions.RANGE_ATTACK));
        }
        if (options.isEconomy())
        {
            names.add(optionName(GameOptions.ECONOMY));
        }
        if (options.isSecrecy())
        {
            names.add(optionName(GameOptions.SECRECY));
        }
        if (options.isSuperSpy())
        {
            names.add(optionName(GameOptions.SUPER_SPY));
        }
        if (options.isRadiusBombs())
        {
            names.add(optionName(GameOptions.RADIUS_BOMBS));
        }
        if (options.isCompleteVisibility())
        {
            names.add(optionName(GameOptions.COMPLETE_VISIBILITY));
        }
        if (options.isMovableFlag())
        {
            names.add(optionName(GameOptions.MOVABLE_FLAG));
        }
        if (options.isMobility())
        {
            names.add(optionName(GameOptions.MOBILITY));
        }
        if (options.isBlitzkrieg())
        {
            names.add(optionName(GameOptions.BLITZKRIEG));
        }
        if (options.isVisibleFlag())
        {
            names.add(optionName(GameOptions.VISIBLE_FLAG));
        }
        if (options.isRescue())
        {
            names.add(optionName(GameOptions.RESCUE));
        }
        if (options.isRemainVisible())
        {
            names.add(optionName(GameOptions.REMAIN_VISIBLE));
        }
        if (options.isProbabilityKill())
        {
            names.add(optionName(GameOptions.PROBABILITY_KILL));
        }
        if (options.isMovableBombs())
        {
            names.add(optionName(GameOptions.MOVABLE_BOMBS));
        }
        if (options.isSeerScouts())
        {
            names.add(optionName(GameOptions.SEER_SCOUTS));
        }
        return names;
    }

    /**
     * Returns the localized name of the game mode.
     * 
     * @return game mode name
     */
    public String getModeName()
    {
        // Goes through the int switch, so an out-of-range mode gives the UNKNOWN text rather than
        // the null that GameOptions.modeName would return.
        return modeName(getGameOptions().getMode());
    }

    protected com.belmerex.olg.GameOptions createDefaultOptions()
    {
        // Default options pass 0 as the players argument of GameOptions.
        return new GameOptions(0);
    }

    protected com.belmerex.olg.GameOptions createOptions(byte mode,
        int opt)
    {
        // Mode and bit field go straight to the two-argument GameOptions constructor.
        return new GameOptions(mode, opt);
    }

}
