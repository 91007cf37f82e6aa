package com.belmerex.olg.ws;

import com.belmerex.util.ArrayUtil;

import java.util.HashSet;

/**
 * Handles the logic for determining whether move should be legal or not.
 */
public class MoveValidator
{
    /**
     * The pieces that made the last five moves, newest first, compared by identity.
     */
    private final Piece pieces[];

    // The last five moves, newest first: the squares the pieces moved from and to.
    private final Byte fromXs[];
    private final Byte toXs[];
    private final Byte fromYs[];
    private final Byte toYs[];
    private byte lastMoveX;
    private byte lastMoveY;
    private byte lastTargetX;
    private byte lastTargetY;
    /**
     * Boards seen since the history was last cleared; see clearHistoryIfJump.
     */
    private final HashSet<PlacementSet> stateHistory = new HashSet<PlacementSet>();

    // Scratch state, to avoid re-using new.
    private final PlacementSet scratchState;

    private final GameOptions options;

    public MoveValidator(GameOptions options)
    {
        this.options = options;

        // isBackAndForth reads indexes 0..4, so these arrays must hold at least five entries.
        // Unused coordinate slots hold -1.
        this.pieces = new Piece[5];
        this.toXs = new Byte[5];
        this.toYs = new Byte[5];
        this.fromXs = new Byte[5];
        this.fromYs = new Byte[5];
        ArrayUtil.reset(pieces);

        ArrayUtil helper = new ArrayUtil();
        helper.fill(toXs, Byte.valueOf((byte) -1));
        helper.fill(toYs, Byte.valueOf((byte) -1));
        helper.fill(fromXs, Byte.valueOf((byte) -1));
        helper.fill(fromYs, Byte.valueOf((byte) -1));

        this.scratchState = new PlacementSet();
    }

    /**
     * True when recorded moves a and b have the same from and to squares.
     */
    public boolean isSwapped(int a, int b)
    {
        return matchesPair(
            fromXs[a], toXs[a],
            fromYs[a], toYs[a],
            fromXs[b], toXs[b],
            fromYs[b], toYs[b]);
    }

    public boolean isWithin(byte value, byte low, byte high)
    {
        return value <= high && value >= low;
    }

    public boolean isHorizontalStep(int index)
    {
        return isHorizontalMove(
            fromXs[index], toXs[index],
            fromYs[index], toYs[index]);
    }

    /**
     * A move with no change at all counts as not horizontal.
     */
    public boolean isHorizontalMove(byte fromX, byte toX, byte fromY, byte toY)
    {
        return fromX != toX && fromY == toY;
    }

    public boolean isSameMove(int index, byte fromX, byte toX, byte fromY, byte toY)
    {
        return matchesPair(
            fromXs[index], toXs[index],
            fromYs[index], toYs[index],
            fromX, toX, fromY, toY);
    }

    public boolean matchesPair(byte fromX1, byte toX1, byte fromY1, byte toY1,
        byte fromX2, byte toX2, byte fromY2, byte toY2)
    {
        return fromX1 == fromX2 && toX1 == toX2 && fromY1 == fromY2 && toY1 == toY2;
    }

    /**
     * True when the given move exactly undoes the latest move: it starts where that move ended and
     * ends where it began.
     */
    public boolean matchesFirstMove(byte fromX, byte toX, byte fromY, byte toY)
    {
        return matchesReversed(
            fromXs[0], toXs[0],
            fromYs[0], toYs[0],
            fromX, toX, fromY, toY);
    }

    public boolean matchesReversed(byte fromX1, byte toX1, byte fromY1, byte toY1,
        byte fromX2, byte toX2, byte fromY2, byte toY2)
    {
        return toX2 == fromX1 && fromX2 == toX1 && toY2 == fromY1 && fromY2 == toY1;
    }

    /**
     * Only the sign of index decides.
     */
    public boolean isValidIndex(int index, Piece piece)
    {
        return (index >= 0);
    }

    /**
     * A negative index gives Okay whatever the other checks found. Back-and-forth is reported
     * ahead of a repeated state.
     */
    public MoveResult checkMove(int index, Piece piece, byte toX, byte toY, GameState state)
    {
        boolean isValidIndex = isValidIndex(index, piece);
        boolean isBackAndForth = isBackAndForth(piece, toX, toY);
        boolean isRepeat = wouldRepeatState(piece, toX, toY, state);

        MoveResult result = MoveResult.Okay;
        if (isValidIndex)
        {
            if (isBackAndForth)
            {
                result = MoveResult.IllegalBackAndForth;
            }
            else if (isRepeat)
            {
                result = MoveResult.MoreSquaresViolation;
            }
        }

        return result;
    }

