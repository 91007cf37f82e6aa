/*
 * Extends the shared per-player state with this package's piece list, money, a count of rescues
 * used and a flag value, and keeps them in step with a compact byte layout. Pieces enter the list
 * through placement, buying, rescue or deserialization, and leave through removePiece or
 * killPiece; lookups find them by board square. Throughout, a piece whose isActive() is true is
 * treated as dead: findLivePiece skips it, toString prints DEAD and reviveDeadPiece reuses it.
 * writeTo and readFrom must keep the same field order, and both delegate the leading bytes to the
 * base class.
 */
package com.belmerex.olg.ws;

import com.belmerex.util.ByteReader;
import com.belmerex.util.ByteSerializable;
import com.belmerex.util.ByteWriter;

import java.io.Serializable;
import java.util.ArrayList;

public class GamePlayerState extends com.belmerex.olg.GamePlayerState
    implements ByteSerializable, Serializable
{
    /**
     * Holds pieces in insertion order. Lookups scan it linearly and return the first match, so
     * when two pieces share a square the later one is hidden.
     */
    private ArrayList<Piece> piece;

    private short money;
    private byte rescuesUsed;
    /**
     * Set to UNKNOWN (-1) by the defaults constructor and changed only through setFlag or
     * readFrom.
     */
    private short flag;
    private static final long serialVersionUID = 1L;
    public static final short UNKNOWN = -1;

    /**
     * Package-private empty constructor used by GameState.createPlayerState; the list stays null
     * until readFrom creates it.
     */
    GamePlayerState()
    {
    }

    /**
     * Reads from bytes, drawing piece objects from the given array instead of allocating new ones.
     */
    public GamePlayerState(byte[] buff, int pos, Piece[] pieces)
    {
        readFrom(buff, pos, pieces);
    }

    public GamePlayerState(byte[] buff, int pos)
    {
        readFrom(buff, pos);
    }

    /**
     * Starts the list with only those default pieces whose isActive() is false. The Piece objects
     * themselves are added, not copied, so changes made through this player also show in
     * defPieces.
     */
    public GamePlayerState(short number, String name, Piece[] defPieces,
        int totalTypes)
    {
        super(number, name, totalTypes);
        piece = new ArrayList<Piece>();
        for (Piece p : defPieces)
        {
            if (!p.isActive())
            {
                piece.add(p);
            }
        }
        rescuesUsed = 0;
        money = 0;
        flag = UNKNOWN;
    }

    public boolean matches(GamePlayerState p)
    {
        boolean r = this == p || super.matches(p);
        // Only examine the pieces if the player status matches
        if (r)
        {
            r = this.money == p.money && this.rescuesUsed == p.rescuesUsed
                && this.flag == p.flag;
            if (r)
            {
                // Both lists must be null, or both present with equal sizes, before the pieces are
                // compared one by one.
                r = (this.piece == null && p.piece == null)
                    || (this.piece != null && p.piece != null && this.piece
                        .size() == p.piece.size());
                if (r && this.piece != null)
                {
                    int count = 0;
                    // We have to examine every piece (dead and live)
                    while (count < this.piece.size() && r)
                    {
                        // Each piece of this player is looked up in the other player by its
                        // square, so list order does not matter; the loop stops at the first
                        // mismatch.
                        Piece p1 = this.piece.get(count);
                        Piece p2 = p.getPiece(p1.getX(), p1.getY());
                        r = p2 != null && p1.isSamePiece(p2);
                        count++;
                    }
                }
            }
        }
        return r;
    }

    private void addPiece(Piece p)
    {
        piece.add(p);
    }

    /**
     * Scans every piece, dead or live, and returns the first one on the square, or null.
     */
    public Piece getPiece(byte x, byte y)
    {
        Piece s = null;
        for (int i = 0; i < this.piece.size() && s == null; i++)
        {
            Piece p = piece.get(i);
            if (p.getX() == x && p.getY() == y)
            {
                s = p;
            }
        }
        return s;
    }

    /**
     * Like getPiece but skips pieces whose isActive() is true, so a dead piece left on a square
     * does not block a new one there.
     */
    public Piece findLivePiece(byte x, byte y)
    {
        Piece s = null;
        for (int i = 0; i < this.piece.size() && s == null; i++)
        {
            Piece p = piece.get(i);
            if (!p.isActive())
            {
                if (p.getX() == x && p.getY() == y)
                {
                    s = p;
                }
            }
        }
        return s;
    }

    /**
     * Uses getPiece, so it acts on the first piece at the source square whether it is dead or
     * live. An empty square returns false and changes nothing.
     */
    public boolean movePiece(byte fx, byte fy, byte tx, byte ty)
    {
        boolean ok = false;
        Piece s = this.getPiece(fx, fy);
        if (s != null)
        {
            s.setX(tx);
            s.setY(ty);
            s.markMoved();
            ok = true;
        }
        return ok;
    }

    /**
     * Only sets the revealed mark; returns false when no piece is on the square.
     */
    public boolean promotePiece(byte x, byte y)
    {
        boolean ok = false;
        Piece s = this.getPiece(x, y);
        if (s != null)
        {
            s.markRevealed();
            ok = true;
        }
        return ok;
    }

    public void removePiece(Piece piece)
    {
        this.piece.remove(piece);
    }

    /**
     * The attack handling in GameState only marks pieces dead, but this method also drops the
     * piece from the list, so it is no longer serialized or compared by matches.
     */
    public boolean killPiece(byte x, byte y)
    {
        boolean ok = false;
        Piece p = this.getPiece(x, y);
        if (p != null)
        {
            // Mark the piece dead and drop it from the list
            p.setActive(true);
            this.piece.remove(p);
            ok = true;
        }
        return ok;
    }

    public short getFlag()
    {
        return flag;
    }

    public void setFlag(short flag)
    {
        this.flag = flag;
    }

    public byte getRescuesUsed()
    {
        return rescuesUsed;
    }

    public short getMoney()
    {
        return money;
    }

    public void addMoney(short m)
    {
        this.money += m;
    }

    /**
     * Rejects the spend before changing anything. Example: with money 5, spendMoney(7) throws and
     * money stays 5, while spendMoney(5) leaves 0.
     */
    public void spendMoney(short m)
    {
        if (m > this.money)
        {
            throw new IllegalStateException("Money below zero.");
        }
        this.money -= m;
    }

    private void incrementRescuesUsed()
    {
        this.rescuesUsed++;
    }

    @Override
    public int getSerializedSize()
    {
        // Example: a player with 3 pieces adds 6 + 3 * 4 = 18 bytes to the base size. A null list
        // adds nothing.
        int size = super.getSerializedSize();
        if (piece != null)
        {
            // Money (2 bytes), rescues used (1 byte), flag (2 bytes), piece
            // count (1 byte) and 4 bytes per piece
            size += 6 + piece.size() * 4;
        }
        return size;
    }

    @Override
    public int writeTo(byte[] buff, int pos)
    {
        pos += super.writeTo(buff, pos);
        ByteWriter.writeShort(this.money, buff, pos);
        pos += 2;
        buff[pos++] = this.rescuesUsed;
        ByteWriter.writeShort(this.flag, buff, pos);
        pos += 2;
        // The piece count occupies one byte, and readFrom reads it back as a signed byte.
        buff[pos++] = (byte) this.piece.size();
        for (Piece p : piece)
        {
            buff[pos++] = p.getRank();
            buff[pos++] = p.getX();
            buff[pos++] = p.getY();
            // Bit 0 records moved and bit 1 records revealed; createPiece and reviveDeadPiece
            // decode the same bits. The dead mark is not written, so readFrom brings every piece
            // back as live.
            int data = 0;
            if (p.isMoved())
            {
                data |= 1;
            }
            if (p.isRevealed())
            {
                data |= 2;
            }
            buff[pos++] = (byte) data;
        }
        // Returns the full serialized size so that callers can advance their position, as
        // GameState.readFrom does with readFrom's result.
        return getSerializedSize();
    }

    private Piece createNewPiece(byte rank, byte x, byte y)
    {
        return createPiece(rank, x, y, false, (byte) 0);
    }

    /**
     * The dead argument goes straight to setActive, so true creates a piece already counted as
     * dead. The flag bits follow the writeTo encoding.
     */
    private Piece createPiece(byte rank, byte x, byte y, boolean dead,
        byte flags)
    {
        Piece p = new Piece(rank, x, y);
        p.setActive(dead);
        if ((flags & 1) > 0)
        {
            p.markMoved();
        }
        if ((flags & 2) > 0)
        {
            p.markRevealed();
        }
        this.addPiece(p);
        return p;
    }

    /**
     * Deducts Piece.rankValue(rank) from money directly, then adds a live piece with no moved or
     * revealed marks.
     */
    public Piece buyPiece(byte rank, byte x, byte y)
    {
        this.money -= Piece.rankValue(rank);
        return this.createNewPiece(rank, x, y);
    }

    /**
     * Counts the rescue before creating the piece; the count is serialized with the player.
     */
    public Piece rescuePiece(byte rank, byte x, byte y)
    {
        this.incrementRescuesUsed();
        return this.createNewPiece(rank, x, y);
    }

    public Piece placePiece(byte rank, byte x, byte y)
    {
        return this.createNewPiece(rank, x, y);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<Piece> copyPieces()
    {
        // ArrayList.clone is shallow: the new list can change without affecting this player, but
        // the Piece objects are shared.
        return (ArrayList<Piece>) piece.clone();
    }

    /**
     * Revive a dead piece of the same rank.
     * @param x Piece X location
     * @param y Piece Y location
     * @param rank Piece rank
     * @param flags Piece flags
     * @param pieces Array of pieces to copy from
     * @return true if new piece revived, false otherwise
     */
    private boolean reviveDeadPiece(byte x, byte y, byte rank, byte flags,
        Piece[] pieces)
    {
        boolean revived = false;
        // Takes the first matching dead piece in array order and clears its dead mark, so the same
        // object cannot be chosen twice in one read. Reading two rank-5 pieces therefore needs two
        // dead rank-5 entries in the array.
        for (int index = 0; index < pieces.length && !revived; index++)
        {
            // If piece is dead and same rank - then reuse this object
            if (pieces[index].isActive() && pieces[index].getRank() == rank)
            {
                revived = true;
                pieces[index].setX(x);
                pieces[index].setY(y);
                pieces[index].setActive(false);
                if ((flags & 1) > 0)
                {
                    pieces[index].markMoved();
                }
                if ((flags & 2) > 0)
                {
                    pieces[index].markRevealed();
                }
                this.addPiece(pieces[index]);
            }
        }
        if (!revived)
        {
            // Because a missing piece throws, the method only ever returns true.
            throw new IllegalStateException("No dead piece of rank " + rank
                + " available.");
        }
        return revived;
    }

    @Override
    public int readFrom(byte[] buff, int pos)
    {
        return readFrom(buff, pos, null);
    }

    /**
     * Clears any existing list before reading, so the call replaces the pieces rather than
     * appending to them. With a null array each piece is created fresh as live; otherwise each one
     * is drawn from the array.
     */
    public int readFrom(byte[] buff, int pos, Piece[] pieces)
    {
        pos += super.readFrom(buff, pos);
        money = ByteReader.readShort(buff, pos);
        pos += 2;
        rescuesUsed = buff[pos++];
        flag = ByteReader.readShort(buff, pos);
        pos += 2;
        int count = buff[pos++];
        if (piece == null)
        {
            piece = new ArrayList<Piece>();
        }
        else
        {
            piece.clear();
        }
        for (int i = 0; i < count; i++)
        {
            byte rank = buff[pos++];
            byte x = buff[pos++];
            byte y = buff[pos++];
            byte flags = buff[pos++];
            // Reuse pieces where possible
            if (pieces != null)
            {
                reviveDeadPiece(x, y, rank, flags, pieces);
            }
            else
            {
                this.createPiece(rank, x, y, false, flags);
            }
        }
        return getSerializedSize();
    }

    /**
     * Adds each live piece as a placement whose id is 40 times this player's number plus the
     * piece's getPlayer() value. Example: for player 1 and getPlayer() 3 the id is 43.
     */
    public void reportPieces(PlacementSet placement)
    {
        for (Piece p : this.piece)
        {
            if (!p.isActive())
            {
                placement.addPlacement((short) (40 * this.getNumber() + p.getPlayer()),
                    p.getX(), p.getY());
            }
        }
    }

    @Override
    public String toString()
    {
        // Writes one line per piece: the piece, then either DEAD or its x,y position, followed by
        // S when revealed and M when moved.
        StringBuilder b = new StringBuilder();
        for (Piece p : this.piece)
        {
            b.append(" ");
            b.append(p);
            b.append(" ");
            if (p.isActive())
            {
                b.append("DEAD");
            }
            else
            {
                b.append(p.getX());
                b.append(",");
                b.append(p.getY());
                if (p.isRevealed())
                {
                    b.append(" ");
                    b.append('S');
                }
                if (p.isMoved())
                {
                    b.append(" ");
                    b.append('M');
                }
            }
            b.append("\n");
        }
        return b.toString();
    }
}
