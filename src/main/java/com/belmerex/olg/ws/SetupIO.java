/*
 * Converts Setup objects to and from apr element trees. getAnnotations reads the input stream and
 * passes either a single Setup root or each child of a Setups root to parseSetup. parseSetup
 * collects the Name, Data, BombedFlag and GameMode children and builds a Setup only when name and
 * data are non-empty. applyPlacements turns Data text into pieces on a ten-column grid and throws
 * IllegalArgumentException on bad input. buildElement and writeSetups produce the same form on the
 * output stream. Set input before reading and output before writing; close closes both.
 */
package com.belmerex.olg.ws;

import com.belmerex.util.TextUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

import m.apr;

public class SetupIO implements AnnotationHolder
{
    protected static final String SETUPS_TAG = "Setups";
    protected static final String SETUP_TAG = "Setup";
    protected static final String NAME_TAG = "Name";
    protected static final String BOMBED_FLAG_TAG = "BombedFlag";
    protected static final String DATA_TAG = "Data";
    protected static final String GAME_MODE_TAG = "GameMode";

    /**
     * Must be non-null before getAnnotations, which wraps it in a reader.
     */
    protected InputStream input;
    protected OutputStream output;

    public SetupIO()
    {
    }

    public SetupIO(InputStream is)
    {
        this();

        setInput(is);
    }

    public void setInput(InputStream is)
    {
        this.input = is;
    }

    public void setOutput(OutputStream os)
    {
        this.output = os;
    }

    public Setup parseSetup(apr setup_element)
    {
        Setup s = null;
        String data = null;
        String name = null;
        // Kept as 0 or 1 and applied as the locked state only after every child is read.
        int bombed = 0;
        byte gameMode = 0;

        // Any other root yields null.
        if (TextUtil.matches(setup_element.c(), SETUP_TAG, true))
        {
            ArrayList<apr> elements = setup_element.a();

            // Unknown child tags are ignored, and a repeated tag overwrites the earlier value, so
            // the last one wins.
            for (apr e : elements)
            {
                String tag_name = e.c();

                if (TextUtil.matches(tag_name, NAME_TAG, true))
                {
                    name = e.b();
                }
                else if (TextUtil.matches(tag_name, DATA_TAG, true))
                {
                    data = e.b();
                }
                else if (TextUtil.matches(tag_name, BOMBED_FLAG_TAG, true))
                {
                    // Boolean.parseBoolean gives true only for "true" in any letter case, and
                    // false for anything else, including null.
                    bombed = Boolean.parseBoolean(e.b()) ? 1 : 0;
                }
                else if (TextUtil.matches(tag_name, GAME_MODE_TAG, true))
                {
                    // A non-numeric or out-of-range GameMode throws NumberFormatException out of
                    // parseSetup.
                    gameMode = Byte.parseByte(e.b());
                }
            }

            // A missing or empty Name or Data drops the element silently. Null is returned, and
            // getAnnotations skips it.
            if (false == TextUtil.isEmpty(data) && false == TextUtil.isEmpty(name))
            {
                s = new Setup(name, gameMode);
                s.setLocked(bombed != 0);
                // Any IllegalArgumentException from applyPlacements propagates out of parseSetup
                // and getAnnotations.
                applyPlacements(s, data);
            }
        }

        return s;
    }

    public void applyPlacements(Setup setup, String data)
    {
        // x counts columns 0 to 9 and y counts rows. Each token, including "-", takes one square.
        byte x = 0;
        byte y = 0;

        // Runs of commas, blanks, tabs and line breaks count as one separator, so an empty field
        // between two commas does not take a square.
        StringTokenizer st = new StringTokenizer(data, ", \t\n\r");
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            byte rank;

            if (false == TextUtil.isEqual("-", token))
            {
                try
                {
                    rank = Byte.parseByte(token);
                    // Written ranks are one higher than stored ones, so token "3" becomes rank 2.
                    // Token "0" becomes -1 and fails the check below.
                    rank = (byte) (rank - 1); // The OLG Pieces are zero indexed.
                    if (rank < 0 || rank > Piece.FLAG)
                    {
                        // The message shows the already shifted rank.
                        throw new IllegalArgumentException("Illegal rank: " + rank);
                    }

                    setup.addPiece(new Piece(rank, x, y));
                }
                catch (NumberFormatException e)
                {
                    // Pieces added before the bad token stay on the setup.
                    throw new IllegalArgumentException("Illegal piece symbol: " + token, e);
                }
            }

            x++;
            // After ten squares the row advances, so the eleventh token lands on x 0, y 1.
            if (x >= 10)
            {
                x = 0;
                y++;
            }
        }

