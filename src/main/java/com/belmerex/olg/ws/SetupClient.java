/*
 * Moves setups between local files, an in-memory map keyed by setup name, and a remote service
 * reached by GET requests whose action parameter picks the operation. downloadSetupList parses
 * each response line with Setup.parse into the map; saveSetup and deleteSetup send SAVESETUP or
 * DELETESETUP and change the map only after the server answers with success. Those two add the
 * credentials stored by setCredentials through buildActionUrl, while downloadSetupList takes its
 * own. File loading goes through a Swing chooser into readSetupTextFile and does not touch the
 * map.
 */
package com.belmerex.olg.ws;

import com.belmerex.util.StringUtil;
import com.belmerex.util.SystemInfo;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SetupClient
{
    private String username;
    private String password;
    private final boolean overwriteEnabled = false;

    /**
     * Shared by download, save and delete; a setup whose name is already present replaces the
     * earlier one, and downloads add to the map without clearing it.
     */
    private HashMap<String, Setup> setups = new HashMap<String, Setup>();
    private final Logger logger;
    /**
     * Passed as oldName to saveSetup to mean a new setup rather than a replacement.
     */
    public final static String EMPTY = "** EMPTY **";
    /**
     * Lines that fail to parse do not count toward this cap.
     */
    public final static int MAX_SETUPS_DOWNLOADED = 50;
    public final static int MAX_SETUP_LINES = 1000;
    private String statusMessage;
    private final String serverUrl;
    private final static String BRIGADE_URL = "https://setups.example/olg/brigade";
    private final static String PLAYER_SERVICE_URL = "https://setups.example/olg/brigade/player.srv";

    public SetupClient(final Logger logger)
    {
        this(logger, PLAYER_SERVICE_URL);
    }
    public SetupClient(final Logger logger, final String serverUrl)
    {
        this.logger = logger;
        this.serverUrl = serverUrl;
    }

    public List<Setup> browseSetups() throws IOException
    {
        return browseSetups(null);
    }

    /**
     * Shows a modal file chooser limited to .dat and .mss names; cancelling returns an empty list.
     */
    public List<Setup> browseSetups(final Component parentWindow) throws IOException
    {
        List<Setup> setups = new LinkedList<Setup>();
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Saved Setups", "dat", "mss");
        JFileChooser chooser = new JFileChooser();

        chooser.setFileFilter(filter);

        int returnVal = chooser.showOpenDialog(parentWindow);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            logger.info("You chose to open this file: " +
                    chooser.getSelectedFile().getName());
            setups = loadSetupsFromFile(chooser.getSelectedFile());
        }
        return setups;
    }

    /**
     * Only names ending in ".dat", checked case-sensitively on the canonical file so a link is
     * judged by its target, are parsed; any other file gives an empty list.
     */
    public List<Setup> loadSetupsFromFile(final File file) throws IOException
    {
        List<Setup> setups = null;
        if (file.getCanonicalFile().getName().endsWith(".dat"))
        {
            setups = readSetupTextFile(file);
        } else
        {                                      // .mss binary file
            setups = new LinkedList<Setup>();
        }
        return setups;
    }

    public Collection<Setup> readSetups(final File file) throws IOException
    {
        SetupIO storage = null;
        Collection<Setup> setups = null;

        try
        {
            FileInputStream source = new FileInputStream(file);
            storage = new SetupIO(source);
            setups = storage.getAnnotations();
        } finally
        {
            if (storage != null)
            {
                storage.close();
            }
        }
        return setups;
    }

    /**
     * Expects lines in pairs, a name and then the letter form Setup parses, both trimmed. A data
     * line must be exactly 40 characters, one per square of rows 0 to 3; other lengths drop the
     * pair without a log, and bad letters or counts are logged and skipped. Every setup gets game
     * type 0, and an unreadable file yields an empty list.
     */
    public List<Setup> readSetupTextFile(final File file) throws IOException
    {
        FileInputStream source;
        BufferedReader reader;
        String setupName = null;
        String setupData = null;
        List<Setup> setups = new LinkedList<Setup>();
        String line = null;
        if (file.canRead())
        {
            source = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(source));

            do
            {
                line = reader.readLine();
                if (line != null)
                {
                    if (setupName == null)
                    {
                        setupName = line.trim();
                    } else
                    {
                        setupData = line.trim();
                        if (setupData.length() == 40)
                        {
                            try
                            {
                                Setup setup = new Setup(setupName, (byte) 0, setupData);
                                setups.add(setup);
                            } catch (IllegalArgumentException e)
                            {
                                logger.log(Level.SEVERE, "Skipping invalid setup: " + setupName, e);
                                setupData = null;
                            }
                        }
                        // Resetting after every data line keeps the pairing, so the next line is
                        // read as a name whether this pair was kept or not.
                        setupName = null;
                        setupData = null;
                    }
                }
            }
            while (line != null);

            try
            {
                reader.close();
            } catch (IOException ioe)
            {
                logger.log(Level.FINE, ioe.getMessage(), ioe);
            }
        }

        return setups;
    }


    public boolean isSaveAllowed(final String oldName, final Setup newSetup)
    {
        return false;
    }

    public String getStatusMessage()
    {
        return statusMessage;
    }

    /**
     * Adding a new setup (oldName EMPTY) under a name already in the map fails at once without a
     * request. Otherwise the setup's toString line is sent, with the old name as setupreplace when
     * one is given, and the map changes only on a 2xx or 3xx answer; statusMessage is emptied on
     * success and set to a failure note otherwise.
     */
    public boolean saveSetup(final String oldName, final Setup newSetup)
    {
        boolean success;
        if (StringUtil.areEqual(oldName, EMPTY) && setups.containsKey(newSetup.getName()))
        {
            statusMessage
                    = "Setup named " + newSetup.getName() + " already exists!  Choose another name.";
            success = false;
        } else
        {
            try
            {
                StringBuilder url = buildActionUrl("SAVESETUP");

                url.append("&setupdata=");
                url.append(URLEncoder.encode(newSetup.toString(), "UTF-8"));

                if (!(oldName.equals(EMPTY) || StringUtil.isEmpty(oldName)))
                {
                    url.append("&setupreplace=");
                    url.append(URLEncoder.encode(oldName, "UTF-8"));
                }

                success = requestSucceeds(url.toString());

                if (success)
                {
                    setups.put(newSetup.getName(), newSetup);

                    // Remove the old name on rename but skip removal of old name if just adding new (** EMPTY **)
                    if (!(oldName.equals(EMPTY) || StringUtil.isEmpty(oldName) || StringUtil.areEqual(oldName, newSetup.getName())))
                    {
                        setups.remove(oldName);
                    }
                    statusMessage = "";
                } else
                {
                    statusMessage = "Failed to save setup on server.";
                }
            } catch (IOException e)
            {
                // The IOException leaves unchanged although this method declares no checked
                // exceptions.
                throw sneakyThrow(e);
            }
        }

        return success;
    }

    /**
     * Credentials are appended only when both were set; otherwise the request goes without them.
     */
    private StringBuilder buildActionUrl(final String action) throws UnsupportedEncodingException
    {
        StringBuilder url = new StringBuilder();
        url.append(serverUrl);
        url.append("?action=");
        url.append(action);
        if (username != null && password != null)
        {
            url.append("&name=");
            url.append(URLEncoder.encode(username, "UTF-8"));

            url.append("&passwd=");
            url.append(URLEncoder.encode(password, "UTF-8"));
        }
        return url;
    }

    public HashMap<String, Setup> getSetups()
    {
        return setups;
    }

    public Setup getSetup(final String name)
    {
        return setups.get(name);
    }

    /**
     * Called for each downloaded line that fails to parse; the dialog is modal, so the download
     * waits until the user dismisses it.
     */
    protected void reportInvalidSetup(final IllegalArgumentException cause, final String setupLine)
    {
        logger.log(Level.WARNING, "Invalid setup: " + setupLine, cause);
        JOptionPane.showMessageDialog(null, cause.getMessage(), "Invalid Setup", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Uses the given credentials, not those from setCredentials, and returns the response code it
     * saw. Example: a 404 makes getInputStream throw, the catch finds 404, which is neither 0 nor
     * 200, so it is logged and 404 is returned.
     */
    public int downloadSetupList(final String username, final String password) throws IOException
    {
        BufferedReader reader = null;
        URLConnection urlConn;
        HttpURLConnection connection = null;
        int responseCode = 0;
        URL url;
        String urlString = serverUrl + "?action=GETALLSETUPS";
        String javaVersion = SystemInfo.JAVA_VERSION;
        String vendor = SystemInfo.JAVA_VENDOR;
        String line;
        Setup setup;
        boolean nonHttpStream = false;

        // When true, a failure before any response code is known is logged and swallowed instead
        // of rethrown.
        nonHttpStream = (vendor != null) ? vendor.startsWith("Microsoft") : false;
        if (username != null && password != null)
        {

            urlString = urlString + "&name=" + URLEncoder.encode(username, "UTF-8") +
                    "&passwd=" + URLEncoder.encode(password);
        }

        if (javaVersion != null && vendor != null)
        {
            urlString = urlString
                    + "&jvm=" + URLEncoder.encode(javaVersion, "UTF-8")
                    + "&vendor=" + URLEncoder.encode(vendor);
        }

        try
        {
            url = new URL(urlString);
            urlConn = url.openConnection();
            urlConn.setDoInput(true);
            urlConn.setDoOutput(false);
            urlConn.setUseCaches(false);

            urlConn.connect();
            // Non-HTTP connections have no status, so opening the input stream without error
            // stands for 200; if it throws, the code stays -1.
            if (urlConn instanceof HttpURLConnection)
            {
                connection = (HttpURLConnection) urlConn;
                responseCode = connection.getResponseCode();
                reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));

            } else
            {
                nonHttpStream = true;
                responseCode = -1;
                reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                responseCode = 200;
            }
            if (responseCode == 200)
            {


                line = null;
                int count = 0;

                // Stops at end of stream or once MAX_SETUPS_DOWNLOADED setups are stored; later
                // lines are left unread.
                do
                {
                    line = reader.readLine();
                    if (line != null)
                    {
                        setup = null;
                        try
                        {
                            setup = Setup.parse(line);
                        } catch (IllegalArgumentException e)
                        {
                            reportInvalidSetup(e, line);
                        }

                        if (setup != null)
                        {
                            setups.put(setup.getName(), setup);
                            ++count;
                        }
                    }
                }
                while ((line != null) && (count < MAX_SETUPS_DOWNLOADED));

            } else
            {
                // The full request URL carries the credentials, so only the server address is logged
                logger.log(Level.WARNING, "downloadSetupList: unexpected HTTP response {0} from {1}", new Object[]{responseCode, serverUrl});

            }
            try
            {
                reader.close();
                if (connection != null)
                {
                    connection.disconnect();
                }
            } catch (IOException ioe)
            {
                logger.log(Level.FINE, ioe.getMessage(), ioe);
            }
        } catch (MalformedURLException u)
        {
            logger.log(Level.SEVERE, u.getMessage(), u);
            throw new IOException(u.toString());
        } catch (IOException ce)
        {
            // The exception's message carries the full request URL with the credentials, so only its type is logged
            logger.log(Level.WARNING, "EXCEPTION Response code: " + responseCode + " " + nonHttpStream + " " + ce.getClass().getName());
            // Example: responseCode 500 gives false || false, so 500 is returned; responseCode 0
            // with nonHttpStream false gives true, so the exception propagates, as does any
            // failure while reading a 200 response.
            if ((responseCode <= 0 && !nonHttpStream) || responseCode == 200)
            {
                throw ce;
            }
        }


        return responseCode;
    }


    /**
     * Unknown names return false without a request; the name is removed only when the server
     * reports success.
     */
    public boolean deleteSetup(final String name) throws IOException
    {
        StringBuilder url;
        boolean success = false;
        if (setups.containsKey(name))
        {
            url = buildActionUrl("DELETESETUP");

            url.append("&setup=");
            url.append(URLEncoder.encode(name));

            success = requestSucceeds(url.toString());
            if (success)
            {
                setups.remove(name);
            }

        }

        return success;
    }


    /**
     * Any 2xx or 3xx status counts as success; a non-HTTP connection reports 200 here once its
     * stream opens.
     */
    private boolean requestSucceeds(final String fullUrl) throws IOException
    {
        int code = fetchResponseCode(fullUrl);
        return (code >= 200 && code < 400);
    }

    /**
     * For HTTP only the status is read and the body is left alone; for other connections, opening
     * the input stream is the test. Connection errors propagate as IOException.
     */
    private int fetchResponseCode(final String fullUrl) throws IOException
    {
        int code;
        HttpURLConnection connection = null;

        URLConnection urlConn = (new URL(fullUrl)).openConnection();
        urlConn.setDoInput(true);
        urlConn.setDoOutput(false);
        urlConn.setUseCaches(false);

        urlConn.connect();
        BufferedReader reader = null;
        if (urlConn instanceof HttpURLConnection)
        {
            connection = (HttpURLConnection) urlConn;
            code = connection.getResponseCode();
        } else
        {
            code = -1;
            reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
            code = 200;


            try
            {
                reader.close();
            } catch (IOException ioe)
            {
                logger.log(Level.INFO, ioe.getMessage(), ioe);
            }
        }

        if (connection != null)
        {
            connection.disconnect();
        }
        return code;
    }

    /**
     * Read by buildActionUrl, so these affect save and delete but not downloadSetupList.
     */
    public void setCredentials(final String username, final String password)
    {
        this.username = username;
        this.password = password;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
