package com.belmerex.olg.ws;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * Simple command line utility to load a serialized {@link SavedGame}
 * and optionally inspect the state of the game at a specific turn.
 */
public final class SavedGameInspector {
    private SavedGameInspector() {
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("Usage: SavedGameInspector <saved-game-file> [turn-to-inspect]");
            System.exit(1);
            return;
        }

        try {
            SavedGame savedGame;
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(args[0]))) {
                savedGame = (SavedGame) in.readObject();
            }

            if (args.length < 2) {
                System.out.println(savedGame);
                return;
            }

            int inspectTurn = Integer.parseInt(args[1]);

            // reset to the start and apply the requested number of turns
            savedGame.resetToStart();
            savedGame.advanceTurns(inspectTurn);

            System.out.println("At turn " + savedGame.getCurrentTurn() + ":");

            for (short player = 0; player < savedGame.getInfo().getPlayerCount(); ++player) {
                System.out.println("Player " + player + " (" + savedGame.getInfo().getPlayerName(player) + "):");

                GamePlayerState playerState = (GamePlayerState) savedGame.getState().getPlayerState(player);

                for (Piece piece : playerState.copyPieces()) {
                    System.out.println("  rank:" + piece.getRank() + " x:" + piece.getX() + " y:" + piece.getY()
                            + " dead:" + piece.isActive() + " moved:" + piece.isMoved() + " seen:" + piece.isRevealed());
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
