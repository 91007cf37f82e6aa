/*
 * Talks to the saved-game servlet over HTTP GET, putting an action name and URL-encoded parameters
 * in the query string. loadGame and loadAnnotations decode the text response into bytes, then read
 * either a SavedGame or a count-prefixed list of GameAnnotation records from them. addAnnotation
 * only checks that the server answered with a body. request handles optional Basic authentication,
 * non-200 answers and stream cleanup, and rethrows I/O failures unchecked through sneakyThrow.
 */
package com.belmerex.olg.ws;

import com.belmerex.util.PropertyKeys;
import com.belmerex.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import model.GameAnnotation;

/**
 * Lightweight client for loading saved games and annotations from the
 * saved game servlet.
 */
public class SavedGameClient
{
   private static final String ACTION_LOAD = "LOAD";
   private static final String ACTION_ANNOTATIONS = "ANNOTATIONS";
   private static final String ACTION_ADD_ANNOTATION = "ADDANNOTATION";

   private static final String TRUE_VALUE = "true";

   /** Default base URL used by the application. */
   private static final String DEFAULT_URL = "https://games.example/olg/brigade/savedgame.srv";

   private final String baseUrl;
   private final Logger logger;

   public SavedGameClient(Logger logger)
   {
      this(logger, DEFAULT_URL);
   }

   public SavedGameClient(Logger logger, String baseUrl)
   {
      this.logger = logger;
      this.baseUrl = baseUrl;
   }

   /**
    * Downloads and deserializes the saved game.
    *
    * @return the saved game or {@code null} if the server returned no data
    */
   public SavedGame loadGame(int id, String user, String password)
   {
      // The ser flag is sent as the string "true".
      String url = buildUrl(ACTION_LOAD, "gameid", String.valueOf(id), "ser", TRUE_VALUE);
      String response = request(url, "loadGame", user, password);

      if (StringUtil.isEmpty(response))
      {
         return null;
      }

      byte[] binary = com.belmerex.util.StringDecoder.decode(response);

      if (binary == null || binary.length == 0)
      {
         logger.log(Level.WARNING, "loadGame: response for game {0} did not decode to any data", id);
         return null;
      }

      // The package-private constructor leaves the game without a state, so callers must call
      // resetToStart before replaying turns.
      SavedGame savedGame = new SavedGame();
      savedGame.readFrom(binary, 0);
      return savedGame;
   }

   /**
    * Downloads and parses the annotations (if any) for a given game.
    */
   public List<GameAnnotation> loadAnnotations(int id, String user, String password)
   {
      String url = buildUrl(ACTION_ANNOTATIONS, "gameid", String.valueOf(id));
      String response = request(url, "loadAnnotations", user, password);

      if (StringUtil.isEmpty(response))
      {
         return new ArrayList<GameAnnotation>();
      }

      byte[] binary = com.belmerex.util.StringDecoder.decode(response);

      // Fewer than 4 bytes cannot even hold the leading record count.
      if (binary == null || binary.length < 4)
      {
         logger.log(Level.WARNING, "loadAnnotations: response for game {0} did not decode to any data", id);
         return new ArrayList<GameAnnotation>();
      }

      int offset = 0;
      int count = com.belmerex.util.ByteReader.readInt(binary, offset);
      offset += 4;

      List<GameAnnotation> results = new ArrayList<GameAnnotation>();

      // Stops at the buffer's end even if the count promises more records; each readFrom returns
      // the number of bytes it consumed.
      for (int i = 0; i < count && offset < binary.length; ++i)
      {
         GameAnnotation annotation = new GameAnnotation();
         offset += annotation.readFrom(binary, offset);
         results.add(annotation);
      }

      return results;
   }

   /**
    * Uploads a new annotation for the supplied game.
    *
    * @return {@code true} if the server returned a non-empty response
    */
   public boolean addAnnotation(int id, short turn, String text, String user, String password)
   {
      String url = buildUrl(ACTION_ADD_ANNOTATION, "gameid", String.valueOf(id), "turnnum", String.valueOf(turn), "annotation", text);
      String response = request(url, "addAnnotation", user, password);

      // A non-200 status makes request return null, so it counts as failure; any body at all
      // counts as success.
      return !StringUtil.isEmpty(response);
   }

