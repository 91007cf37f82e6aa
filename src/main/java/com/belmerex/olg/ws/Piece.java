/*
 * Models one game piece with its rank, owner, board position and visibility flags, and holds the
 * shared rank tables used to settle combat. getMoveOutcome decides an attack either by fixed rank
 * rules or, when rolling is requested, by a random draw against ATTACK_ODDS. It then lets special
 * cases such as equal ranks, spies, bombs and flags override that result. Static helpers turn
 * ranks into values, symbols, display labels and localized names.
 */
package com.belmerex.olg.ws;

import com.belmerex.util.Messages;

import java.io.Serializable;
import java.util.Random;

public class Piece implements Serializable
{   
   /* Don't forget to update RANK_NAMES with any new rank values */
   public static final byte MARSHAL    = 0;
   public static final byte GENERAL    = 1;
   public static final byte COLONEL    = 2;
   public static final byte MAJOR      = 3;
   public static final byte CAPTAIN    = 4;
   public static final byte LIEUTENANT = 5;
   public static final byte SERGEANT   = 6;
   public static final byte MINER      = 7;
   public static final byte SCOUT      = 8;
   public static final byte SPY        = 9;
   public static final byte BOMB       = 10;
   public static final byte FLAG       = 11;
   
   public static final byte ATTACKER_WINS = 0;
   public static final byte DEFENDER_WINS = 1;
   public static final byte BOTH_DIE      = 2;
   public static final byte FLAG_CAPTURED = 3;
   
   public static final byte NO_PIECE = -1;
      
   /**
    * Bomb and flag return NO_PIECE. The Spy is fixed at 15, and the other ranks fall by 3 per
    * step, so the Marshal gives 27, the Colonel 21 and the Scout 3.
    */
   public static byte rankValue(byte rank)
   {
      byte value = 0;
      if (rank > SPY)
      {
         value = NO_PIECE;
      }
      else if (rank == SPY)
      {
         /* Add a token value for the Spy since it can kill a marshall */
         value = 15;
      }
      else
      {
         value = (byte)(30 - (rank+1) * 3);
      }
      return value;
   }
   
   /* Attack table - chance in percent that the attacking rank (row)
    * beats the defending rank (column).
    * Negative entries use 100 minus the reverse entry; 101 always wins.
    */
   public static final int [][] ATTACK_ODDS = { 
      {50,  75,  80,  85,  90,  95,  97,  98,  99,  75,   0, 101}, //Marshal
      {-1,  50,  75,  80,  85,  90,  95,  97,  98,  95,   0, 101}, //General
      {-1,  -1,  50,  75,  80,  85,  90,  95,  97,  95,   0, 101}, //Colonel
      {-1,  -1,  -1,  50,  75,  80,  85,  90,  95,  95,   0, 101}, //Major
      {-1,  -1,  -1,  -1,  50,  70,  75,  80,  85,  95,   0, 101}, //Captain
      {-1,  -1,  -1,  -1,  -1,  50,  70,  75,  80,  95,   0, 101}, //Lieutenant
      {-1,  -1,  -1,  -1,  -1,  -1,  50,  70,  75,  95,   0, 101}, //Sergeant
      {-1,  -1,  -1,  -1,  -1,  -1,  -1,  50,  70,  95,  95, 101}, //Miner
      {-1,  -1,  -1,  -1,  -1,  -1,  -1,  -1,  50,  95,   0, 101}, //Scout
      {85,  -1,  -1,  -1,  -1,  -1,  -1,  -1,  -1,  50,   0, 101}, //Spy
      {-1,  -1,  -1,  -1,  -1,  -1,  -1,  -1,  -1,  -1,  50, 101}  //Bomb
   };
   
   private static final String [] RANK_NAMES = { "MARSHAL", "GENERAL", "COLONEL", "MAJOR",
                                                  "CAPTAIN", "LIEUTENANT", "SERGEANT", "MINER",
                                                  "SCOUT", "SPY", "BOMB", "FLAG" };
   
   private static final long serialVersionUID = 1L;
   
