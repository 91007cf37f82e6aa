/*
 * Tests SetupClient saving, renaming, deleting and listing setups over HTTP, and reading setups
 * from a .dat file. A new local server with its own temporary directory is started before each
 * test and stopped after it, so saved setups never pass between tests. RecordingClient collects
 * invalid lines instead of reporting them, which lets the test check exactly which stored line was
 * refused.
 */
package com.belmerex.olg.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

class SetupClientTest
{
    /** Records the bad lines instead of showing a dialog. */
    static class RecordingClient extends SetupClient
    {
        final List<String> invalid = new ArrayList<String>();

        RecordingClient(String url)
        {
            super(Logger.getAnonymousLogger(), url);
        }

        @Override
        protected void reportInvalidSetup(IllegalArgumentException cause, String setupLine)
        {
            invalid.add(setupLine);
        }
    }

    private HttpServer server;
    private String url;

    @TempDir
    Path dir;

    @BeforeEach
    void startServer() throws Exception
    {
        server = new StandInServer(dir.toFile(), "alice", "secret").start(0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/player.srv";
    }

    @AfterEach
    void stopServer()
    {
        server.stop(0);
    }

    /**
     * Replaces the name "front" before the first comma, keeping the rest of the Barrage line
     * unchanged.
     */
    private static Setup barrage(String name)
    {
        return Setup.parse(SetupTest.BARRAGE_LINE.replace("front,", name + ","));
    }

    @Test
    void downloadSaveRenameAndDelete() throws Exception
    {
        RecordingClient client = new RecordingClient(url);
        client.setCredentials("alice", "secret");
        // Passing EMPTY as the old name saves a new setup rather than renaming one.
        assertTrue(client.saveSetup(SetupClient.EMPTY, barrage("first")));
        assertTrue(client.saveSetup(SetupClient.EMPTY, barrage("second")));
        String bad = URLEncoder.encode("broken,1 0 0 0", StandardCharsets.UTF_8);
        // The request goes straight to the server, not through saveSetup, so a line that does not
        // parse is stored too.
        HttpURLConnection c = (HttpURLConnection) new URL(url + "?action=SAVESETUP&name=alice&passwd=secret&setupdata=" + bad).openConnection();
        assertEquals(200, c.getResponseCode());

        RecordingClient other = new RecordingClient(url);
        assertEquals(200, other.downloadSetupList("alice", "secret"));
        assertEquals(2, other.getSetups().size());
        // The stored list holds three lines; two parse and become setups, and the broken one is
        // passed to reportInvalidSetup.
        assertEquals(List.of("broken,1 0 0 0"), other.invalid);

        other.setCredentials("alice", "secret");
        // Saving under a name that already exists fails and leaves the reason in getStatusMessage.
        assertFalse(other.saveSetup(SetupClient.EMPTY, barrage("first")));
        assertTrue(other.getStatusMessage().contains("already exists"));
        // Naming an old setup renames it: "first" disappears and "renamed" takes its place.
        assertTrue(other.saveSetup("first", barrage("renamed")));
        assertNull(other.getSetup("first"));
        assertTrue(other.deleteSetup("second"));
        assertFalse(other.deleteSetup("never there"));

        RecordingClient fresh = new RecordingClient(url);
        fresh.downloadSetupList("alice", "secret");
        // A client that has not touched these setups sees only "renamed", so the rename and the
        // delete were stored on the server.
        assertEquals(List.of("renamed"), new ArrayList<String>(fresh.getSetups().keySet()));
        // A refused login gives its response code, and the password stays out of the log.
        Logger logger = Logger.getAnonymousLogger();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        logger.addHandler(handler);
        assertEquals(401, new SetupClient(logger, url).downloadSetupList("alice", "hunter2"));
        // StreamHandler buffers its output, so it is flushed before the log text is read.
        handler.flush();
        assertTrue(log.toString().contains("401"));
        // The log is checked to contain the 401 response code but not the password that was tried.
        assertFalse(log.toString().contains("hunter2"));
    }

    @Test
    void datFilesSkipBadSetups() throws Exception
    {
        File dat = dir.resolve("setups.dat").toFile();
        // The first letter, L, is the marshal on (0,0) and the last, M, is the flag, so replacing
        // M with L gives two marshals and no flag.
        String twoMarshals = SetupTest.CLASSIC_LETTERS.replace('M', 'L');
        // Lines alternate between a name and a letter string; the setup named bad is dropped.
        Files.writeString(dat.toPath(), "good\n" + SetupTest.CLASSIC_LETTERS + "\nbad\n" + twoMarshals + "\n");
        SetupClient client = new SetupClient(Logger.getAnonymousLogger(), url);
        List<Setup> setups = client.loadSetupsFromFile(dat);
        assertEquals(1, setups.size());
        assertEquals("good", setups.get(0).getName());
        // A file that does not exist gives an empty list rather than an exception.
        assertTrue(client.loadSetupsFromFile(dir.resolve("setups.mss").toFile()).isEmpty());
    }
}