   private String buildUrl(String action, String... params)
   {
      try
      {
         StringBuilder url = new StringBuilder();
         url.append(baseUrl);
         url.append("?action=").append(action);

         // Parameters come in name/value pairs, and a trailing unpaired name is dropped:
         // ("gameid","7","ser","true") yields ?action=LOAD&gameid=7&ser=true. Only values are
         // encoded, so names must already be URL-safe.
         for (int idx = 0; idx + 1 < params.length; idx += 2)
         {
            url.append('&').append(params[idx]).append('=').append(URLEncoder.encode(params[idx + 1], "UTF-8"));
         }

         String javaVersion = System.getProperty(PropertyKeys.JAVA_VERSION);
         String javaVendor = System.getProperty(PropertyKeys.JAVA_VENDOR);

         // JVM version and vendor are appended only when both system properties are non-empty.
         if (!StringUtil.isEmpty(javaVersion) && !StringUtil.isEmpty(javaVendor))
         {
            url.append("&jvm=").append(URLEncoder.encode(javaVersion, "UTF-8"));
            url.append("&vendor=").append(URLEncoder.encode(javaVendor, "UTF-8"));
         }

         return url.toString();
      }
      catch (UnsupportedEncodingException e)
      {
         // Every Java platform must support UTF-8, so this path is not expected to run.
         throw sneakyThrow(e);
      }
   }

   private String request(String address, String context, String user, String password)
   {
      try
      {
         HttpURLConnection connection = null;
         BufferedReader reader = null;

         try
         {
            URL url = new URL(address);
            URLConnection urlConnection = url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(false);
            urlConnection.setUseCaches(false);

            // Credentials are sent only when both user and password are non-empty, as Base64 of
            // user:password in UTF-8.
            if (!StringUtil.isEmpty(user) && !StringUtil.isEmpty(password))
            {
               String credentials = user + ":" + password;
               String encoded = Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
               urlConnection.setRequestProperty("Authorization", "Basic " + encoded);
            }

            urlConnection.connect();
            // The address must use http or https, because the connection is cast to
            // HttpURLConnection.
            connection = (HttpURLConnection) urlConnection;

            int responseCode = connection.getResponseCode();

            if (responseCode != HttpURLConnection.HTTP_OK)
            {
               logger.log(Level.WARNING, "{0}: unexpected HTTP response {1} from {2}", new Object[] { context, responseCode, address });
               return null;
            }

            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;

            // Each line is re-terminated with '\n', so the result ends with a newline and the
            // server's line endings are normalized.
            do
            {
               line = reader.readLine();
               if (line != null)
               {
                  builder.append(line).append("\n");
               }
            }
            while (line != null);

            // An empty body gives null, which callers treat like a missing response.
            return builder.length() > 0 ? builder.toString() : null;
         }
         catch (MalformedURLException e)
         {
            logger.log(Level.SEVERE, e.getMessage(), e);
            // Logged here, then wrapped so the outer handler rethrows it along with the other I/O
            // failures.
            throw new IOException(e.toString());
         }
         finally
         {
            // Close failures are ignored so they cannot hide the result or the original exception.
            try
            {
               if (reader != null)
               {
                  reader.close();
               }
            }
            catch (IOException ignored)
            {
               // ignore
            }

            if (connection != null)
            {
               connection.disconnect();
            }
         }
      }
      catch (IOException e)
      {
         throw sneakyThrow(e);
      }
   }

   /** Rethrows any throwable, checked or not, without declaring it. */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
   {
      // The cast is erased, so the original throwable propagates unchanged while the compiler
      // infers T as unchecked at each call site. Callers write throw sneakyThrow(e) to satisfy
      // flow analysis.
      throw (T) thrown;
   }
}
