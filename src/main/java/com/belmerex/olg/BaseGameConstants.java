package com.belmerex.olg;

/**
 * Root of the constants of every game; each game's constants interface extends it.
 */
public interface BaseGameConstants
{
}