        // Setup.isValid judges the whole placement once all tokens are placed.
        if (false == setup.isValid())
        {
            throw new IllegalArgumentException("Illegal setup.");
        }
    }

    @Override
    public Collection<Setup> getAnnotations()
    {
        apr setups = new apr();
        // InputStreamReader with no charset argument decodes with the platform default charset.
        setups.a(new InputStreamReader(input));

        Collection<Setup> col = new ArrayList<Setup>();
        // A Setup root gives at most one result, and a Setups root gives one per element
        // parseSetup accepts. Any other root gives an empty collection.
        if (TextUtil.matches(setups.c(), SETUP_TAG, true))
        {
            Setup s = parseSetup(setups);
            if (null != s)
            {
                col.add(s);
            }
        }
        else if (TextUtil.matches(setups.c(), SETUPS_TAG, true))
        {
            ArrayList<apr> setup_elements = setups.a();

            for (apr setup_element : setup_elements)
            {
                Setup s = parseSetup(setup_element);
                if (null != s)
                {
                    col.add(s);
                }
            }
        }

        return col;
    }

    public void close() throws IOException
    {
        // The finally block still closes output when closing input throws.
        try
        {
            if (null != input)
            {
                input.close();
            }
        }
        finally
        {
            if (null != output)
            {
                output.close();
            }
        }
    }

    public void writeSetups(Collection<Setup> setups)
    {
        apr root = new apr(SETUPS_TAG);
        for (Setup s : setups)
        {
            // Passing false stops buildElement from printing each element and closing output by
            // itself.
            root.a(buildElement(s, false));
        }

        // Closing the PrintWriter also closes output, so any further writing through this SetupIO
        // needs a new output stream.
        try (PrintWriter pw = new PrintWriter(output))
        {
            pw.println(root);
        }
    }

    @Override
    public void addAnnotation(Setup setup)
    {
        // Passing true prints the element and closes output, so a second call needs a new output
        // stream.
        buildElement(setup, true);
    }

    /**
     * Writes rows 0..3 as forty squares, ranks 1..12 separated by blanks, with "-" for each empty
     * one, in the form applyPlacements reads. With closeStream set, the
     * element is printed and output is closed.
     */
    public apr buildElement(Setup setup, boolean closeStream)
    {
        apr root = new apr(SETUP_TAG);
        apr nameTag = new apr(NAME_TAG);
        apr typeTag = new apr(GAME_MODE_TAG);
        apr dataTag = new apr(DATA_TAG);
        apr bombTag = new apr(BOMBED_FLAG_TAG);

        nameTag.e(setup.getName());
        root.a(nameTag);

        // Written as a decimal string, which parseSetup reads back with Byte.parseByte.
        typeTag.e(String.valueOf(setup.getGameType()));
        root.a(typeTag);

        StringBuilder data = new StringBuilder();

        for (byte y = 0; y < 4; y++)
        {
            for (byte x = 0; x < 10; x++)
            {
                Piece p = setup.getPiece(x, y);
                if (null != p)
                {
                    // Adding one restores the one-based form that applyPlacements subtracts again.
                    data.append(p.getRank() + 1);
                }
                else
                {
                    data.append("-");
                }
                // A trailing blank also follows the last square. The tokenizer in applyPlacements
                // ignores it.
                data.append(' ');
            }
        }

        dataTag.e(data.toString());
        root.a(dataTag);

        // Written as "true" or "false", which parseSetup maps back through Boolean.parseBoolean.
        bombTag.e(String.valueOf(setup.isLocked()));
        root.a(bombTag);

        if (closeStream)
        {
            try (PrintWriter pw = new PrintWriter(output))
            {
                pw.println(root);
            }
        }

        return root;
    }
}
