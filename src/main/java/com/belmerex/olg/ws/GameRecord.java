/*
 * Extends the base game record with a one-byte move flag that its byte serialization appends after
 * the base fields. The record reports a localized flag-captured text when the inherited flag
 * equals DEFAULT_FLAG.
 */
package com.belmerex.olg.ws;

import com.belmerex.olg.BaseGameRecord;
import com.belmerex.util.ByteSerializable;
import com.belmerex.util.Localizer;

import java.io.Serializable;

public class GameRecord extends BaseGameRecord implements ByteSerializable, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Starts at -1, which differs from DEFAULT_FLAG, until setMoveFlag stores a value.
     */
    byte moveFlag = -1;
    public static final byte DEFAULT_FLAG = 0;

    GameRecord()
    {
    }

    public GameRecord(GameOptions options)
    {
        super(options);
    }

    @Override
    public String getDescription()
    {
        // This tests the inherited flag field, not moveFlag.
        if (DEFAULT_FLAG == flag)
        {
            return Localizer.get(GameConstants.FLAG_CAPTURED_STR);
        }

        return super.getDescription();
    }

    public void setMoveFlag(byte flag)
    {
        this.moveFlag = flag;
    }

    public byte getMoveFlag()
    {
        return moveFlag;
    }

    @Override
    public int getByteSize()
    {
        // The extra byte holds moveFlag.
        return super.getByteSize() + 1;
    }

    @Override
    public int writeTo(byte[] array, int offset)
    {
        final int startIndex = offset;

        offset += super.writeTo(array, offset);
        // Written after the base fields, so readFrom must read in the same order for the bytes to
        // line up.
        array[offset++] = moveFlag;

        // Returns the bytes written: the base count plus one.
        return offset - startIndex;
    }

    @Override
    public int readFrom(byte[] array, int offset)
    {
        final int startIndex = offset;

        offset += super.readFrom(array, offset);
        moveFlag = array[offset++];

        return offset - startIndex;
    }
}
