/*
 * Declares string tokens for game types, setup messages and pages, piece ranks and game events,
 * adding them to those inherited from BaseGameConstants. Each value is a fixed upper-case token.
 * GameRecord passes FLAG_CAPTURED_STR to Localizer.get, so at least that value acts as a lookup
 * key. A value must therefore stay as it is for such lookups to keep matching. Names and values do
 * not always agree, so code should compare against the constants rather than strings built from
 * their names.
 */
package com.belmerex.olg.ws;

import com.belmerex.olg.BaseGameConstants;

/**
 * Constants that represents different properties of a game.
 */

public interface GameConstants extends BaseGameConstants
{
    // Game types.
    public static final String LARGECLASSIC_STR = "LARGECLASSIC";
    /**
     * Most game-type values equal the constant name without _STR, but ROCK_PAPER_SCISSORS_STR and
     * SEER_SCOUTS_STR drop the underscores between words. Deriving a token from a constant name
     * would therefore miss those two.
     */
    public static final String THESWIRL_STR = "THESWIRL";
    public static final String LOCKEDON_STR = "LOCKEDON";
    public static final String WATERCIRCLE_STR = "WATERCIRCLE";
    public static final String SMILEY_STR = "SMILEY";
    public static final String GREATLAKES_STR = "GREATLAKES";
    public static final String CORRIDORS_STR = "CORRIDORS";
    public static final String GRASSYPLAINS_STR = "GRASSYPLAINS";
    public static final String CLASSIC2P_STR = "CLASSIC2P";
    public static final String ECONOMY_STR = "ECONOMY";
    public static final String SECRECY_STR = "SECRECY";
    public static final String ONETIMEBOMBS_STR = "ONETIMEBOMBS";
    public static final String CLASSIC_STR = "CLASSIC";
    public static final String BLITZKRIEG_STR = "BLITZKRIEG";
    public static final String MOBILITY_STR = "MOBILITY";
    public static final String BARRAGE_STR = "BARRAGE";
    public static final String DUEL_STR = "DUEL";
    public static final String ROCK_PAPER_SCISSORS_STR = "ROCKPAPERSCISSORS";
    /**
     * The short variant is the base value plus "_SHORT". Its base part has no underscores, while
     * the suffix keeps one, for example "ROCKPAPERSCISSORS_SHORT".
     */
    public static final String ROCK_PAPER_SCISSORS_SHORT_STR = "ROCKPAPERSCISSORS_SHORT";
    public static final String SUPERSPY_STR = "SUPERSPY";
    public static final String RANGEATTACK_STR = "RANGEATTACK";
    public static final String COMPLETEVIS_STR = "COMPLETEVIS";
    public static final String ULTIMATELIGHTNING_STR = "ULTIMATELIGHTNING";
    /**
     * Built like the other short variant: the base value followed by "_SHORT".
     */
    public static final String ULTIMATELIGHTNING_SHORT_STR = "ULTIMATELIGHTNING_SHORT";
    public static final String AGGRESSION_STR = "AGGRESSION";
    public static final String RADIUSBOMBS_STR = "RADIUSBOMBS";
    public static final String VISIBLEFLAG_STR = "VISIBLEFLAG";
    public static final String MOVABLEFLAG_STR = "MOVABLEFLAG";
    public static final String PROBABILITYKILL_STR = "PROBABILITYKILL";
    public static final String MOVABLEBOMBS_STR = "MOVABLEBOMBS";
    /**
     * The value is written as one word, unlike the constant name.
     */
    public static final String SEER_SCOUTS_STR = "SEERSCOUTS";
    public static final String RESCUE_STR = "RESCUE";
    public static final String REMAINVISIBLE_STR = "REMAINVISIBLE";

    /**
     * From here on, the values are no longer game types but tokens for setup messages, pages and
     * board areas.
     */
    public static final String PIECE_MARKERS_STR = "PIECE_MARKERS";
    /**
     * The value spells out full words while the constant name is abbreviated, and
     * ENTERNAMEFORSETUP_STR below does the same. Match on the value.
     */
    public static final String SELSETUPEMPTY_STR = "SELECTED_SETUP_EMPTY";
    public static final String ENTERNAMEFORSETUP_STR = "ENTER_NAME_FOR_SETUP";
    public static final String SETUP_ALREADY_EXISTS_STR = "SETUP_ALREADY_EXISTS";
    public static final String SETUP_SAVED_STR = "SETUP_SAVED";
    public static final String WSHOME_PAGE_STR = "WSHOME_PAGE";
    public static final String SETUPEDITOR_PAGE_STR = "SETUPEDITOR_PAGE";
    public static final String FEEDBACK_PAGE_STR = "FEEDBACK_PAGE";
    public static final String GRAVEYARD_STR = "GRAVEYARD";
    public static final String SETUP_EDITOR_STR = "SETUP_EDITOR";

    // Pieces.
    public static final String MARSHAL_STR = "MARSHAL";
    public static final String GENERAL_STR = "GENERAL";
    public static final String COLONEL_STR = "COLONEL";
    public static final String MAJOR_STR = "MAJOR";
    public static final String CAPTAIN_STR = "CAPTAIN";
    public static final String LIEUTENANT_STR = "LIEUTENANT";
    public static final String SERGEANT_STR = "SERGEANT";
    public static final String MINER_STR = "MINER";
    public static final String SCOUT_STR = "SCOUT";
    public static final String SPY_STR = "SPY";
    public static final String BOMB_STR = "BOMB";
    public static final String FLAG_STR = "FLAG";
    public static final String OFFICER_STR = "OFFICER";

    // Properties.
    public static final String FLAG_CAPTURED_STR = "FLAG_CAPTURED";
    public static final String RESCUES_REMAINING_STR = "RESCUES_REMAINING";
    public static final String RESCUED_STR = "RESCUED";
    public static final String PLEASE_PERFORM_PIECE_RESCUE_STR = "PLEASE_PERFORM_PIECE_RESCUE";
    public static final String BLOWN_UP_BY_A_BOMB_STR = "BLOWN_UP_BY_A_BOMB";
}
