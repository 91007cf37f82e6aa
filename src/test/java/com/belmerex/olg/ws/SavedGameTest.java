/*
 * Tests SavedGameClient, SavedGameDownloader, SavedGameInspector and SavedGame replay against one
 * local HttpServer. The server is started once for the class from the games directory with a
 * single set of credentials. The downloader serializes a loaded game to a temporary file, which
 * the inspector then reads back and prints. Replay tests step a loaded game forward and back, and
 * the annotation test round-trips notes through the same client.
 */
package com.belmerex.olg.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import model.GameAnnotation;
import standin.StandInServer;

class SavedGameTest
{
    /**
     * Static so the server, its URL and the client are shared by every test and started once in
     * startServer.
     */
    private static HttpServer server;
    private static String baseUrl;
    private static SavedGameClient client;

    @TempDir
    Path dir;

    @BeforeAll
    static void startServer() throws Exception
    {
        // Port 0 asks for any free port; the port actually bound is read back for the base URL.
        server = new StandInServer(new File("stubs/games"), "alice", "secret").start(0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        client = new SavedGameClient(Logger.getAnonymousLogger(), baseUrl + "/savedgame.srv");
    }

    @AfterAll
    static void stopServer()
    {
        server.stop(0);
    }

    @Test
    void downloaderWritesTheGameItLoaded() throws Exception
    {
        File file = dir.resolve("game.ser").toFile();
        // The arguments are game id, user, password, output path and base URL; the file is written
        // with Java serialization and read back below.
        SavedGameDownloader.main(new String[] { "1", "alice", "secret", file.getPath(), baseUrl });
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
        {
            SavedGame saved = (SavedGame) in.readObject();
            // The file's content is checked against a direct client load by comparing toString
            // text.
            assertEquals(client.loadGame(1, "alice", "secret").toString(), saved.toString());
            assertTrue(saved.toString().contains("bob resigned"));
        }
    }

    @Test
    void noGameForAWrongPasswordOrAnUnknownId()
    {
        // A wrong password and an unknown game id both give null, not an exception.
        assertNull(client.loadGame(1, "alice", "wrong"));
        assertNull(client.loadGame(9, "alice", "secret"));
    }

    @Test
    void inspectorReplaysTheTurns() throws Exception
    {
        File file = dir.resolve("game.ser").toFile();
        SavedGameDownloader.main(new String[] { "1", "alice", "secret", file.getPath(), baseUrl });
        PrintStream stdout = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // System.out is swapped for a buffer because the inspector prints its report there;
        // autoflush keeps the buffer current.
        System.setOut(new PrintStream(captured, true));
        try
        {
            SavedGameInspector.main(new String[] { file.getPath(), "10" });
        }
        finally
        {
            // Restoring in finally puts stdout back even when the inspector throws.
            System.setOut(stdout);
        }
        String out = captured.toString();
        assertTrue(out.startsWith("At turn 10:"));
        assertTrue(out.contains("Player 1 (bob):"));
        // Turn 7: alice's spy takes bob's marshal and stands on its square.
        assertTrue(out.contains("rank:9 x:4 y:4 dead:false moved:true seen:true"));
        assertTrue(out.contains("rank:0 x:4 y:4 dead:true moved:true seen:true"));
        // Turn 10: the two scouts kill each other.
        assertTrue(out.contains("rank:8 x:1 y:4 dead:true"));
        assertTrue(out.contains("rank:8 x:0 y:4 dead:true"));
    }

    @Test
    void stepBackReplaysOneTurnLess()
    {
        SavedGame game = client.loadGame(1, "alice", "secret");
        assertTrue(game.resetToStart());
        // Asking for 50 turns advances only 11, so advanceTurns stops at the last turn and returns
        // the count it made.
        assertEquals(11, game.advanceTurns(50));
        game.resetToStart();
        game.advanceTurns(7);
        game.stepBack();
        // stepBack after 7 turns lands on turn 6, before the spy's capture.
        assertEquals(6, game.getCurrentTurn());
        Piece marshal = ((GamePlayerState) game.getState().getPlayerState(1)).getPiece((byte) 4, (byte) 4);
        // The marshal on (4,4) still has its active flag cleared, i.e. it stands alive before turn
        // 7.
        assertFalse(marshal.isActive());
        assertEquals(1, game.getCurrentMoves().size());
    }

    @Test
    void annotationsAddedComeBackWithTheirTurns()
    {
        assertTrue(client.addAnnotation(1, (short) 3, "the general walks in", "alice", "secret"));
        assertTrue(client.addAnnotation(1, (short) 7, "spy & marshal", "alice", "secret"));
        List<GameAnnotation> notes = client.loadAnnotations(1, "alice", "secret");
        // Both annotations return with their turns and text, escaping included.
        assertEquals(2, notes.size());
        assertEquals(3, notes.get(0).getTurn());
        assertEquals("spy & marshal", notes.get(1).getText());
        // A wrong password yields an empty list rather than null.
        assertTrue(client.loadAnnotations(1, "alice", "wrong").isEmpty());
    }
}
