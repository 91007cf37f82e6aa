/*
 * Command-line tool that fetches one saved game with SavedGameClient and writes it with Java
 * object serialization, in a form SavedGameInspector reads back through ObjectInputStream. Missing
 * arguments or an empty response print a message and exit with status 1.
 */
package com.belmerex.olg.ws;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.logging.Logger;

/**
 * Simple command line tool that downloads a saved game from the server and
 * stores the serialized {@link SavedGame} so the game can be replayed
 * locally.
 */
public final class SavedGameDownloader
{
   private SavedGameDownloader()
   {
   }

   public static void main(String[] args) throws IOException
   {
      if (args.length < 4)
      {
         System.err.println("Usage: SavedGameDownloader <gameId> <username> <password> <outputFile> [serverBaseUrl]");
         System.exit(1);
         return;
      }

      // A non-numeric id throws NumberFormatException.
      int gameId = Integer.parseInt(args[0]);
      String username = args[1];
      String password = args[2];
      String outputFile = args[3];
      String serverBaseUrl = args.length > 4 ? args[4] : null;

      Logger logger = Logger.getAnonymousLogger();
      // A supplied base URL gets "/savedgame.srv" appended; without one, the client's default
      // address is used.
      SavedGameClient client = serverBaseUrl == null ? new SavedGameClient(logger) : new SavedGameClient(logger,
            serverBaseUrl + "/savedgame.srv");

      SavedGame savedGame = client.loadGame(gameId, username, password);

      if (savedGame == null)
      {
         System.err.println("No game data returned for id " + gameId);
         System.exit(1);
         return;
      }

      try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(outputFile)))
      {
         out.writeObject(savedGame);
      }

      System.out.println("Saved game " + gameId + " to " + outputFile);
   }
}
