package model;

import com.belmerex.util.ByteReader;
import com.belmerex.util.ByteWriter;

/**
 * A note a player left on one turn of a saved game.
 */
public class GameAnnotation
{
    private short turn;
    private String text;

    public short getTurn()
    {
        return turn;
    }

    public String getText()
    {
        return text;
    }

    /**
     * Layout: turn (short), text (short byte count, -1 for null, then UTF-8).
     * 
     * @return the number of bytes read
     */
    public int readFrom(byte[] buff, int pos)
    {
        turn = ByteReader.readShort(buff, pos);
        text = ByteReader.readString(buff, pos + 2);
        return 2 + ByteWriter.stringSize(text);
    }
}
