/*
 * Keeps a strength figure for every piece rank, indexed by the Piece rank constants, starting from
 * a preset that adds up to MAX_STRENGTH for a 40- or 8-piece army. Each loss takes a share from
 * the losing rank and spreads it over the ranks still above zero, in proportion to rank values
 * supplied by the caller. Ending the game spreads the flag and bomb strengths the same way. A rank
 * pushed past MAX_STRENGTH minus MIN_COUNT is set to MAX_STRENGTH and marks the army complete.
 */
package com.belmerex.olg.ws;

public class Army
{
   public static final int     MAX_STRENGTH      = 1000;
      
   public static final int     MIN_COUNT         = 25;
   
   /**
    * Counts down by one per loss, which makes each later loss remove a larger share.
    */
   private int remaining;
   
   private boolean concluded = false;
   private int idleTurns;
   private int total;
   private int [] strengths;
   private boolean complete = false;

   
   public Army(int p_total)
   {
      strengths = new int[Piece.FLAG+1];
      idleTurns = 0;
      
      initialize(p_total);
   }
   
   public int getStrength(int p_which)
   {
      int result = 0;
      
      if (p_which >= 0 && p_which <= Piece.FLAG)
         result = strengths[p_which];
      
      return result;
   }

   public boolean isConcluded()
   {
      return concluded;
   }
   
   public boolean isComplete()
   {
      return complete;
   }
   
   public void applyLoss(int p_who, int [] p_values)
   {
      if (p_who >= 0 && p_who <= Piece.FLAG)
      {
         // The share grows as pieces fall: with 40 pieces the first loss removes 1000/40 = 25, and
         // with 10 left it removes 100. The countdown comes after the division, so the first loss
         // divides by the full total.
         int toRemove = MAX_STRENGTH / remaining;
         --remaining;
         subtract(p_who, toRemove);
         // Runs after the subtraction, so a rank that has just dropped to zero gets none of its
         // own strength back.
         distribute(toRemove, p_values);
      }
   }
   
   public void concludeRound(boolean p_gameOver, int [] p_values)
   {
      if (p_gameOver)
      {
         concluded = true;
         int toSpread = strengths[Piece.FLAG] + strengths[Piece.BOMB];
         strengths[Piece.FLAG] = 0;
         strengths[Piece.BOMB] = 0;
         distribute(toSpread, p_values);
      }
      else if (!concluded)
      {
         ++idleTurns;
      }
   }
   
   public void initialize(int p_count)
   {
      total = p_count;
      
      remaining = total;
    
      // Both presets sum to MAX_STRENGTH: 4×25 + 3×100 + 50 + 75 + 125 + 200 + 150 = 1000 here,
      // and 6×125 + 250 = 1000 below. Any other count keeps the existing strengths.
      if (40 == total)
      {
         // Starting strength of each rank
         strengths[Piece.MARSHAL] = strengths[Piece.GENERAL] = strengths[Piece.SPY] = strengths[Piece.FLAG] = MIN_COUNT;
         strengths[Piece.CAPTAIN] = strengths[Piece.LIEUTENANT] = strengths[Piece.SERGEANT] = 100;
         strengths[Piece.COLONEL] = 50;
         strengths[Piece.MAJOR]  = 75;
         strengths[Piece.MINER]  = 125;
         strengths[Piece.SCOUT]  = 200;
         strengths[Piece.BOMB]  = 150;
      }
      else if (8 == total)
      {
         // Starting strength of each rank
         strengths[Piece.MARSHAL] = strengths[Piece.GENERAL] = strengths[Piece.MINER] = strengths[Piece.SPY] =
         strengths[Piece.BOMB] = strengths[Piece.FLAG] = 125;
         strengths[Piece.SCOUT]  = 250;
         strengths[Piece.COLONEL] = strengths[Piece.MAJOR] = strengths[Piece.CAPTAIN] =
         strengths[Piece.SERGEANT] = 0;
      }
   }
 
   public void reset()
   {
       // Puts all strength on the scout rank and marks the army complete, whatever the current
       // values.
       for (int i = 0; i <= Piece.FLAG; ++i)
           strengths[i] = (i == Piece.SCOUT) ? MAX_STRENGTH : 0;
       
       complete = true;
   }
   
   private void subtract(int p_which, int p_amount)
   {
      if ((p_amount > 0) && (p_amount <= MAX_STRENGTH))
      {
         strengths[p_which] -= p_amount;
         // Strength below MIN_COUNT counts as no pieces left, so the rank drops out of later
         // distributions.
         if (strengths[p_which] < MIN_COUNT)
            strengths[p_which] = 0;
      }
   }
   
   private void add(int p_which, int p_amount)
   {
      if ((p_amount > 0) && (p_amount <= MAX_STRENGTH))
      {
         strengths[p_which] += p_amount;
         if (strengths[p_which] > MAX_STRENGTH-MIN_COUNT)
         {
            strengths[p_which] = MAX_STRENGTH;
            complete = true;
         }
      }
   }
   
   private void distribute(int p_amount, int [] p_rankValues)
   {
      int count = 0;
      int totalRank = 0;
      int [] selected = new int[Piece.FLAG+1];
      // make a list of the ranks that currently have pieces
      // and find the total of their ranks      
      for (int rank = 0; rank <=  Piece.FLAG; ++rank)
      {
         if (strengths[rank] > 0)
         {
            selected[count] = rank;
            ++count;
            totalRank += p_rankValues[rank];
         }
      }      

      if (count > 0)
      {
         // Integer division drops the remainder: 25 spread over ranks worth 27 and 24 gives 25/51
         // = 0, so nothing is added.
         int rankAmount = p_amount / totalRank;
         for (int i = 0; i < count; ++i)
         {
            add(selected[i], rankAmount * p_rankValues[selected[i]]);
         }
      }
   } 


}
