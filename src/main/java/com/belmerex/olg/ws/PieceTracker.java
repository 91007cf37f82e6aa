package com.belmerex.olg.ws;

public class PieceTracker {

    private final Piece[][] pieces;
    private final Army[][] observers;
    private final int[][] remaining;
    private final int rowCount;
    private int slotCount;

    public PieceTracker(int rowCount, int[] pieceCount) {
        super();
        this.rowCount = rowCount;
        slotCount = 0;
        // Total count covers ranks 0-11
        for (int i = 0; i <= Piece.FLAG; i++) {
            this.slotCount += pieceCount[i];
        }

        pieces = new Piece[rowCount][slotCount];
        observers = new Army[rowCount][slotCount];
        remaining = new int[rowCount][Piece.FLAG + 1];

        for (int i = 0; i < this.rowCount; i++) {
            System.arraycopy(pieceCount, 0, this.remaining[i], 0, pieceCount.length);
        }
    }

    /**
     * Puts a piece into a row's slot, with the Army that observes it. takePiece tells the Army of
     * every slot of the row, so each slot of a row must be filled before a piece of it is taken.
     */
    public void putPiece(int rowIndex, int slotIndex, Piece piece, Army observer) {
        pieces[rowIndex][slotIndex] = piece;
        observers[rowIndex][slotIndex] = observer;
    }

    public void takePiece(int rowIndex, int slotIndex) {

        Piece captured = pieces[rowIndex][slotIndex];
        captured.setActive(true);

        remaining[rowIndex][captured.getRank()]--;
        for (int i = 0; i < observers[rowIndex].length; i++) {
            observers[rowIndex][i].applyLoss(captured.getRank(), remaining[rowIndex]);
        }

    }

}
