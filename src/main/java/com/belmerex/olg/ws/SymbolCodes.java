/*
 * Declares ten byte symbol constants and extends GameConstants, so a class implementing this
 * interface sees both sets of constants without qualification.
 */
package com.belmerex.olg.ws;

public interface SymbolCodes extends com.belmerex.olg.ws.GameConstants
{
   public static final byte SYMBOL_1      =      0x4A; // J
   public static final byte SYMBOL_2      =      0x4C; // L
   public static final byte SYMBOL_3      =      0x73; // s
   public static final byte SYMBOL_4      =      0x53; // S
   public static final byte SYMBOL_5      =      0x78; // x
   public static final byte SYMBOL_6      =      0x21; // !
   public static final byte SYMBOL_7      =      0x23; // #
   public static final byte SYMBOL_8      =      0x62; // b
   public static final byte SYMBOL_9      =      0x70; // p
   public static final byte SYMBOL_10     =      0x78; // x
   
}