    /**
     * Example for the first test: moves A to B, B to A, A to B, B to A, A to B are recorded. A new
     * move B to A equals move 1 and is flagged.
     */
    public boolean isBackAndForth(Piece piece, byte toX, byte toY)
    {
        boolean result = false;

        // Only applies when the same piece made all recorded moves.
        boolean sequencesAreSame = true;
        for (int i = 0; i < pieces.length && sequencesAreSame; i++)
        {
            if (piece != pieces[i])
            {
                sequencesAreSame = false;
            }
        }

        if (sequencesAreSame)
        {
            if (isSwapped(1, 3) && isSwapped(0, 2) && isSwapped(2, 4) && isSameMove(1, piece.getX(), toX, piece.getY(), toY))
            {
                result = true;
            }
            else if (piece.getRank() == Piece.SCOUT)
            {
                // For a scout, all five recorded moves and the new one must share one orientation.
                // The repeat is then flagged only when the target lies within the span of the
                // oldest move.
                boolean isHorizontal = true;
                boolean pHorizontal = false;
                for (int i = 0; i < pieces.length && isHorizontal; i++)
                {
                    if (i == 0)
                    {
                        pHorizontal = isHorizontalStep(i);
                    }
                    else
                    {
                        isHorizontal = (pHorizontal == isHorizontalStep(i));
                    }
                }

                if (isHorizontal && isHorizontalMove(piece.getX(), toX, piece.getY(), toY) == pHorizontal)
                {
                    if (isSwapped(1, 3) && isSwapped(0, 2) && isSameMove(1, piece.getX(), toX, piece.getY(), toY))
                    {
                        // Inclusive bounds of the squares of the oldest recorded move.
                        byte betweenStartX = (byte) Math.min(toXs[4], fromXs[4]);
                        byte betweenStopX = (byte) Math.max(toXs[4], fromXs[4]);
                        byte betweenStartY = (byte) Math.min(toYs[4], fromYs[4]);
                        byte betweenStopY = (byte) Math.max(toYs[4], fromYs[4]);

                        result = isWithin(toX, betweenStartX, betweenStopX) &&
                            isWithin(toY, betweenStartY, betweenStopY);
                    }
                }
            }
        }

        return result;
    }

    public boolean isLegalMove(Piece piece, byte toX, byte toY, GameState state)
    {
        boolean result = false;

        int distanceX = Math.abs(toX - piece.getX());
        int distanceY = Math.abs(toY - piece.getY());

        // Longer moves apply only with mobility or for a scout: straight lines, or diagonals for
        // a captain under ultimate lightning. Any other shape stays illegal.
        if ((options.isMobility() || piece.getRank() == Piece.SCOUT) &&
            (distanceX > 1 || distanceY > 1))
        {
            // Allow vertical and horizontal moves, not travel across blocks.
            if ((distanceX > 0 && distanceY == 0) || (distanceX == 0 && distanceY > 0))
            {
                if (distanceX == 0)
                {
                    result = !hasBlockerY(piece, toY, state);
                }
                else
                {
                    result = !hasBlockerX(piece, toX, state);
                }

                // A flag may not move onto an occupied square.
                if (result && piece.getRank() == Piece.FLAG)
                {
                    result = !state.hasPieceAt(toX, toY);
                }
            }
            else if (piece.getRank() == Piece.CAPTAIN && options.isUltimateLightning() && distanceX == distanceY && distanceX > 0)
            {
                // Diagonal move: every square passed must be empty and not blocked.
                boolean failed = false;
                // From (2, 2) to (5, 5) this checks (3, 3) and (4, 4); the target itself is not
                // checked. Equal distances make both coordinates reach the target together.
                byte stepX = (byte) (toX > piece.getX() ? 1 : -1);
                byte stepY = (byte) (toY > piece.getY() ? 1 : -1);
                byte x = (byte) (piece.getX() + stepX);
                byte y = (byte) (piece.getY() + stepY);
                while (x != toX && y != toY)
                {
                    if (state.isBlockedSquare(x, y) || state.hasPieceAt(x, y))
                    {
                        failed = true;
                        break;
                    }
                    x += stepX;
                    y += stepY;
                }
                return !failed;
            }
        }
        else if (options.isMovableFlag() && piece.getRank() == Piece.FLAG && distanceX + distanceY == 1)
        {
            // A movable flag takes one orthogonal step, and only onto an empty square.
            result = !state.hasPieceAt(toX, toY);
        }
        else if (options.isMovableBombs() && piece.getRank() == Piece.BOMB)
        {
            // Occupancy of the target is not checked here.
            result = (distanceX + distanceY == 1);
        }
        else if (options.isUltimateLightning() && piece.getRank() == Piece.CAPTAIN &&
            distanceX + distanceY == 2)
        {
            // Two squares for a captain under ultimate lightning. A straight jump is checked the same
            // way as a longer move.
            boolean hasBlocker = false;

            if (distanceX == 2 && distanceY == 0)
            {
                hasBlocker = hasBlockerX(piece, toX, state);
            }
            else if (distanceY == 2 && distanceX == 0)
            {
                hasBlocker = hasBlockerY(piece, toY, state);
            }
            else
            {
                // A diagonal step is blocked only if both corner squares are occupied.
                hasBlocker = (state.hasPieceAt(toX, piece.getY()) &&
                    state.hasPieceAt(piece.getX(), toY));
            }

            result = !hasBlocker;
        }
        else
        {
            // Bombs and flags never move here. All other ranks take one orthogonal step.
            result = piece.getRank() != Piece.FLAG && piece.getRank() != Piece.BOMB && (distanceX + distanceY == 1);
        }

        return result;
    }

