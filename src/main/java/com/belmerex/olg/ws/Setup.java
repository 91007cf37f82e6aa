/*
 * Holds one named setup of pieces for a game type and moves it between two text forms. parsePieces
 * reads one rank letter per square, parse reads the "name,gameType rank x y ..." line, and
 * toString writes that same line back so parse can read it again. Both readers add pieces first
 * and then call isValid, which checks them against the per-rank counts and the total in
 * GameOptions for the game type. findPiece looks pieces up by square, optionally mirroring the far
 * half of the board.
 */
package com.belmerex.olg.ws;

import com.belmerex.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class Setup {
    public static final String SETUP_NAME_NONE = "NONE";
    private byte gameType;
    private int setupId;
    private int rating;
    private String name;
    private ArrayList<Piece> pieces;
    private boolean published;
    private boolean locked;

    /**
     * Each character becomes a piece at the next square, left to right across a 10-wide row and
     * then down, so index 13 lands at X=3, Y=1 and a 40-character line fills rows 0 to 3. Pieces
     * are appended to any already held, and the whole setup must then pass isValid or
     * IllegalArgumentException is thrown.
     */
    public void parsePieces(String setupLine) {
        // One rank letter per square, filled row by row, 10 squares per row
        Piece current = null;
        byte rank;
        byte X = 0;
        byte Y = 0;

        for (int i = 0; i < setupLine.length(); i++) {
            char rankLetter = setupLine.charAt(i);
            // 'M' maps straight to the flag rank; other letters count down from 'L', so 'L' gives
            // rank 0 and 'K' gives rank 1.
            if (rankLetter == 'M') {
                rank = Piece.FLAG;
            } else {
                rank = (byte) ('L' - rankLetter);
            }
            // A letter giving a rank outside 0 to FLAG stops parsing at that character; pieces
            // added before it stay in the list.
            if (rank >= 0 && rank <= Piece.FLAG) {
                current = new Piece(rank, X, Y);
                addPiece(current);
            } else {
                throw new IllegalArgumentException("Illegal rank: " + rank);
            }

            X = (byte) (X + 1);
            if (X >= 10) {
                X = 0;
                Y = (byte) (Y + 1);
            }
        }

        if (!isValid())
            throw new IllegalArgumentException("Illegal setup.");
    }

    /**
     * The name is everything before the first comma and must be non-empty; the rest is split on
     * commas, spaces, tabs and newlines. Every failure ends in one IllegalArgumentException whose
     * message grows with the reason found and whose cause is the parsing exception when there was
     * one.
     */
    public static Setup parse(String setupLine) {
        Setup setup = null;
        byte gameType = -1;
        RuntimeException cause = null;
        String reason = "Illegal setup: Invalid format";

        int i = setupLine.indexOf(',');
        // i > 0 rejects a line with no comma (-1) or one starting with a comma (0), keeping the
        // invalid-format message.
        if (i > 0) {
            String setupName = setupLine.substring(0, i);
            if (!StringUtil.isEmpty(setupName)) {
                reason = "Illegal setup: " + setupName + ".";
                try {
                    StringTokenizer tokens = new StringTokenizer(setupLine.substring(i + 1), ", \t\n");
                    boolean ok = true;
                    String token = tokens.nextToken();
                    try {
                        gameType = Byte.parseByte(token);
                        // Same range validate accepts; for example "Alpha,7 ..." fails here with
                        // "Invalid game type: 7".
                        if (gameType < 0 || gameType > 4) {
                            ok = false;
                            reason += " Invalid game type: " + gameType;
                        }
                    } catch (NumberFormatException e) {
                        ok = false;
                        cause = e;
                        reason += " Invalid game type: " + token;
                    }

                    if (ok) {
                        setup = new Setup(setupName, gameType);
                        try {
                            // Tokens are taken in threes; one or two leftover tokens make
                            // nextToken throw NoSuchElementException, and a value outside byte
                            // range such as "300" makes parseByte throw NumberFormatException.
                            while (tokens.hasMoreTokens()) {
                                byte rank, x, y;
                                rank = Byte.parseByte(tokens.nextToken());
                                x = Byte.parseByte(tokens.nextToken());
                                y = Byte.parseByte(tokens.nextToken());
                                setup.addPiece(new Piece(rank, x, y));
                            }
                            if (!setup.isValid()) {
                                setup = null;
                            }
                        } catch (NumberFormatException e) {
                            cause = e;
                            reason += " Invalid setup token.";
                            setup = null;
                        }
                    }
                }
                catch (NoSuchElementException e)
                {
                    cause = e;
                    setup = null;
                }
            }
        }
        if (setup == null) {
            IllegalArgumentException e;
            if (cause != null) {
                e = new IllegalArgumentException(reason, cause);
            } else {
                e = new IllegalArgumentException(reason);
            }
            throw e;
        }
        return setup;
    }

    public Setup(String name, byte gameType) {
        this(name, gameType, -1);
    }

    /**
     * Parses the letter form at construction, so a bad line makes the constructor throw
     * IllegalArgumentException.
     */
    public Setup(String name, byte gameType, String setupLine) {
        this(name, gameType, -1);
        parsePieces(setupLine);
    }

    /**
     * The shorter constructors pass -1 as setupId; rating stays 0 unless the four-argument form
     * sets it.
     */
    public Setup(String name, byte gameType, int setupId) {
        this.name = name;
        this.gameType = gameType;
        this.setupId = setupId;
        pieces = new ArrayList<Piece>();
        published = false;
    }

    public Setup(String name, byte gameType, int setupId, int rating) {
        this(name, gameType, setupId);
        this.rating = rating;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public boolean isPublished() {
        return published;
    }

    /**
     * Checks run in a fixed order and the first failure is returned: name, game type, piece list,
     * total count, then each piece in list order. Each valid piece takes one from a copy of the
     * game type's per-rank counts; a count below zero means too many of that rank.
     */
    public ValidationResult validate() {
        boolean valid = true;
        ValidationResult result = ValidationResult.NONE;

        if (StringUtil.isEmpty(name)) {
            result = ValidationResult.MISSING_NAME;
        } else if (name.contains(",")) {
            result = ValidationResult.INVALID_NAME;
        } else if (gameType < 0 || gameType > 4) {
            result = ValidationResult.INVALID_GAMETYPE;
        } else if (pieces == null || pieces.isEmpty()) {
            result = ValidationResult.NO_PIECES;
        } else if (pieces.size() != GameOptions.PIECETOTAL[gameType]) {
            result = ValidationResult.INCORRECT_PIECECOUNT;
        } else {

            // Working on a copy leaves the shared GameOptions table unchanged.
            byte[] pieceCount = new byte[Piece.FLAG + 1];

            System.arraycopy(GameOptions.PIECECOUNT[gameType], 0, pieceCount, 0, pieceCount.length);

            for (int i = 0; i < pieces.size() && valid; i++) {
                Piece next = pieces.get(i);
                if (next == null) {
                    valid = false;
                    result = ValidationResult.NULL_PIECE;
                } else if (next.getRank() >=0 && next.getRank() <= Piece.FLAG) {
                    if (next.getX() >= 0 && next.getX() <= 9
                            && next.getY() >= 0 && next.getY() <= 9) {
                        // Setup has one valid piece so remove that count
                        pieceCount[next.getRank()]--;
                        // after removing, piece count shouldn't be negative
                        valid = pieceCount[next.getRank()] >= 0;
                        if (!valid) {
                            result = ValidationResult.TOO_MANY_RANK_USED;
                        }
                    } else {
                        valid = false;
                        result = ValidationResult.INVALID_PIECE_LOCATION;
                    }
                } else {
                    valid = false;
                    result = ValidationResult.INVALID_PIECE_RANK;
                }
            }
            // Example: if a rank allows 4 pieces and the list has 3, that count ends at 1 and the
            // result is NOT_ALL_PIECES_USED.
            if (valid) {
                int i = 0;
                while (i < pieceCount.length && valid) {
                    valid = pieceCount[i] == 0;
                    ++i;
                }
                if (!valid) {
                    result = ValidationResult.NOT_ALL_PIECES_USED;
                }
            }
        }

        return result;
    }

    public boolean isValid() {
        return validate() == ValidationResult.NONE;
    }

    public void addPiece(byte rank, byte x, byte y) {
        addPiece(new Piece(rank, x, y));
    }

    public void addPiece(Piece piece) {

        pieces.add(piece);
    }

    public void clearPieces() {

        pieces.clear();
    }

    public byte getGameType() {
        return gameType;
    }

    public int getSetupId() {
        return setupId;
    }

    public String getName() {
        return name;
    }

    public Piece getPiece(byte x, byte y) {
        return findPiece(x, y, false);
    }

    /**
     * Returns the first piece in list order at the square, or null. With invert, pieces in rows 4
     * to 9 are compared at the mirrored square (9-x, 9-y), so a piece stored at (2,6) is found by
     * asking for (7,3); rows 0 to 3 are compared as stored.
     */
    public Piece findPiece(byte pos_X, byte pos_Y, boolean invert) {

        Piece found = null;
        for (int i = 0; (i < pieces.size()) && (found == null); i++) {
            Piece piece = (pieces.get(i));
            byte  x = piece.getX();
            byte  y = piece.getY();
            if (invert && (y > 3)) {
                // Piece is from the opposite side, so mirror
                y = (byte) (9 - y);
                x = (byte) (9 - x);
            }
            if ((x == pos_X) && (y == pos_Y)) {
                // Piece in position
                found = piece;
            }
        }
        return found;
    }

    public Iterable<Piece> getPieces() {
        return pieces;
    }

    public void setSetupId(int setupId) {
        this.setupId = setupId;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getRating() {
        return rating;
    }

    /**
     * Leaves a trailing space, which parse's tokenizer skips, so this output reads back into the
     * same pieces; SetupClient sends it when saving.
     */
    @Override
    public String toString() {
        StringBuffer setupStream = new StringBuffer();
        Iterator<Piece> pieceItr = pieces.iterator();
        setupStream.append(name);
        setupStream.append(",");
        setupStream.append(gameType);
        setupStream.append(" ");
        while (pieceItr.hasNext()) {
            Piece c = pieceItr.next();
            setupStream.append(c.getRank());
            setupStream.append(" ");
            setupStream.append(c.getX());
            setupStream.append(" ");
            setupStream.append(c.getY());
            setupStream.append(" ");
        }

        return setupStream.toString();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

}
