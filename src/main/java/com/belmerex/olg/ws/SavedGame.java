/*
 * Holds a recorded game as move records grouped by turn, and replays them into a GameState.
 * resetToStart builds a fresh state and places the turn-0 pieces through replayOpening. After
 * that, advanceTurn and advanceTurns apply each later turn's records in order, and stepBack
 * rebuilds from the start and replays up to the previous turn. The same move map is written and
 * read as a binary record: game info, settings, a 4-byte move count, then the moves.
 */
package com.belmerex.olg.ws;

import com.belmerex.util.BinarySerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TreeMap;

public class SavedGame implements BinarySerializable, Serializable
{
   private static final long serialVersionUID = 1L;
   
   /** Moves keyed by turn */
   private TreeMap<Short, ArrayList<GameDataException>> piecesByTurn;
   
   private GameInfo info;
   
   private GameRecord settings;
 
   private GameState state;
   
   private boolean loaded; 
   
   private short currentTurn;

   private ArrayList<GameDataException> currentTurnMoves;
   
   /**
    * Leaves info, settings and state null. readFrom fills info and settings, and state only exists
    * after resetToStart.
    */
   SavedGame()
   {
      piecesByTurn = new TreeMap<Short, ArrayList<GameDataException>>();
      loaded = false;
      currentTurn = 0;
   }
   
   public SavedGame(GameInfo p_info, GameRecord p_settings)
   {
      info = p_info;
      piecesByTurn = new TreeMap<Short, ArrayList<GameDataException>>();
      state = new GameState(info);
      loaded = false;
      settings = p_settings;
      currentTurn = 0;
   }
   
   public boolean hasTurns()
   {
      return !piecesByTurn.isEmpty();
   }
   
   public void addMove(GameDataException p_move)
   {
      // Records are grouped by their own turn number, and those for one turn keep their insertion
      // order.
      ArrayList<GameDataException> turnList = piecesByTurn.get(p_move.getTurn());
      
      if (null == turnList)
      {
         turnList = new ArrayList<GameDataException>();      
         piecesByTurn.put(p_move.getTurn(), turnList);
      }
      
      turnList.add(p_move);
   }
   
   public boolean resetToStart()
   {
      state = new GameState(info);
      
      loaded = false;
      
      currentTurnMoves = null;
      
      return replayOpening();
   }
   
   public boolean replayOpening()
   {
      short playerCount = info.getPlayerCount();
      
      assert playerCount == 2;
      
      // setup the opening positions
      ArrayList<GameDataException> openingMoves = piecesByTurn.get((short)0);
      
      if (openingMoves != null && !openingMoves.isEmpty())
      {                 
         // create each player's starting pieces, initially inactive
         @SuppressWarnings("unchecked")
         ArrayList<Piece> [] replayPieces = new ArrayList[playerCount];
         
         for (int i = 0; i < playerCount; ++i)
         {
            replayPieces[i] = new ArrayList<Piece>();
         }
         
         for (GameDataException openingMove : openingMoves)
         {
            // Only records of type 1 place a starting piece. Each piece starts inactive and is
            // filed under the record's player number, which must be 0 or 1.
            if (openingMove.getType() == 1)
            {
               Piece piece = new Piece(openingMove.getPieceRank(), openingMove.getFromX(), openingMove.getFromY());
               
               piece.setActive(false);
               
               replayPieces[openingMove.getPlayerNumber()].add(piece);
            }                        
         }
         
         assert !replayPieces[0].isEmpty();
         assert replayPieces[0].size() == replayPieces[1].size();
         
         // create each player
         for(short i = 0; i < playerCount; ++i)
         {
            // Settings number players from 1, so player index 0 reads reserve 1.
            int reserve = settings.getReserve(i+1);
            
            state.addPlayer(i, info.getPlayerName(i), replayPieces[i].toArray(new Piece[0]), reserve, true);
         }

         // With no turn-0 records none of this runs: loaded stays false and the fresh state has no
         // players.
         loaded = true;
         currentTurnMoves = openingMoves;
         currentTurn = 0; 
      }
      
      return loaded;
   }
   
   public boolean isLoaded()
   {
      return loaded;
   }
   
   public GameState getState()
   {
      return state;
   }
   
   public GameInfo getInfo()
   {
      return info;
   }
   
   public GameRecord getSettings()
   {
      return settings;
   }
   
