/*
 * Stand-in for the game's saved-game server (savedgame.srv) and player server (player.srv), which
 * cannot be had here. It serves one user, the one it was started with, on this machine only:
 * saved games from a folder of <id>.game files, annotations and setups kept in memory.
 *
 * Start: java -cp target/classes standin.StandInServer <port> <gamesFolder> <user> <password>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer
{
    private final File gamesFolder;
    private final String user;
    private final String password;
    /** Per game id, its annotations in the byte layout that model.GameAnnotation reads. */
    private final Map<String, List<byte[]>> annotations = new HashMap<String, List<byte[]>>();
    /** The user's setup lines, keyed by setup name. */
    private final Map<String, String> setups = new LinkedHashMap<String, String>();

    public StandInServer(File gamesFolder, String user, String password)
    {
        this.gamesFolder = gamesFolder;
        this.user = user;
        this.password = password;
    }

    public static void main(String[] args) throws IOException
    {
        if (args.length < 4)
        {
            System.err.println("Usage: StandInServer <port> <gamesFolder> <user> <password>");
            System.exit(1);
        }
        HttpServer server = new StandInServer(new File(args[1]), args[2], args[3]).start(Integer.parseInt(args[0]));
        System.out.println("Stand-in server at http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Starts serving on 127.0.0.1; port 0 takes a free port.
     */
    public HttpServer start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/savedgame.srv", this::savedGame);
        server.createContext("/player.srv", this::player);
        server.start();
        return server;
    }

    private void savedGame(HttpExchange exchange) throws IOException
    {
        Map<String, String> query = query(exchange);
        String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization")))
        {
            answer(exchange, 401, "");
            return;
        }
        String gameId = query.get("gameid");
        switch (String.valueOf(query.get("action")))
        {
        case "LOAD":
            File game = new File(gamesFolder, Integer.parseInt(gameId) + ".game");
            answer(exchange, 200, game.isFile() ? Base64.getMimeEncoder().encodeToString(Files.readAllBytes(game.toPath())) : "");
            break;
        case "ANNOTATIONS":
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            List<byte[]> notes = annotations.getOrDefault(gameId, new ArrayList<byte[]>());
            new DataOutputStream(bytes).writeInt(notes.size());
            for (byte[] note : notes)
            {
                bytes.write(note);
            }
            answer(exchange, 200, Base64.getMimeEncoder().encodeToString(bytes.toByteArray()));
            break;
        case "ADDANNOTATION":
            ByteArrayOutputStream note = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(note);
            byte[] text = query.get("annotation").getBytes(StandardCharsets.UTF_8);
            out.writeShort(Short.parseShort(query.get("turnnum")));
            out.writeShort(text.length);
            out.write(text);
            annotations.computeIfAbsent(gameId, k -> new ArrayList<byte[]>()).add(note.toByteArray());
            answer(exchange, 200, "OK");
            break;
        default:
            answer(exchange, 400, "");
        }
    }

    private void player(HttpExchange exchange) throws IOException
    {
        Map<String, String> query = query(exchange);
        if (!user.equals(query.get("name")) || !password.equals(query.get("passwd")))
        {
            answer(exchange, 401, "");
            return;
        }
        switch (String.valueOf(query.get("action")))
        {
        case "GETALLSETUPS":
            answer(exchange, 200, String.join("\n", setups.values()));
            break;
        case "SAVESETUP":
            String line = query.get("setupdata");
            if (query.containsKey("setupreplace"))
            {
                setups.remove(query.get("setupreplace"));
            }
            setups.put(line.substring(0, Math.max(0, line.indexOf(','))), line);
            answer(exchange, 200, "OK");
            break;
        case "DELETESETUP":
            setups.remove(query.get("setup"));
            answer(exchange, 200, "OK");
            break;
        default:
            answer(exchange, 400, "");
        }
    }

    private static Map<String, String> query(HttpExchange exchange)
    {
        Map<String, String> params = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
            {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