    /**
     * Skipped when the move exactly undoes the latest move, which is left to isBackAndForth, and
     * when the history is empty. The piece is put back before returning.
     */
    public boolean wouldRepeatState(Piece piece, byte toX, byte toY, GameState state)
    {
        boolean result = false;

        // The piece is moved to the target for the check, the resulting board is
        // looked up in the history, then the piece is put back.
        byte pX = piece.getX();
        byte pY = piece.getY();
        if (false == matchesFirstMove(pX, toX, pY, toY))
        {
            if (false == stateHistory.isEmpty())
            {
                piece.setX(toX);
                piece.setY(toY);

                // scratchState is shared, so calls must not overlap.
                scratchState.clear();
                state.reportPieces(scratchState);

                // Does our state already exist in the history set?
                if (stateHistory.contains(scratchState))
                {
                    result = true;
                }

                piece.setX(pX);
                piece.setY(pY);
            }
        }

        return result;
    }

    /**
     * toXs[0] and toYs[0] hold the target of the latest move. History is cleared when the new
     * move does not land next to that square, or when it starts on it. With the last target at (4,
     * 5), a move to (4, 7) clears it.
     */
    public void clearHistoryIfJump(byte toX, byte toY, byte fromX, byte fromY)
    {
        // The move is not one square away from the last target.
        if ((Math.abs(toXs[0] - toX) + Math.abs(toYs[0] - toY)) != 1)
        {
            stateHistory.clear();
        }
        else if (toXs[0] == fromX && toYs[0] == fromY)
        {
            // The move starts on the last target square.
            stateHistory.clear();
        }
    }

    /**
     * A fresh set is used because stored sets must not change and scratchState is reused.
     */
    public void recordState(GameState state)
    {
        PlacementSet snapshot = new PlacementSet();
        state.reportPieces(snapshot);
        stateHistory.add(snapshot);
    }

    /**
     * Reads the from square from the piece, so call this before the piece's coordinates change to
     * toX, toY. The oldest move is dropped.
     */
    public void pushMove(Piece piece, byte toX, byte toY)
    {
        // Move piece back one place in the array.
        for (int i = pieces.length - 1; i > 0; i--)
        {
            pieces[i] = pieces[i - 1];
        }

        // Add most recent move.
        pieces[0] = piece;

        // Move piece positions back one place in the array.
        for (int i = fromXs.length - 1; i > 0; i--)
        {
            fromXs[i] = fromXs[i - 1];
        }

        // Add most recent move.
        fromXs[0] = piece.getX();

        // Move piece positions back one place in the array.
        for (int i = fromYs.length - 1; i > 0; i--)
        {
            fromYs[i] = fromYs[i - 1];
        }

        // Add most recent move.
        fromYs[0] = piece.getY();

        // Move piece positions back one place in the array.
        for (int i = toXs.length - 1; i > 0; i--)
        {
            toXs[i] = toXs[i - 1];
        }

        // Add most recent move.
        toXs[0] = toX;

        // Move piece positions back one place in the array.
        for (int i = toYs.length - 1; i > 0; i--)
        {
            toYs[i] = toYs[i - 1];
        }

        // Add most recent move.
        toYs[0] = toY;
    }

    /**
     * Scans the piece's row between it and toX for blocked squares or pieces. The target counts
     * unless range attack is on: from x 2 to x 6 this scans 3..6, or 3..5 with range attack.
     */
    private boolean hasBlockerX(Piece piece, byte toX, GameState state)
    {
        boolean hasBlocker = false;

        byte startX;
        byte endX;

        if (piece.getX() > toX)
        {
            startX = (byte) (options.isRangeAttack() ? toX + 1 : toX);
            endX = (byte) (piece.getX() - 1);
        }
        else
        {
            startX = (byte) (piece.getX() + 1);
            endX = (byte) (options.isRangeAttack() ? toX - 1 : toX);
        }

        // Check for a blocking piece by either a block square or other piece.
        for (byte x = startX; x <= endX && !hasBlocker; x++)
        {
            if (state.isBlockedSquare(x, piece.getY()) || state.hasPieceAt(x, piece.getY()))
            {
                hasBlocker = true;
            }
        }

        return hasBlocker;
    }

    /**
     * Same scan along the piece's column.
     */
    private boolean hasBlockerY(Piece piece, byte toY, GameState state)
    {
        boolean hasBlocker = false;

        byte startY;
        byte endY;

        if (piece.getY() > toY)
        {
            startY = (byte) (options.isRangeAttack() ? toY + 1 : toY);
            endY = (byte) (piece.getY() - 1);
        }
        else
        {
            startY = (byte) (piece.getY() + 1);
            endY = (byte) (options.isRangeAttack() ? toY - 1 : toY);
        }

        for (byte y = startY; y <= endY && !hasBlocker; y++)
        {
            if (state.isBlockedSquare(piece.getX(), y) || state.hasPieceAt(piece.getX(), y))
            {
                hasBlocker = true;
            }
        }

        return hasBlocker;
    }
}
