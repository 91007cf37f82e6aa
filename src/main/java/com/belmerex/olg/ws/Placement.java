package com.belmerex.olg.ws;

import com.belmerex.util.Triple;

// A single piece position of a player within a placement set.
class Placement extends Triple<Short, Byte, Byte>
{
    private static final long serialVersionUID = 1L;

    /**
     * The owner takes no part in equality or hash, so the same position in two sets compares
     * equal.
     */
    final PlacementSet owner;

    Placement(PlacementSet owner, short player, byte x, byte y)
    {
        super(player, x, y);
        this.owner = owner;
    }

    /**
     * The +1 keeps a zero coordinate from zeroing the product. Player 2 at (3, 4) gives 2 * 4 * 5
     * = 40.
     */
    @Override
    public int hashCode()
    {
        // a = player, b = x, c = y.
        return a * (b + 1) * (c + 1);
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = obj == this;
        if (false == result)
        {
            if (obj instanceof Placement)
            {
                Placement p = (Placement) obj;
                result = p.a == this.a && p.b == this.b && p.c == this.c;
            }
        }

        return result;
    }
}