   private final byte player;
   private final byte rank;
   private byte x;
   private byte y;
   private boolean active;
   private boolean revealed;
   private boolean moved;
   /**
    * Transient, so it is null after deserialization; rollCombat creates it on first use.
    */
   private transient Random random;
   
   
   public static String getRankName(byte p_rank)
   {
      // Any failure, such as a rank outside RANK_NAMES or a failed lookup, leaves the name null.
      String name = null;
      try
      {
         name = Messages.getString(RANK_NAMES[p_rank]);
      }
      catch(Exception e)
      {
         
      }
      return name;
   }
   
   
   public byte getMoveOutcome( Piece p_otherPiece
                             , boolean p_firstMove
                             , boolean p_bombsDefuseable
                             , boolean p_scoutAllowed
                             , boolean p_rollIfNecessary
                             )
   {
      return getMoveOutcome( p_otherPiece.getRank()
                           , p_firstMove
                           , p_bombsDefuseable
                           , p_scoutAllowed
                           , p_rollIfNecessary
                           );

   }


   public byte getMoveOutcome( byte p_rank
                             , boolean p_firstMove
                             , boolean p_bombsDefuseable
                             , boolean p_scoutAllowed
                             , boolean p_rollIfNecessary
                             )
   {
      // The roll, or DEFENDER_WINS when not rolling, is only the default. The branches below are
      // tested in order, and the first one that matches may replace it.
      byte result = ATTACKER_WINS;
      
      if (p_rollIfNecessary)
         result = rollCombat(rank, p_rank);
      else
         result = DEFENDER_WINS;
      
      // Equal ranks: the first move always goes to the attacker, a fixed fight kills both, and a
      // rolled fight keeps the roll.
      if (p_rank == rank)
      {
         if (p_firstMove)
            result = ATTACKER_WINS;
         else if (p_rollIfNecessary == false)
            result = BOTH_DIE;
      }
      else if (p_bombsDefuseable && SPY==rank && BOMB != p_rank)
      {
         if (p_rank == FLAG)
            result = FLAG_CAPTURED;
         else
            result = ATTACKER_WINS;
      }
      else if ((rank < SPY) && (p_rank < SPY) &&
               (p_rollIfNecessary == false) &&
               (rank < p_rank))
      {
         result = ATTACKER_WINS;
      }
      else if (p_rank == BOMB)
      {
         /* Only miners can defuse bombs and only scouts can damage bombs */
         if ((MINER == rank && !p_scoutAllowed) || (SCOUT == rank && p_scoutAllowed))
         {
            // A rolled scout attack uses the miner's odds against the bomb. Attackers that fail
            // the test above keep the default result.
            if (p_rollIfNecessary)
               result = rollCombat(MINER, p_rank);
            else
               result = ATTACKER_WINS;
         }
      }
      else if (p_rank == FLAG)
      {
         result = FLAG_CAPTURED;
      }
      else if (BOMB == rank && p_rollIfNecessary == false && p_rank != MINER)
      {
         result = ATTACKER_WINS;
      }
      else if (SPY == rank && MARSHAL == p_rank && p_rollIfNecessary == false)
      {
        /* If spy beats marshal win */
        result = ATTACKER_WINS;
      }
      else if (SPY == p_rank && !p_rollIfNecessary)
      {
         /* attacking the spy wins */
         result = ATTACKER_WINS;
      }

      return result;
   }
   

   private byte rollCombat(byte attackRank, byte defendRank)
   {
      int result = BOTH_DIE;
      
      if (random == null)
      {
         random = new Random();
      }
            
      // Math.abs of a remainder in -99..99, plus one, gives 1..100. With a limit of 50, draws 1 to
      // 49 win for the attacker, exactly 50 kills both, and 51 to 100 win for the defender. A
      // limit of 101 always wins and 0 always loses.
      int rnd = Math.abs(random.nextInt() % 100) + 1;
      // ATTACK_ODDS has no FLAG row, so the attacking rank must be BOMB or lower.
      int limit = ATTACK_ODDS[attackRank][defendRank];

      // A negative cell takes the complement of the mirrored cell: a General attacking a Marshal
      // gets 100 - 75 = 25.
      if (limit < 0)
         limit = 100-ATTACK_ODDS[defendRank][attackRank];
      
      if (rnd < limit)
      {
         result = (defendRank == FLAG) ? FLAG_CAPTURED : ATTACKER_WINS;
      }
      else if (rnd > limit)
      {
         result = DEFENDER_WINS;
      }
      
      return (byte)result;
   }
   
