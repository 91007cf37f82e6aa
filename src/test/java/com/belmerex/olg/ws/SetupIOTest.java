/*
 * Tests SetupIO XML writing and reading, and SetupClient.readSetups on a hand-written file.
 * Written setups are read back through a new SetupIO over the produced bytes and compared by their
 * toString text. Bad ranks and tokens only surface when getAnnotations parses the stream.
 */
package com.belmerex.olg.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SetupIOTest
{
    @TempDir
    Path dir;

    /**
     * Compares setups by their toString text rather than by object equality.
     */
    private static List<String> lines(Collection<Setup> setups)
    {
        List<String> lines = new ArrayList<String>();
        for (Setup s : setups)
        {
            lines.add(s.toString());
        }
        return lines;
    }

    @Test
    void writtenSetupsReadBack()
    {
        List<Setup> setups = Arrays.asList(Setup.parse(SetupTest.BARRAGE_LINE),
            new Setup("letters", (byte) 0, SetupTest.CLASSIC_LETTERS));
        SetupIO writer = new SetupIO();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.setOutput(out);
        writer.writeSetups(setups);
        Collection<Setup> read = new SetupIO(new ByteArrayInputStream(out.toByteArray())).getAnnotations();
        assertEquals(lines(setups), lines(read));

        out.reset();
        // setOutput is called again after the reset, before the single setup is written with
        // addAnnotation.
        writer.setOutput(out);
        writer.addAnnotation(setups.get(0));
        assertEquals(lines(setups.subList(0, 1)), lines(new SetupIO(new ByteArrayInputStream(out.toByteArray())).getAnnotations()));
    }

    @Test
    void handWrittenFile() throws Exception
    {
        File file = dir.resolve("setups.xml").toFile();
        // The name uses an XML entity, the data has a - entry, and the second setup has no Data
        // element.
        Files.writeString(file.toPath(), "<Setups>\n <Setup><Name>hand &amp; made</Name><GameMode>1</GameMode>"
            + "<Data>1, -, 2 8 9 9 10 11 12</Data><BombedFlag>true</BombedFlag></Setup>\n"
            + " <Setup><Name>no data</Name></Setup>\n</Setups>\n");
        Collection<Setup> setups = new SetupClient(Logger.getAnonymousLogger()).readSetups(file);
        // The setup without data is skipped, so only one setup comes back.
        assertEquals(1, setups.size());
        Setup setup = setups.iterator().next();
        assertEquals("hand & made", setup.getName());
        // BombedFlag true in the file shows up as isLocked.
        assertTrue(setup.isLocked());
        // The - entry leaves square (1,0) empty.
        assertNull(setup.getPiece((byte) 1, (byte) 0));
        assertEquals(Piece.FLAG, setup.getPiece((byte) 8, (byte) 0).getRank());

        String badRank = "<Setup><Name>x</Name><GameMode>1</GameMode><Data>1 2 8 9 9 10 11 13</Data></Setup>";
        SetupIO io = new SetupIO(new ByteArrayInputStream(badRank.getBytes(StandardCharsets.UTF_8)));
        // A rank of 13 is refused by getAnnotations with IllegalArgumentException, not skipped
        // like the setup without data.
        assertThrows(IllegalArgumentException.class, io::getAnnotations);
        // Swapping the final 13 for the letter F gives a token that is not a number, which is
        // refused the same way.
        String badToken = badRank.replace(" 13<", " F<");
        io = new SetupIO(new ByteArrayInputStream(badToken.getBytes(StandardCharsets.UTF_8)));
        assertThrows(IllegalArgumentException.class, io::getAnnotations);
    }
}
