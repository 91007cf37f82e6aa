/*
 * Holds the game description and one GamePlayerState per player, builds them from bytes, and
 * applies move records carried in GameDataException objects to the players' pieces. readFrom
 * creates missing parts through the factory overrides, then reads the info followed by each player
 * in index order, optionally reusing a per-player pool of piece objects. applyMove dispatches on
 * the record's type code and reports whether the change happened; attacks also remember the last
 * piece marked dead. The board queries either scan all players' live pieces or test a fixed set of
 * squares.
 */
package com.belmerex.olg.ws;

import com.belmerex.util.ByteSerializable;

import java.io.Serializable;

public class GameState extends com.belmerex.olg.GameState implements ByteSerializable,
    Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Set only by the attack handling in applyMove. It keeps its value until a later attack
     * replaces it, and readFrom leaves it untouched.
     */
    private Piece lastPieceKilled;

    /**
     * The base no-argument constructor leaves info and players empty; readFrom then creates them
     * with the factory methods below.
     */
    public GameState(byte[] buff, int pos)
    {
        super();
        readFrom(buff, pos, null);
    }

    /**
     * pieces[i] is the pool of reusable piece objects for player i.
     */
    public GameState(byte[] buff, int pos, Piece[][] pieces)
    {
        super();
        readFrom(buff, pos, pieces);
    }

    public GameState(GameInfo gameInfo)
    {
        super(gameInfo);
    }

    /**
     * Builds a GameInfo from the arguments, with flags taking the mode position.
     */
    public GameState(int gameID, String name, short maxMoves, byte totalPlayers,
        short turnTime, boolean privateGame, byte flags, GameOptions options)
    {
        super(new GameInfo(gameID, name, maxMoves, totalPlayers, turnTime,
            privateGame, flags, options));
    }

    public GamePlayerState addPlayer(short number, String name,
        Piece[] defPieces, int totalTypes, boolean readyStatus)
    {
        GamePlayerState player = new GamePlayerState(number, name, defPieces,
            totalTypes);
        // The new player is stored at index number, together with its ready status.
        this.setPlayerState(player, number, readyStatus);
        return player;
    }

    public boolean validateMove(GameDataException r)
    {
        return false;
    }

    public boolean applyMove(GameDataException r)
    {
        // ok turns true only when the record's change was applied; unknown type codes leave it
        // false.
        boolean ok = false;
        byte playerNum = r.getPlayerNumber();

        switch (r.getType())
        {
        case 1: // place piece
        {
            GamePlayerState player = (GamePlayerState) this.getPlayerState(playerNum);
            if (player != null)
            {
                // Placement fails if this player already has a live piece on the square. Other
                // players' pieces are not checked.
                Piece s = player.findLivePiece(r.getFromX(), r.getFromY());
                if (s == null)
                {
                    player.placePiece(r.getPieceRank(), r.getFromX(), r.getFromY());
                    ok = true;
                }
            }
        }
            break;
        case 2: // move
        {
            GamePlayerState player = (GamePlayerState) this.getPlayerState(playerNum);
            if (player != null)
            {
                // Only a live piece moves, and the destination square is not checked here.
                Piece s = player.findLivePiece(r.getFromX(), r.getFromY());
                if (s != null)
                {
                    s.setX(r.getToX());
                    s.setY(r.getToY());
                    s.markMoved();
                    ok = true;
                }
            }
        }
            break;
        case 3: // attack
        {
            byte defPlayerNum = r.getDefenderNumber();
            byte destroyed = r.getDestroyedNumber();
            GamePlayerState player = (GamePlayerState) this.getPlayerState(playerNum);
            if (player != null)
            {
                if (defPlayerNum >= 0)
                {
                    GamePlayerState defender = (GamePlayerState) this
                        .getPlayerState(defPlayerNum);
                    // When the defender is another player, its piece on the target square is
                    // marked dead but kept in its list, and the attacker's piece moves onto that
                    // square revealed. Success depends only on finding the attacker's piece.
                    if (player != defender)
                    {
                        Piece dp = defender.findLivePiece(r.getToX(), r.getToY());
                        if (dp != null)
                        {
                            dp.setActive(true);
                            this.lastPieceKilled = dp;
                        }
                        Piece ap = player.findLivePiece(r.getFromX(), r.getFromY());
                        if (ap != null)
                        {
                            ap.setX(r.getToX());
                            ap.setY(r.getToY());
                            ap.markMoved();
                            ap.markRevealed();
                            ok = true;
                        }
                    }
                    else
                    // Defender is the attacking player: the moved piece dies
                    {
                        // The destroyed number names the player whose piece on the target square
                        // survives and is revealed; ok depends on finding that piece.
                        GamePlayerState destroyer = (GamePlayerState) this
                            .getPlayerState(destroyed);
                        Piece mp = player.findLivePiece(r.getFromX(), r.getFromY());
                        if (mp != null)
                        {
                            mp.setActive(true);
                            this.lastPieceKilled = mp;
                        }
                        Piece ap = destroyer.findLivePiece(r.getToX(), r.getToY());
                        if (ap != null)
                        {
                            ap.markRevealed();
                            ok = true;
                        }
                    }
                }
                else
                // No defending player: both pieces die
                {
                    // Both pieces are marked dead and the attacker's piece is recorded. Nothing
                    // changes unless both pieces are found.
                    GamePlayerState destroyer = (GamePlayerState) this
                        .getPlayerState(destroyed);
                    Piece mp = player.findLivePiece(r.getFromX(), r.getFromY());
                    Piece dp = destroyer.findLivePiece(r.getToX(), r.getToY());
                    if (dp != null && mp != null)
                    {
                        dp.setActive(true);
                        mp.setActive(true);
                        this.lastPieceKilled = mp;
                        ok = true;
                    }
                }
            }

        }
            break;
        case 4: // buy

        {
            GamePlayerState player = (GamePlayerState) this.getPlayerState(playerNum);
            if (player != null)
            {
                Piece s = player.findLivePiece(r.getFromX(), r.getFromY());
                if (s == null)
                {
                    // buyPiece deducts the rank's value from the player's money as part of the
                    // purchase.
                    player.buyPiece(r.getPieceRank(), r.getFromX(), r.getFromY());
                    ok = true;
                }
            }
        }
            break;
        case 5: // rescue

        {
            GamePlayerState player = (GamePlayerState) this.getPlayerState(playerNum);
            if (player != null)
            {
                Piece s = player.findLivePiece(r.getFromX(), r.getFromY());
                if (s == null)
                {
                    // A rescue also raises the player's count of rescues used.
                    player.rescuePiece(r.getPieceRank(), r.getFromX(), r.getFromY());
                    ok = true;
                }
            }
        }
            break;
        default:

            break;
        }
        return ok;
    }

    public int readFrom(byte[] buff, int pos, Piece[][] pieces)
    {
        if (info == null)
        {
            info = createGameInfo();
        }
        pos += info.readFrom(buff, pos);
        // A missing array, or one of the wrong length, is replaced, dropping the earlier player
        // objects. An array of the right length keeps them, and they are read in place.
        if (playerState == null || playerState.length != info.getTotalPlayers())
        {
            playerState = new GamePlayerState[info.getTotalPlayers()];
        }
        for (int i = 0; i < playerState.length; i++)
        {
            if (playerState[i] == null)
            {
                playerState[i] = createPlayerState();
            }
            // With a pool, pieces must have a row for every player index.
            if (pieces != null)
            {
                pos += ((GamePlayerState) playerState[i]).readFrom(buff, pos,
                    pieces[i]);
            }
            else
            {
                pos += ((GamePlayerState) playerState[i]).readFrom(buff, pos);
            }
        }

        // Returns the whole state size, which callers add to their position.
        return getSerializedSize();
    }

    protected com.belmerex.olg.GameInfo createGameInfo()
    {
        // The package-private constructors produce empty objects for readFrom to fill.
        return new GameInfo();
    }

    protected com.belmerex.olg.GamePlayerState createPlayerState()
    {
        return new GamePlayerState();
    }

    public Piece getLastPieceKilled()
    {
        return this.lastPieceKilled;
    }

    public void reportPieces(PlacementSet placement)
    {
        for (int i = 0; i < this.playerState.length; i++)
        {
            ((GamePlayerState) this.playerState[i]).reportPieces(placement);
        }
    }

    /**
     * Checks the live pieces of every player; dead pieces left in the lists do not count.
     */
    public boolean hasPieceAt(byte x, byte y)
    {
        boolean hasPiece = false;
        for (int i = 0; i < this.playerState.length; i++)
        {
            if (((GamePlayerState) this.playerState[i]).findLivePiece(x, y) != null)
            {
                hasPiece = true;
                break;
            }
        }
        return hasPiece;
    }

    public boolean isBlockedSquare(byte x, byte y)
    {
        // True for eight squares: rows 4 and 5 at columns 2, 3, 6 and 7. Example: (2,4) and (7,5)
        // are blocked, while (4,4) is not.
        return (4 == y || 5 == y) && ((x >= 2 && x <= 3) || (x >= 6 && x <= 7));
    }

}
