package com.belmerex.olg.ws;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Unordered set of player positions. Equality and hash ignore insertion order, so one board
 * reached by different move sequences gives equal sets. The state history in MoveValidator depends
 * on this.
 */
public class PlacementSet implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Set<Placement> placements = new HashSet<Placement>();

    /**
     * Adding the same player and square twice keeps only one entry.
     */
    public void addPlacement(short player, byte x, byte y)
    {
        Placement placement = new Placement(this, player, x, y);
        placements.add(placement);
    }

    public int size()
    {
        return placements.size();
    }

    /**
     * A set already stored in a hash set must not be cleared or added to afterwards, since its
     * hash would change.
     */
    public void clear()
    {
        placements.clear();
    }

    @Override
    public int hashCode()
    {
        // Overflow wraps around, which still gives a consistent hash.
        int result = 0;
        for (Placement p : placements)
        {
            // Use addition, this is commutative across different orders.
            result += p.hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = obj == this;
        if (false == result)
        {
            if (obj instanceof PlacementSet)
            {
                PlacementSet other = (PlacementSet) obj;

                // Simple solution: they are equal, if they have the same
                // number of placements and all placements in the other set
                // are contained in ours. (And since size is the same,
                // it follows we are equal.)
                if (this.size() == other.size())
                {
                    result = true;
                    for (Placement p : this.placements)
                    {
                        if (!other.placements.contains(p))
                        {
                            result = false;
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }
}