   public short advanceTurns(int p_turns)
   {
      if (p_turns > 0)
      {
         // Clamps to the recorded turn count: with 30 turns at turn 25, asking for 10 advances 5.
         int available = settings.getTurnCount() - currentTurn;
         
         if (available > 0)
         {
            if (p_turns > available)
               p_turns = available;
         
            for(int i = 0; i < p_turns; ++i)
            {
               advanceTurn();
            }
         }
      }
      
      return currentTurn;
   }
   
   public short advanceTurn()
   {
      if (currentTurn < settings.getTurnCount())
      {
         // catch up the moves
         currentTurn++;
         
         // currentTurn is a short, so it boxes to Short and matches the map keys. A turn with no
         // records still advances and leaves currentTurnMoves null.
         ArrayList<GameDataException> turnMoves = piecesByTurn.get(currentTurn);
         currentTurnMoves = turnMoves;
         
         if (null != turnMoves && !turnMoves.isEmpty()) 
         {
            for (GameDataException turnMove : turnMoves)
            {
               state.applyMove(turnMove);
            }
         }
      }
      
      return currentTurn;
   }
   
   public ArrayList<GameDataException> getCurrentMoves()
   {
      return currentTurnMoves;
   }
   
   public short getCurrentTurn()
   {
      return currentTurn;
   }
   
   public void stepBack()
   {
      if (currentTurn > 0)
      {
         // Replays from the opening instead of undoing: at turn 5 the game is rebuilt and advanced
         // 4 turns, so the cost grows with the turn number.
         short stopAt = (short)(currentTurn - 1);         
         if (resetToStart())
         {
            advanceTurns(stopAt);
         }
      }
   }
   
   @Override
   public String toString()
   {
      StringBuilder result = new StringBuilder();
      
      result.append(info.toString());
      
      if (settings != null)
      {
         result.append("\n");
         result.append(settings.toString());
      }
      
      for (Short turn: piecesByTurn.keySet())
      {
         result.append(turn);
         result.append(":");
         result.append("\n");
         
         for (GameDataException move: piecesByTurn.get(turn))
         {
            result.append(" ");
            result.append(" ");
            result.append(move);
            result.append("\n");
         }
      }
      
      return result.toString();
   }
   
   private int countMoves()
   {
      int moveCount = 0;
      for (ArrayList<GameDataException> turnList : piecesByTurn.values())
      {
         moveCount += turnList.size();
      }
      
      return moveCount;
   }
   
   
   public int serializedSize()
   {
      // the move count is written as a 4 byte int
      int size =  info.getSerializedSize() + settings.getSerializedSize() + 4;
      
      // Each move adds its own size, and the total must agree byte for byte with what writeTo
      // produces.
      for (ArrayList<GameDataException> moves : piecesByTurn.values())
      {
         for (GameDataException move : moves)
         {
            size += move.getSerializedSize();
         }
      }
      
      return size;
   }

   public int writeTo(byte [] p_buffer, int p_start)
   {
      int offset = p_start;
      offset += info.writeTo(p_buffer, offset);
      
      offset += settings.writeTo(p_buffer, offset);

      int moveCount = countMoves();
      
      com.belmerex.util.ByteWriter.writeInt(moveCount, p_buffer, offset);
      offset += 4;
      // TreeMap iteration writes turns in ascending order, and readFrom regroups them through
      // addMove.
      for (ArrayList<GameDataException> moves : piecesByTurn.values())
      {
         for (GameDataException move : moves)
         {
            offset += move.writeTo(p_buffer, offset);
         }
      }
      
      // Returns the number of bytes written, not the end offset.
      return offset-p_start;
   }

   public int readFrom(byte [] p_buffer, int p_start)
   {
      int offset = p_start;
      
      // Existing info and settings objects are reused and overwritten.
      if (null == info)
      {
         info = new GameInfo();
      }
      
      offset += info.readFrom(p_buffer, offset);
      
      if (null == settings)
      {
         settings = new GameRecord();
      }
      
      offset += settings.readFrom( p_buffer, offset);
      
      if (piecesByTurn == null)
      {
         piecesByTurn = new TreeMap<Short, ArrayList<GameDataException>>();
      }
      else
      {
         piecesByTurn.clear();
      }
      
      int moveCount = com.belmerex.util.ByteReader.readInt(p_buffer, offset);
      offset += 4;
      // Stops early if the buffer runs out before moveCount records have been read.
      for (int i = 0; i < moveCount && offset < p_buffer.length; ++i)
      {
         GameDataException move = new GameDataException();
         offset += move.readFrom(p_buffer, offset);   
         
         addMove(move);
      }

      // The replay position and state are left untouched, so resetToStart must be called before
      // replaying.
      return offset-p_start;
   }
   
   

}