   public boolean isSamePiece(Piece p_other)
   {
      // Matches by identity, or by equal rank, active flag, position, revealed flag and moved
      // flag; the owning player is not compared.
      return p_other == this ||
            (rank == p_other.rank &&
             active == p_other.active &&
             x == p_other.x &&
             y == p_other.y &&
             revealed == p_other.revealed &&
             moved == p_other.moved);
   }

   
   /**
    * Row 0 labels the Marshal as 1 and counts up; row 1 labels it 10 and counts down. Both label
    * Spy, Bomb and Flag as S, B and F.
    */
   private static final String [][] DISPLAY_LABELS = { { "1", "2", "3", "4", "5",
                                                         "6", "7", "8", "9", "S",
                                                         "B", "F", "10"},
                                                       { "10", "9", "8", "7", "6", 
                                                         "5", "4", "3", "2", "S",
                                                         "B", "F", "1"} 
                                                     };
   public Piece(byte p_rank, byte p_x, byte p_y)
   {
      this(p_rank, p_x, p_y, (byte)-1);
   }
   
   public Piece(byte p_rank, byte p_x, byte p_y, byte p_player)
   {
      player = p_player;
      rank = p_rank;
      active = true;
      x = p_x;
      y = p_y;
      revealed = false;
      moved = false;
      random = null;
   }
   
   public static char getRankSymbol(byte rank)
   {
      char result = 0; 

      // The Marshal maps to '1' and the Scout to '9'. The Spy gives 'S', and Bomb and Flag give
      // the zero character.
      if (rank < Piece.SPY)
         result = (char)('1' + rank);
      else if (Piece.SPY == rank)
         result = 'S';

      return result;
   }
   
   
   /**
    * p_labelSet must be 0 or 1 to index DISPLAY_LABELS.
    */
   public String getLabel(int p_labelSet)
   {
      return DISPLAY_LABELS[p_labelSet][rank];
   }

   public byte getPlayer() {
      return player;
   }

   public byte getRank() {
      return rank;
   }

   /**
    * @return the x
    */
   public byte getX() {
      return x;
   }

   /**
    * @return the y
    */
   public byte getY() {
      return y;
   }

   /**
    * @return the moved
    */
   public boolean isMoved() {
      return moved;
   }
   
   public boolean isActive() {
      return active;
   }

   public boolean isRevealed() {
      return revealed;
   }

   public byte getPointValue() {
      int value;
      switch (rank) {
         case BOMB:
            value = 5;
            break;
         case FLAG:
            value = 10;
            break;
         case SPY:
            value = 1;
            break;
         default:
            // The remaining ranks score 9 minus rank, so the Marshal is worth 9 and the Scout 1.
            value = 9 - rank;
      }
      return (byte)value;
   }

   /**
    * Moving always sets the moved flag, unlike setX and setY.
    */
   public void moveTo(byte p_x, byte p_y) {
      setX(p_x);
      setY(p_y);
      markMoved();
   }
   
   /**
    * Keeps rank and position; only the status flags go back to their starting values.
    */
   public void reset() {
      setActive(true);
      revealed = false;
      moved = false;      
   }
   
   /**
    * @param p_active the active to set
    */
   public void setActive(boolean p_active) {
      active = p_active;
   }

   /**
    * mark piece as moved
    */
   public void markMoved() {
      this.moved = true;
   }
   
   /**
    * mark piece as revealed
    */
   public void markRevealed() {
      this.revealed = true;
   }
   
   /**
    * @param pX the x to set
    */
   public void setX(byte pX) {
      x = pX;
   }
   /**
    * @param pY the y to set
    */
   public void setY(byte pY) {
      y = pY;
   }

   @Override
   public String toString() 
   { 
      // Unlike getRankName, failures here are not caught.
      return Messages.getString(RANK_NAMES[rank]);
   }                     
}
